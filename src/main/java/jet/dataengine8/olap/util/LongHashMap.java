package jet.dataengine8.olap.util;

import java.util.Arrays;
import java.util.Random;

/*
This class implements a hash table, which maps long to long. 
The hash table is open: in the case of a "collision", a single bucket stores 
multiple entries, which must be searched sequentially. The capacity is always 
a power of two. When the number of entries reaches the product of the load 
factor and the current capacity, the capacity is doubled by calling the 
rehash method. Putting a key that is already present leaves the old value.
*/
public class LongHashMap 
{	
	// The hash table data. 
	private transient Entry table[]; 
	
	// The total number of entries in the hash table. 
	transient int count;
	
	// The table is rehashed when its size reaches this threshold. 
	// (The value of this field is (int)(capacity * loadFactor).) 	
	private int threshold;
	
	// The load factor for the hashtable. 	
	private float loadFactor;

	/*
	 * Constructs a new, empty hashtable with the specified capacity
	 * and the default load factor (0.75).
	 */
	public LongHashMap(int capacity) 
	{
		this(capacity, 0.75f);
	}

	/*
	 * Constructs a new, empty hashtable with the specified initial
	 * capacity and the specified load factor.
	 */
	LongHashMap(int capacity, float loadFactor) 
	{
		if (capacity <= 0 || loadFactor <= 0.0)
			throw new IllegalArgumentException();		
		
		// round the capacity up to a power of two
		int newCapacity = 1;
		while( newCapacity < capacity )
			newCapacity <<= 1;
		
		this.loadFactor = loadFactor;
		this.table = new Entry[newCapacity];		
		this.threshold = (int)(newCapacity * loadFactor);	
		Arrays.fill( table, null );		
	}

	public LongHashMap() 
	{
		this(128, 0.75f);
	}

	/*
	 * Returns the number of keys in this hashtable.
	 *
	 * @return  the number of keys in this hashtable.
	 */
	public int size() 
	{
		return count;
	}
	/*
	 * Tests if this hashtable maps no keys to values.
	 *
	 * @return  <code>true</code> if this hashtable maps no keys to values;
	 *          <code>false</code> otherwise.
	 */
	public boolean isEmpty() 
	{
		return count == 0;
	}

	/*
	 * Returns the keys in this hashtable.
	 */
	public long[] keys() 
	{
		long[] keys = new long[count];
		
		int index = 0;
		int len = table.length;
		Entry e;		
		for (int i = 0; i < len; i++) 
		{
			e = table[i];			
			while( e != null)
			{
				keys[index++] = e.getKey();
				e = e.next;
			}			
		}
		return keys;
	}

	/*
	 * Tests if the specified key is in this hashtable.
	 */
	public boolean contains(long key) 
	{
		int index = (hash( key ) & (table.length - 1));
		Entry e = table[index];
		while( e != null )
		{
			if( e.getKey() == key )
				return true;
			e = e.next;
		}
		return false;		
	}

	/*
	 * Returns the value to which the specified key is mapped in this hashtable,
	 * or 0 if the key is not present.
	 */
	public long get(long key) 
	{		
		int index = (hash( key ) & (table.length - 1));
		Entry e = table[index];
		while( e != null )
		{
			if( e.getKey() == key )
				return e.getValue();
			e = e.next;
		}
		return 0;
	}

	/*
	 * Rehashes the contents of the hashtable into a hashtable with a larger 
	 * capacity. This method is called automatically when the number of keys 
	 * in the hashtable reaches this hashtable's capacity and load factor.
	 */
	protected void rehash() 
	{
		int oldCapacity = table.length;
		Entry oldMap[] = table;
		
		// The table only grows. Neither remove nor clear shrinks it.
		int newCapacity = oldCapacity << 1;
		
		Entry newMap[] = new Entry[newCapacity];
		threshold = (int)(newCapacity * loadFactor);
		table = newMap;
		
		int index = 0;
		Entry e=null, next=null;
		for (int i = 0; i < oldCapacity; i++) 
		{
			e = oldMap[i];			
			while (e != null) 
			{
				// Existing entries are relinked rather than copied. Pushing each one on its
				// bucket's head reverses the order inside each chain.
				next = e;
				e = e.next;
				
				index = (hash( next.getKey() ) & (newCapacity - 1));
				next.next = newMap[index];
				newMap[index] = next;
			}
		}
	}
	
	/*
	 * Maps the specified key to the specified value in this hashtable.
	 */
	public void put(long key, long value) 
	{		
		Entry e = null;
		// Makes sure the key is not already in the hashtable.
		int index = (hash( key ) & (table.length - 1));
		e = table[index];
		while( e != null )
		{
			if( e.getKey() == key )
				return;
			e = e.next;
		}		
		// The duplicate check runs first, so a key that is already present never causes a rehash.
		// With the default capacity, the 97th distinct key doubles the table to 256.
		if (count >= threshold){
			// Rehash the table if the threshold is reached			
			rehash();
			// The recursive call recomputes index, which is stale after the table has doubled.
			put(key, value );
			return;
		}else{		
			// Creates the new entry.
			e = new Entry(key, value);		
			e.next = table[index];
			table[index] = e;							
		}		
		
		count ++;		
	}

    /**
     * The high 32 bits are folded into the low ones and then mixed. The bucket index keeps only
     * the low bits, so without this the high bits of the key would be ignored.
     */
    private static int hash(long key) 
	{
    	int h = (int)(key ^ (key >>> 32));
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        return h ^ (h >>> 10);
	}
	/*
	 * Removes the key (and its corresponding value) from this hashtable.
	 */
	public boolean remove(long key) 
	{		
		int index = (hash( key ) & (table.length - 1));
		Entry e = table[index];
		Entry last = null;
		while( e != null )
		{
			if( e.getKey() == key )
				break;
			last = e;
			e = e.next;
		}
		if( e == null )
			return false;
		if( last != null )
			last.next = e.next;
		else
			table[index] = e.next;
		count --;		
		return true;
	}
	/*
	 * Clears this hashtable so that it contains no keys.
	 */
	public void clear() 
	{
		int len = table.length;
		for (int i = 0 ; i < len; i++)
			table[i] = null;
		count = 0;
	}
	
	/**
	 * Reports the number of buckets, not the number of entries.
	 */
	public int getTakeUpSize()
	{		
		return table.length;
	}
	private static class Entry
	{
		long key;
		long value;
		
		Entry next;
		
		Entry( long key, long value )
		{			
			this.key = key;
			this.value = value;
		}
		long getKey()
		{
			return key;
		}
		long getValue(){
			return value;
		}		
	}
	public static void main( String[] args )
	{
		Random r = new Random();
		int count = (int)Math.pow( 10, 7 );
		LongHashMap map = new LongHashMap();
		map.put(0,100);
		map.put(1,0);
	}
}
