/*
 * Holds one chart data-label record: output writes opcode 2155, then flags, two zero ints,
 * labelFlags and extFlags, a 16-byte body, and input reads the same layout back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartDataLabelExt extends Biff {
	
	public ChartDataLabelExt(){
		length = 16;
	}
	
	private short flags = 0;
	private short labelFlags;	//0:show series name 1:show category  2:show value  3:show percent  4:show bubble size
	private short extFlags = 0;
	
	/**
	 * Returns length+4 (20 bytes), which is 4 more than the 16-byte body written here.
	 */
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, 2155);
		writeShort(os, flags);
		writeInt(os, 0);
		writeInt(os, 0);
		writeShort(os, labelFlags);
		writeShort(os, extFlags);
		return length+4;
	}
	
	/**
	 * Bit 1 (value 2) is the category flag; the mask 0xFFFD clears only that bit, so labelFlags
	 * 0x6 with false becomes 0x4.
	 */
	public void setShowCatgeory(boolean enabled){
		if( enabled ) labelFlags = (short)(labelFlags | 2);
		else labelFlags = (short)(labelFlags & 0xFFFD);
	}
	
	public void setShowSeries(boolean enabled){
		if( enabled ) labelFlags = (short)(labelFlags | 1);
		else labelFlags = (short)(labelFlags & 0xFFFE);
	}
	
	public void setShowPercent(boolean enabled){
		if( enabled ) labelFlags = (short)(labelFlags | 8);
		else labelFlags = (short)(labelFlags & 0xFFF7);
	}
	
	public void setShowValue(boolean enabled){
		if( enabled ) labelFlags = (short)(labelFlags | 4);
		else labelFlags = (short)(labelFlags & 0xFFFB);
	}
	
	public void setShowBubbleSize(boolean enabled){
		if( enabled ) labelFlags = (short)(labelFlags | 0x10);
		else labelFlags = (short)(labelFlags & 0xFFEF);
	}

	public int opcode() {
		return 2155;
	}

	/**
	 * The leading short and the two ints are read and dropped, keeping the stream aligned with the
	 * layout output writes.
	 */
	public void input(RandomAccessStream is) throws IOException {
		readShort(is);
		flags = readShort(is);
		readInt(is);
		readInt(is);
		this.labelFlags = readShort(is);
		this.extFlags = readShort(is);
	}

}
