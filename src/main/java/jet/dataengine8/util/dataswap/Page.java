/*
 * Holds one fixed-size byte buffer for MemoryCache, with an append cursor and a dirty flag for
 * contents not yet saved to the cache files.
 */
package jet.dataengine8.util.dataswap;

class Page 
{
	private boolean dirty = false;
    private byte[] data = null;
    private int writePosition = 0;
    
    int pageNumber;
    Page(int pageNumber,int pageSize)
    {
    	this.pageNumber = pageNumber;
    	this.data = new byte[pageSize];
    }
    /**
     * Appends at the cursor and advances it but leaves the dirty flag alone. MemoryCache marks
     * pages dirty when it rotates them out.
     */
    void write(byte[] bytes,int offset,int len)
    {
	    System.arraycopy(bytes, offset, data, writePosition, len);
    	writePosition+=len;
    }
    void read(int begin,byte[] bytes,int offset,int len)
    {
	    System.arraycopy(data, begin, bytes, offset, len);
    }
    /**
     * Overwrites bytes anywhere in the page without moving the cursor, and marks the page as
     * changed.
     */
    void writeAt(int begin,byte[] bytes,int offset,int len){
    	System.arraycopy(bytes, offset, data, begin, len);
    	setDirty(true);
    	
    }
    void resetPosition()
    {
    	writePosition = 0;
    }
    /**
     * hibernate passes null here to drop the buffer, and active installs a freshly read one.
     */
    void setData(byte[] data){
    	this.data = data;
    }
    int remaining()
    {
    	return this.data.length-writePosition;
    }
    byte[] getData()
    {
    	return data;
    }
    void setDirty(boolean dirty)
    {
    	this.dirty = dirty;
    }
    boolean isDirty()
    {
    	return this.dirty;
    }
	public int getWritePosition() {
		return writePosition;
	}

}
