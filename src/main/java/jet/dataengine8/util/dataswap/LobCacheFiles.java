/*
 * Stores length-prefixed byte records in a series of temp-file segments and reads them back by a
 * logical offset. The high bits of an offset select the segment and the low bits give the position
 * inside it. sequenceWrite appends through a buffered stream on the newest segment and returns the
 * record's offset. A caller passes that offset to seek and then calls RandomRead, which reads
 * through a RandomAccessFile kept for each segment. close releases all handles and deletes the
 * files.
 */
package jet.dataengine8.util.dataswap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

public class LobCacheFiles
{
	
	static DSLog LOG = DSLog.getDSLog(LobCacheFiles.class.getName());
	private List segmentFiles;
	private final long segmentSize;
	private final int segmentBits;
	private final long segmentMask;
	private OutputStream writer;
	private List tempFiles;
	private String tempDir;
	private String tempSuffix;
	private String tempPrefix;
	public LobCacheFiles(CacheAttributes attributes)throws IOException{
		tempPrefix = "LobDataCache";
		tempDir = attributes.getTemFileDiskPath1();
		tempSuffix = "tem";
		// The segment size is the largest power of two not above the configured maximum file
		// length, so offsets split into segment index and in-segment position with a shift and a
		// mask.
		this.segmentBits = segmentBitsFor(attributes.getMaxFileLength());
		this.segmentMask = (1L<<segmentBits)-1; 
		this.segmentSize = (1L<<segmentBits) ;
		this.tempFiles = new ArrayList();
		this.segmentFiles = new ArrayList();
		writer = this.openSegment();
	}
	/**
	 * For fileLength 1,000,000, 2^20 is the first power above it, so the loop returns 19 and
	 * segments are 524,288 bytes.
	 */
	private static int segmentBitsFor(long fileLength)
	{
        for (int i = 0; i < 62; i++) {               
            if ((1L << i) > fileLength)
                return i - 1;
        }
        return 63;
    }
	/**
	 * Logical offset of the next record: segment index times segmentSize plus the bytes already
	 * written to that segment.
	 */
	private long writeOffset = 0;
	public synchronized long sequenceWrite(byte [] bytes) throws IOException{
		// A record and its header never span two segments. With segmentSize 1024, in-segment
		// offset 1000 and 30 bytes, 1000+30+4 = 1034 > 1024, so a new segment is opened first.
		if ((writeOffset & segmentMask)+bytes.length+4>segmentSize){
			writer.close();
			writer = this.openSegment();
		}
		long retOffset = writeOffset;
		int len = bytes.length;
		// The 4-byte length header is big-endian, and RandomRead decodes it the same way.
		byte[] lenBytes  = new byte[]{(byte)(len>>24),(byte)(len>>16),(byte)(len>>8),(byte)(len)};
		writer.write(lenBytes);
		writer.write(bytes);
		writeOffset = writeOffset+bytes.length+4;
		return retOffset;
	}
	private OutputStream openSegment() throws IOException{
		File file = (new TempFile(this.tempDir, this.tempPrefix, this.tempSuffix)).createTempFile();
		LOG.externalDebug(6025, new Object[]{" ["+file.toString()+"]"});
		file.deleteOnExit();
		tempFiles.add(file);
		// The file was added to tempFiles first, so size()-1 is the index of this new segment, and
		// offsets restart at its base.
		writeOffset = (tempFiles.size()-1)*segmentSize;
		OutputStream ret = new BufferedOutputStream(new FileOutputStream(file));
		// Reads go through a separate handle on the same file, so the segment list holds one
		// reader per segment, at the same index as tempFiles.
		RandomAccessFile rafile = new RandomAccessFile(file, "rw");
		this.segmentFiles.add(rafile);
		return ret;
	}
	private long readPos;
	/**
	 * Only records the position. RandomRead reads the record that starts there and does not move
	 * readPos forward.
	 */
	public void seek(long readOffset){
		this.readPos = readOffset;
	}
	public synchronized byte[] RandomRead() throws IOException{
		int segmentIndex = (int)(this.readPos>>segmentBits);
		long offsetInSegment = this.readPos&segmentMask;
		RandomAccessFile segFile = (RandomAccessFile)this.segmentFiles.get(segmentIndex);
		segFile.seek(offsetInSegment);
		byte[] sizePrefix = new byte[4];
		int bytesRead = segFile.read(sizePrefix);
		// A short read means the record's bytes may still sit in the writer's buffer, so the
		// writer is flushed and the header is read again.
		if (bytesRead!=sizePrefix.length){
			writer.flush();
			segFile.seek(offsetInSegment);
			bytesRead = segFile.read(sizePrefix);
			assert bytesRead == sizePrefix.length;
		}
		int recordLen = (sizePrefix[0]<<24)|(sizePrefix[1]&0xFF)<<16|(sizePrefix[2]&0xFF)<<8|(sizePrefix[3]&0xFF);
		byte[] ret = new byte[recordLen];
		// The file pointer already sits just past the header, so the payload is read from there. A
		// retry after a flush seeks to offset+4 explicitly.
		bytesRead = segFile.read(ret);
		if (bytesRead!= ret.length){
			writer.flush();
			segFile.seek(offsetInSegment+4);
			bytesRead = segFile.read(ret);
			assert bytesRead == ret.length;
		}
		return ret;
	}
	/**
	 * Each close error is ignored so that the rest of the cleanup still runs. The lists and writer
	 * are nulled afterwards, so the instance cannot be used again.
	 */
	public void close(){
		int num = this.segmentFiles.size();
		for (int i =0;i<num;i++){
			RandomAccessFile tmpFile = (RandomAccessFile)this.segmentFiles.get(i);
			try{
				tmpFile.close();
			}catch(IOException ignors){
				
			}
		}
		try{
			writer.close();
		}catch(IOException ignors){
			
		}
		num = this.tempFiles.size();
		for (int i =0 ;i<num ;i++){
			File file = (File)this.tempFiles.get(i);
			LOG.externalDebug(6026, new Object[]{" ["+file.toString()+"]"});
			file.delete();
		}
		this.segmentFiles = null;
		this.tempFiles = null;
		this.writer = null;
	}
}
