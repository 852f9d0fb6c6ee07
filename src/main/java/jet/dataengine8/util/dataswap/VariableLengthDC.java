/*
 * Stores variable-length values under sequential positions. MemoryCache keeps the bytes, and
 * AddressCache records each value's address under its position. Every read, append and update runs
 * under one lock and fails while the cache is hibernated. hibernate and active move both stores to
 * and from disk, and they must alternate.
 */
package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class VariableLengthDC
{
	static DSLog LOG = DSLog.getDSLog(VariableLengthDC.class.getName());
    private int count = 0;
    private MemoryCache memory = null;
    private AddressCache addresses = null;
    private Object lock = new Object();
    private boolean hibernated = false;

	VariableLengthDC(CacheAttributes attributes) 
	{
		this.memory = new MemoryCache(attributes);
		this.addresses = new AddressCache(attributes);
	}

	/**
	 * Positions start at 1. The first appended value is stored under count 1, and that number is
	 * returned.
	 */
	int appendValue(byte[] bytes,int offset,int length)
	{
	    synchronized (this.lock)
	    {
	      checkNotHibernated();
	      long address = this.memory.putBytes(bytes, offset, length);
	      this.count += 1;
	      this.addresses.putAddress(this.count, address);
	      return this.count;
	    }
	}
	int size() 
	{
		return this.count;
	}
	int readValue(int pos,int skipBytes,byte[] bytes,int offset,int len)
	{
		synchronized (this.lock)
		{
			checkNotHibernated();
			long address = this.addresses.getAddress(pos);
			return this.memory.getBytes(address,skipBytes, bytes,offset,len);
		}
	}
	int readValue(int pos,int skipBytes,byte[] bytes)
	{
		return readValue(pos,skipBytes, bytes, 0,bytes.length);
	}
	void close()
	{
		this.memory.close();
		this.memory = null;
		this.addresses.close();
		this.addresses = null;
	}
    /**
     * When the new value is longer than the stored one, it is appended and the position is pointed
     * at the new address. The old bytes stay unused, and the method returns true in both cases.
     */
    boolean updateValue(int pos,byte[] buffer,int offset,int len)
    {
    	synchronized(lock)
    	{
    		checkNotHibernated();
    		long address = this.addresses.getAddress(pos);
    		if (!this.memory.updateBytes(address, buffer,offset,len))
    		{
    			address = this.memory.putBytes(buffer, offset,len);
    			this.addresses.putAddress(pos, address);
    		}
    	}
    	return true;
    }
	public DataCacheInfo getDataCacheInfo() {
		return this.memory.getDataCacheInfo();
	}
    private void checkNotHibernated()
    {
      if (this.hibernated)
        throw new RuntimeException("The cache is hibernate.");
    }
	/**
	 * Throws unless the cache is hibernated, then restores addresses before memory.
	 */
	public void active() {
		synchronized(lock)
		{
			if (!hibernated)
				throw new RuntimeException("Can't active a activing cache");
			hibernated = false;
			addresses.active();
			memory.active();
		}
		
	}
	/**
	 * A second call while already hibernated returns without doing anything.
	 */
	public void hibernate() {
		synchronized(lock)
		{
			if (hibernated)
				return ;
			hibernated = true;
			addresses.hibernate();
			memory.hibernate();
		}
		
	}
}
