/*
 * Implements a growable list of primitive ints stored in chunks of 32 ints inside an int[][].
 * Growing copies only the outer array of chunk references, never the elements. Position n lives in
 * chunk n>>5 at slot n&31. add and addAll grow the storage through ensureCapacity. sort,
 * interSection and merge flatten the list with getIntArray and return a new
 * OneDimensionIntArrayList. Removal is unsupported, and clear only resets size.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

import java.util.Arrays;

public class Int2DimensionArrayList implements IntList
{
    private transient int[][] data;
    private int size;
    private int growth = 1;

    public Int2DimensionArrayList()
    {
        this(32);
    }

    public Int2DimensionArrayList(int initialCapacity)
    {
        // The chunk count is ceil(initialCapacity/32): 70 gives 2 + 1 = 3 chunks (96 slots). A
        // value of 0 is forced up to 1 chunk.
        int capacity = (initialCapacity >> 5) + ((initialCapacity & 0x0000001F) == 0 ? 0 : 1);
        if (capacity == 0)
            capacity++;
        data = new int[capacity][32];
    }

    @Override
    public boolean add(int newElement)
    {
        ensureCapacity(1 + size);
        // size/32 picks the chunk and size%32 picks the slot; at size 33 the value goes to chunk
        // 1, slot 1.
        data[size / 32][size % 32] = newElement;
        size++;
        return true;
    }

    @Override
    public int remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getIntArray()
    {
        int[] resultArray = new int[size];
        // Copies chunk by chunk, 32 at a time and then the remainder. For size 70 the copies are
        // 32, 32 and 6, after which len becomes 0 and the loop stops.
        int len = (size < 32 ? size : 32 );
        int destPos = 0;
        int index = 0;
        while (len > 0)
        {
            System.arraycopy(data[index], 0, resultArray, destPos, len);
            destPos += len;
            len = ((size - destPos) < 32 ? (size - destPos) : 32);
            index++;
        }
        return resultArray;
    }

    @Override
    public IntList sort()
    {
        int[] resArray = getIntArray();
        Arrays.sort(resArray);
        IntList result =  new OneDimensionIntArrayList(resArray.length);
        result.addAll(resArray);
        return result;
    }

    @Override
    public IntList interSection(IntList another)
    {
        int[] resIntersection = ArraysUtil.intersection(getIntArray(), another.getIntArray());
        OneDimensionIntArrayList result = new OneDimensionIntArrayList(resIntersection.length);
        result.addAll(resIntersection);
        return result;
    }

    @Override
    public synchronized int size ()
    {
        return size;
    }

    @Override
    public IntList merge(IntList another)
    {
        int[] toMerge = getIntArray();
        OneDimensionIntArrayList result = new OneDimensionIntArrayList(toMerge.length);
        result.addAll(toMerge);
        result.merge(another);
        return result;

    }

    @Override
    public synchronized int get(int index)
    {
        if (index >= size() || index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        // Same mapping done with shift and mask: index 70 gives chunk 2, slot 6.
        int first = index >> 5;
        int second = index & 0x0000001F;
        return data[first][second];
    }

    @Override
    public boolean contains(int number)
    {
        return indexOf(number) >= 0;
    }

    @Override
    public int indexOf(int number)
    {
        // Linear scan through get; returns the first matching position, or -1 if none matches.
        for (int i = 0; i < size; i++)
        {
            if (number == get(i))
                return i;
        }
        return -1;
    }

    @Override
    public int removeElement(int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(IntList another)
    {
        return addAll(another.getIntArray());
    }

    /**
     * This method is used to add array of primitive int to underlied int[][]
     * it uses arraycopy to copy into the two dimension array
     * @param additionalArray - int array which will be added to current data array
     * @return boolean - true in case of success
     */
    @Override
    public boolean addAll(int[] additionalArray)
    {
        // Copying starts at the next free chunk i and slot j. The first copy fills the rest of
        // that chunk, or the whole input if it fits; later copies fill whole chunks. With size 30
        // and 40 new values, 2 go to chunk 0, 32 to chunk 1 and 6 to chunk 2. An empty array
        // copies nothing.
        int i = size / 32;
        int j = size % 32;
        int from = 0;
        int len = j + additionalArray.length < 32 ? additionalArray.length : 32 - j;

        ensureCapacity(size + additionalArray.length);
        while (len > 0)
        {
            System.arraycopy(additionalArray, from, data[i], j, len);
            from += len;
            len = (additionalArray.length - from) < 32 ? (additionalArray.length - from) : 32;
            j = 0;
            i++;
        }
        size += additionalArray.length;
        return true;
    }

    @Override
    public void clear()
    {
        // Allocated chunks are kept, and old values are overwritten by later adds.
        size = 0;
    }

    @Override
    public boolean isEmpty()
    {
        return size == 0;
    }

    @Override
    public void trimToSize()
    {
        // Drops the trailing chunks beyond ceil(size/32); size 33 keeps 2 chunks.
        int expectedLenght = size / 32 + (size % 32 == 0 ? 0 :  1);
        if (expectedLenght < data.length)
        {
            int [][] temp = data;
            data = new int[expectedLenght][];
            System.arraycopy(temp, 0, data, 0, expectedLenght);
        }
    }

    @Override
    public Object clone()
    {
        // The clone is sized exactly to the current element count and refilled from a flattened
        // copy.
        int[] toClone = getIntArray();
        Int2DimensionArrayList result = new Int2DimensionArrayList(toClone.length);
        result.addAll(toClone);
        return result;
    }

    @Override
    public void close()
    {
    }

    /**
     * Grows only when minCapacity exceeds chunks*32. A single add allocates minCapacity>>5 plus
     * growth chunks, and growth then becomes 75% of the new chunk count. Starting from 1 chunk,
     * the 33rd add gives 2 chunks, the 65th gives 3 and the 97th gives 5. Bulk adds allocate
     * exactly ceil(minCapacity/32) chunks.
     */
    private void ensureCapacity(int minCapacity)
    {
        if (minCapacity > data.length * 32)
        {
            int capacity, newCapacity = minCapacity >> 5;

            if (minCapacity == size+1)
            {
                capacity = growth + (minCapacity >> 5);
                newCapacity = capacity;
            }
            else
            {
                capacity = (minCapacity >> 5) + ((minCapacity & 0x0000001F) == 0 ? 0 : 1);
                newCapacity = capacity;
            }
            growth = (int) (capacity * 0.75);

            int oldData[][] = data;
            data = new int[capacity][];
            // Existing chunk arrays are reused by reference; only the new slots get fresh 32-int
            // chunks.
            System.arraycopy(oldData, 0 ,data, 0, oldData.length);
            for (int i = oldData.length; i < capacity; i++)
                data[i] = new int[32];
        }
    }


}
