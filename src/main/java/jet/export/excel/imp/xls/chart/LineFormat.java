package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import util.RandomAccessStream;

/**
 * LINEFORMAT chart record (opcode 0x1007): color, pattern, weight, flags and palette index of a
 * line. Its 12-byte body holds the RGB (4 bytes), pattern, weight, flags (bit 0 automatic color)
 * and color index (2 bytes each).
 */
public class LineFormat extends Biff {
	private int colorRgb;
	private short pattern;
	private short weight;
	private boolean autoColor;
	private short colorIndex;

	public LineFormat() {
		length = 12;
	}

	public int opcode() {
		return 0x1007;
	}

	public void setColorRgb(int rgb) {
		colorRgb = rgb;
	}

	public void setPattern(short pattern) {
		this.pattern = pattern;
	}

	public void setWeight(short weight) {
		this.weight = weight;
	}

	public void setAutoColor(boolean autoColor) {
		this.autoColor = autoColor;
	}

	public void setColorIndex(short colorIndex) {
		this.colorIndex = colorIndex;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeInt(out, colorRgb);
		writeShort(out, pattern);
		writeShort(out, weight);
		writeShort(out, autoColor ? 1 : 0);
		writeShort(out, colorIndex);
		return length + 4;
	}
}
