/*
 * Keeps variable-length records in fixed-size memory pages and spills them to cache files once
 * more pages are used than maxPages allows. Each record is a 4-byte big-endian length followed by
 * its bytes, and the payload may run across page boundaries. A record's address is its page number
 * shifted left by pageShift, ORed with its offset in that page. Pages live in array slot
 * pageNumber % maxPages, apart from the current write page. Evicted pages are written at
 * pageNumber*pageBytes through ICacheFiles. hibernate flushes everything to disk and drops the
 * buffers, and active reloads them lazily.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class MemoryCache 
{
	static DSLog LOG = DSLog.getDSLog(MemoryCache.class.getName());
	private final int pageBytes;
	private final int pageShift;
	private final int pageMask ;
    private int maxPages = 0;
    private CacheAttributes attributes = null;
    private int pageCount = 0;
    private Page currentPage = null;
    private ICacheFiles cacheFiles = null;
    /**
     * Slot n % maxPages holds page n, or whichever page last replaced it. The page being written
     * is kept in currentPage and is not in this array.
     */
    private Page[] pages = null;
    private Object lock = new Object();
    /**
     * putBytes, getBytes and updateBytes each decode or encode headers in their own scratch
     * buffer.
     */
    private byte[] sizeHeader = new byte[4];
    private byte[] readHeader = new byte[4];
    private byte[] writeHeader = new byte[4];
    MemoryCache(CacheAttributes attributes)
    {
    	this.attributes = attributes;
        this.maxPages = attributes.getMaxPages();
        int pageKBytes = attributes.getDataPageSize();
		pages = new Page[maxPages];
		pageBytes = pageKBytes*1024;
		pageShift = buildPageBitShift(pageBytes);
		pageMask = (1<<pageShift)-1; 
        currentPage = new Page(pageCount, pageBytes);
    }
    /**
     * Finds the smallest shift of at least 10 whose power of two covers a page. An 8 KB page
     * (8192) gives 13, and 3000 bytes gives 12, so an in-page offset always fits under pageMask.
     */
    private static int buildPageBitShift(int pageBytes){
    	for (int i = 10;i<32;i++){
    		if (1<<i >= pageBytes)
    			return i;
    	}
    	return 31;
    }
    public long putBytes(byte[] bytes,int offset,int len)
    {
    	// Rotating when fewer than 4 bytes are left keeps a length header inside one page, so
    	// readers can decode it with a single page read.
    	if (currentPage.remaining() < 4)
    	{
    		rotatePage();
    	}
    	int roomLeft = pageBytes;
    	int begin = offset;
    	int end = offset+len;
    	long retAddress = 0L;
    	int length = len;
    	int page = currentPage.getWritePosition();
        // The address is taken before the header is written, so it points at the header.
        retAddress = (long)currentPage.pageNumber << pageShift  | page;
        
        sizeHeader[0] = (byte)(length>>24);
        sizeHeader[1] = (byte)(length>>16);
        sizeHeader[2] = (byte)(length>>8);
        sizeHeader[3] = (byte)length;
        currentPage.write(sizeHeader,0,4); 
        int enableSpaces = currentPage.remaining();
        // With pageBytes 1024, write position 1000 and len 100: the header fills 1000-1003, 20
        // bytes fill the page, then the page rotates and the remaining 80 go to 0-79 of a fresh
        // full page.
        while(true)
        {
        	int flushBytes = end - begin > enableSpaces?enableSpaces:end-begin;
        	currentPage.write(bytes, begin, flushBytes);
        	begin+=flushBytes;
        	if (begin == end)
        		break;
			rotatePage();
        	enableSpaces = roomLeft;
        }
    	return retAddress;
    }
    private void rotatePage()
    {
    	synchronized(lock)
    	{
	    	// Until maxPages pages exist, finished pages are parked in their slots and new buffers
	    	// are allocated.
	    	if (pageCount<maxPages)
	    	{
	    		currentPage.setDirty(true);
	    		pages[currentPage.pageNumber%maxPages] = currentPage;
	    		currentPage = new Page(0, pageBytes);
	    	}
	    	else if (pageCount > maxPages)
	    	{
	    		Page pagedOutPage = pages[currentPage.pageNumber%maxPages];
	    		if (pagedOutPage.isDirty())
	    		{
	    			try{
						cacheFiles.seek((long)pagedOutPage.pageNumber * (long)pageBytes);
						cacheFiles.randomWrite(pagedOutPage.getData());
	    			}catch(IOException ioe){
	    				throw new RuntimeException(ioe);
	    			}
	    		}else{
	    			//this page is not change .so not need write it to the disk.
	    		}
	    		currentPage.setDirty(true);
	    		pages[currentPage.pageNumber%maxPages] = currentPage;
	    		// The reused buffer keeps its old bytes. Only the write position is reset below,
	    		// and new writes overwrite them.
	    		currentPage = pagedOutPage;
	    	}
	    	else//需要打开缓存文件
	    	{
	    		try{
	    			// On the first overflow the cache files are created, and every parked page is
	    			// written in slot order, which is also page-number order. Each is then marked
	    			// clean.
	    			cacheFiles = CacheFilesFactory.createCacheFiles(attributes);
		    		for (int i = 0;i<pages.length;i++){
		    			cacheFiles.sequenceWrite(pages[i].getData());
		    			pages[i].setDirty(false);
		    		}
		    		Page pagedOutPage = pages[currentPage.pageNumber%maxPages];
			    	currentPage.setDirty(true);
			    	pages[currentPage.pageNumber%maxPages] = currentPage;
			    	currentPage = pagedOutPage;
	    		}catch(IOException ioe){
	    			throw new RuntimeException(ioe);
	    		}
	    	}
	    	// Every branch ends by giving the new current page the next page number and an empty
	    	// write position.
	    	pageCount+=1;
	    	currentPage.pageNumber = pageCount;
	    	currentPage.resetPosition();
    	}
    }
    /**
     * Returns the number of payload bytes copied into bytes, starting skipBytes into the record,
     * at most len and never past the record's stored length.
     */
    public int getBytes(long position,int skipBytes, byte[] bytes,int offset,int len)
    {
    	int pageNo = (int)(position >> pageShift);
    	int begin = 	(int)position&pageMask;
    	Page page = getPage(pageNo);
    	page.read(begin,readHeader, 0, 4);
		int recordLen = (readHeader[0]<<24)|(readHeader[1]&0xff)<<16|(readHeader[2]&0xff)<<8|(readHeader[3]&0xff);
		begin += skipBytes+4;
		// With pageBytes 1024, a record at 1000 and skipBytes 30 gives begin 1034, so the read
		// moves to the next page at offset 10. That is payload byte 30, after the 20 bytes on the
		// first page. When begin equals pageBytes exactly, the loop's first pass copies nothing
		// and then moves to the next page.
		if (begin > pageBytes)
		{
			
			int offPageNo = begin/pageBytes;
			pageNo+=offPageNo;
			begin-=offPageNo*pageBytes;
		}
		int bytesCopy = 0;
		synchronized(lock)
		{
			page = getPage(pageNo);
			int copyBytes = len>recordLen-skipBytes?recordLen-skipBytes:len;
			int end = offset+copyBytes;
			int curPos = offset;
			while(true)
			{
				int copyBytes1 = end - curPos > pageBytes-begin?pageBytes-begin:end-curPos;
				page.read(begin, bytes, curPos, copyBytes1);
				curPos+=copyBytes1;
				bytesCopy+=copyBytes1;
				if (curPos == end)
					break;
				pageNo+=1;
				page = getPage(pageNo);
				begin = 0;
			}
		}
    	return bytesCopy;
    }
    /**
     * Returns the page with this number. Requests for the write page get currentPage; others come
     * from the slot array, reloading from the cache files when the slot is empty or holds another
     * page.
     */
    private Page getPage(int pageNo)
    {
    	synchronized(lock)
    	{
	    	if (currentPage.pageNumber == pageNo)
	    		return currentPage;
	    	Page page = pages[pageNo%maxPages];
	    	// A slot is empty after active(), so the page is read back from disk at its byte
	    	// position.
	    	if (page == null)
	    	{
				page = new Page(pageNo, pageBytes);
				try{
					cacheFiles.seek((long)pageNo * (long)pageBytes);
					cacheFiles.RandomRead(page.getData());
				}catch(IOException ioe){
					throw new RuntimeException(ioe);
				}
				page.setDirty(false);
				pages[pageNo%maxPages] = page;
				return page;
	    	}
	    	else 
	    	{
	    		if (page.pageNumber == pageNo){
	    			return page;
	    		}
	    		else{
	    			// The slot holds a different page, so it is saved if changed and its buffer is
	    			// refilled with the requested page.
	    			if (page.isDirty()){
	    				try{
		    				cacheFiles.seek((long)page.pageNumber * (long)pageBytes);
		    				cacheFiles.randomWrite(page.getData());
	    				}catch(IOException ioe){
	    					throw new RuntimeException(ioe);
	    				}
	    			}
        			try{
        				cacheFiles.seek((long)pageNo * (long)pageBytes);
        				cacheFiles.RandomRead(page.getData());
        			}catch(IOException ioe){
    					throw new RuntimeException(ioe);
        			}
        			page.pageNumber = pageNo;
        			page.setDirty(false);
        			pages[pageNo%maxPages] = page;
        			return page;
	    		}
	    	}
    	}
    }
    public void close()
    {
    	if (LOG.isDebugEnabled())
    		LOG.externalDebug(6207, new Object[]{"this cache use page number:"+pageCount});
    	pages = null;
    	if (cacheFiles !=null)
    		cacheFiles.close();
    }
    /**
     * Overwrites a record in place when the new length fits in its current length. Returns false
     * when it does not, so the caller can store the data elsewhere.
     */
    public boolean updateBytes(long address,byte[] bytes,int offset,int len)
    {
    	int pageNo = (int)(address>>pageShift);
    	int begin = (int)address&pageMask;
    	Page page = null;
    	synchronized (lock) {
			page = getPage(pageNo);
			page.read(begin, writeHeader, 0, 4);
			int recordLen = (writeHeader[0]<<24)|(writeHeader[1]&0xff)<<16|(writeHeader[2]&0xff)<<8|(writeHeader[3]&0xff);
			if (recordLen<len)
				return false;
			// The header is rewritten with the new length, so later in-place updates of this
			// record are limited to that shorter size.
			writeHeader[0] =  (byte)(len>>24);
			writeHeader[1] =  (byte)(len>>16);
			writeHeader[2] =  (byte)(len>>8);
			writeHeader[3] =  (byte)(len);
			page.writeAt(begin, writeHeader, 0, 4);
			begin+=4;
		}
    	if (begin > pageBytes){
    		int offPageNum = begin/pageBytes;
    		pageNo+=offPageNum;
    		begin-=offPageNum*pageBytes;
    	}
    	int end = offset + len;
    	int curPos = offset;
    	int bytesCopy = 0;
    	synchronized(lock){
    		page = getPage(pageNo);
    		while (true){
    			int copyBytes = end - curPos > pageBytes - begin?pageBytes - begin:end-curPos;
    			page.writeAt(begin,bytes,curPos,copyBytes);
    			curPos+=copyBytes;
    			bytesCopy+=copyBytes;
    			if (curPos == end)
    				break;
    			pageNo+=1;
    			page = getPage(pageNo);
    			begin = 0;
    		}
    	}
		return bytesCopy == len;
    }
    public DataCacheInfo getDataCacheInfo() {
		DataCacheInfo info = new DataCacheInfo();
		// Counts the parked pages, capped at maxPages, plus the current page. With maxPages 10,
		// pageCount 3 and pageBytes 8192, the result is 4*8192 = 32768.
		info.setUsedMemory((Math.min(this.pageCount, this.maxPages)*this.pageBytes) + this.pageBytes);
		return info;
	}
	/**
	 * Used after hibernate, which wrote the current page to disk. Its bytes are read back into a
	 * new buffer, and the other pages load on demand through getPage.
	 */
	public void active() {
		this.pages = new Page[this.maxPages];
		byte[] bytes = new byte[this.pageBytes];
		try{
			cacheFiles.seek((long)currentPage.pageNumber * (long)pageBytes);
			cacheFiles.RandomRead(bytes);
		}catch(IOException ioe){
			throw new RuntimeException(ioe);
		}
		currentPage.setData(bytes);
	}
	/**
	 * Creates cache files if nothing has spilled yet. It then writes every dirty parked page and
	 * the current page at their byte positions, and drops all page buffers.
	 */
	public void hibernate() {
		if (cacheFiles == null) {
			try{
				cacheFiles = new CacheFiles(attributes);
			}catch(IOException ioe){
				throw new RuntimeException(ioe);
			}
		}
		int length = this.pages.length;
		for (int i = 0; i < length; i++) {
			Page page = this.pages[i];
			if((page != null) && (page.isDirty())) {
				try{
					cacheFiles.seek((long)page.pageNumber * (long)pageBytes);
					cacheFiles.randomWrite(page.getData());
				}catch(IOException ioe){
					throw new RuntimeException(ioe);
				}
			}
		}
		this.pages = null;
		try{
			cacheFiles.seek((long)currentPage.pageNumber * (long)pageBytes);
			cacheFiles.randomWrite(currentPage.getData());
		}catch(IOException ioe){
			throw new RuntimeException(ioe);
		}
		currentPage.setData(null);
	}
}
