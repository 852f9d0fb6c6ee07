/*
 * Packs one relational row at a time into a single reusable byte array, hands it to an IDataCache,
 * and reads rows back from that cache by record number. The array starts with a null bitmap, then
 * one slot per column at offsets computed once from the metadata, then a variable area for
 * strings, byte arrays, decimals and arrays. Values too long for the inline area go to the cache
 * as blobs, and only an 8-byte pointer stays in the row. Writing is sequential: the put methods
 * fill columns 1..n through the currentColumn and writePos cursors, putRecord stores the bytes,
 * and reset rewinds for the next row. Reading is random access: init loads a record, each get
 * method decodes one column from its offset and records its nullness for wasNull, and columns
 * whose attribute is constant take no space and return the attribute's constant instead.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * One instance holds one set of write cursors, one row buffer and one scratch char buffer, so a
 * second row can only be started after putRecord or reset has rewound the first.
 */
public class PooledRecord extends Record {

    /**
     * Every per-column array is sized columnCount + 1, so columns are addressed 1-based and index
     * 0 is never used.
     */
    final private int columnCount;
    /**
     * Type code of each column from the metadata, filled by computeLayout and dropped by close.
     */
    private int[] columnTypes;
    /**
     * Consulted on every put and get, so that constant columns are skipped on write and answered
     * from the attribute on read.
     */
    private JAttribute[] attributes;
    /**
     * Byte position of each column's slot in buffer; the first column starts right after the
     * bitmap, and each later one starts where the previous slot ended.
     */
    private int[] offsets;
    /**
     * Slot width per column: the fixed swap length for fixed types, 4 for variable columns and 0
     * for constants; putNull advances writePos by exactly this much.
     */
    private int[] columnLengths;
    /**
     * Next column a sequential put fills; each put or putNull moves it by one, and reset sets it
     * back to 1.
     */
    private int currentColumn = 1;
    /**
     * Largest encoded string that putString keeps inline for the column: 255 for variable types
     * -2, 3, 12 and 2003, otherwise 0, which sends every string in such a column to the cache.
     */
    private int[] varSizes;
    /**
     * Receives whole records and overflow blobs and clobs; the long pointers it returns are what
     * the row stores for those values.
     */
    private final IDataCache dataCache;
    private JRelationMetaData metaData = null;
    /**
     * Number of bitmap bytes at the front of buffer, one bit per column.
     */
    private int bitmapSize;
    /**
     * Next byte of the fixed slot area for the sequential put methods.
     */
    private int writePos;
    /**
     * End of the used part of buffer; variable data is appended here, and putRecord and update
     * store exactly the bytes before it.
     */
    private int varPos;
    /**
     * First byte after all fixed slots, where variable data of every new row begins.
     */
    private int varStart;
    /**
     * Set by each getter that reads a column and returned by wasNull, so a caller must call
     * wasNull right after the getter it refers to.
     */
    private boolean lastWasNull = false;
    /**
     * Holds bitmap, slots and variable data; init can replace it with a larger array, and getRec
     * returns it directly.
     */
    private byte[] buffer = null;
    /**
     * Scratch space for putString and decodeString, grown to 1.5 times the needed length when a
     * string does not fit.
     */
    private char[] charBuffer;
    /**
     * The pool that created this record, only handed back by getParent.
     */
    private final Object owner;


    /**
     * Takes both the data cache and the metadata from the pool, then builds the layout.
     */
    public PooledRecord(RowDataPool pool) throws DSException {
        owner = pool;
        dataCache = pool.dataCache;
        metaData = pool.getMetaData();
        columnCount = metaData.getColumnCount();
        computeLayout();
    }


    /**
     * Same as the pool constructor, but the metadata is passed in rather than taken from the pool.
     */
    public PooledRecord(ARelationPool rdatpool, JRelationMetaData md) throws DSException {
        this.owner = rdatpool;
        dataCache = rdatpool.getDataCache();
        metaData = md;
        columnCount = metaData.getColumnCount();
        computeLayout();
    }


    /**
     * Computes slot offsets, slot widths and the buffer size in one pass over the columns. For
     * example, with two columns, the first fixed with swap length 8 and the second of type 12:
     * bitmapSize is 1, offsets are 1 and 9, varStart is 13, and bufferSize is 1 + 8 + 8 + 4 + 255
     * = 276.
     */
    private final void computeLayout() throws DSException {
        int columnType;
        JAttribute attr;
        int maxVarSize;
        int maxCharSize = 0;
        // A column c uses bit (c - 1) & 7 of byte c >> 3, so byte index columnCount >> 3 must
        // exist; with 8 columns that is 2 bytes, and column 8 lands in byte 1, bit 7.
        bitmapSize = (columnCount >> 3) + 1;
        int rowSize = bitmapSize;
        int bufferSize = bitmapSize;
        columnTypes = new int[columnCount + 1];
        offsets = new int[columnCount + 1];
        columnLengths = new int[columnCount + 1];
        this.varSizes = new int[columnCount + 1];
        attributes = new JAttribute[columnCount + 1];
        for (int colIdx = 1; colIdx <= columnCount; colIdx++) {
            attributes[colIdx] = attr = metaData.getAttribute(colIdx);
            columnType = metaData.getColumnType(colIdx);
            columnTypes[colIdx] = columnType;
            columnLengths[colIdx] = Types.swapDataLength(columnType);      //a zero length marks a variable size column
            maxVarSize = 0;
            if (columnLengths[colIdx] == 0) {
                // Only these variable types get 255 bytes of inline room; type 12 also records the
                // largest declared precision so the char buffer can be sized up front.
                switch (columnType) {
                    case -2:
                    case 3:
                    case 2003:
                        maxVarSize = 255;
                        break;
                    case 12:
                        maxVarSize = 255;
                        if (maxCharSize < metaData.getPrecision(colIdx)) {
                            maxCharSize = metaData.getPrecision(colIdx);
                        }
                        break;
                }
                // The 4 bytes hold either a 3-byte offset plus a 1-byte length, or a 0xff marker
                // plus the 3-byte offset of an 8-byte blob pointer in the variable area.
                columnLengths[colIdx] = 4;        //this is the size of address and length
            }
            // A constant column gets zero width, so the next column shares its offset; the put
            // methods skip it without moving writePos.
            if (attr.isConstant()) {
                columnLengths[colIdx] = 0;
            }
            // The offset is taken before the width is added, so each slot starts exactly where the
            // previous one ended.
            offsets[colIdx] = rowSize;
            varSizes[colIdx] = maxVarSize;
            rowSize += columnLengths[colIdx];        //the column offsets are just starting points
            bufferSize += columnLengths[colIdx];
            bufferSize += Math.max(8, maxVarSize);        //make room for at least one blob pointer if var cols can exceed 255 characters.
        }
        // 8388607 is 2^23 - 1, which keeps every variable offset within 3 bytes with its top bit
        // clear; getString and getBytes rely on that bit to tell inline slots from blob slots. The
        // check only runs when assertions are enabled.
        assert (bufferSize < 8388607);        //the record must stay below 8 MB
        varStart = rowSize;                        //the rowsize now points where the variable data fields should start
        buffer = new byte[bufferSize];
        // Caps only the initial allocation; putString and decodeString grow the buffer later for
        // longer strings.
        if (maxCharSize > 1024) {
            maxCharSize = 1024;
        }
        charBuffer = new char[maxCharSize];
        reset();                                //reset the variable pointer and clear the bitmap

    }


    /**
     * Pattern shared by every sequential put: a constant column just advances the cursor, and any
     * other column writes its bytes at writePos. No bitmap bit is set here, since reset already
     * marks every column as present.
     */
    @Override
    public void putByte(byte value) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        buffer[writePos++] = value;
        currentColumn++;
    }


    public byte getByte(String columnName) throws DSException {
        return getByte(metaData.findColumn(columnName));
    }


    /**
     * Pattern shared by every getter: a constant returns the attribute's value, or null or zero
     * with lastWasNull set. Otherwise the bitmap bit gives nullness; for column 10 that is byte 1,
     * bit 1, and a clear bit means null. The slot byte is returned even for a null column.
     */
    @Override
    public byte getByte(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return (byte) 0;
            } else {
                lastWasNull = false;
                return ((Byte) v).byteValue();
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        return buffer[offsets[column]];
    }


    /**
     * Stores 1 or 0 in one byte; getBoolean treats only 1 as true.
     */
    @Override
    public void putBoolean(boolean bln) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        buffer[writePos++] = bln ? (byte) 1 : (byte) 0;
        currentColumn++;
    }


    public boolean getBoolean(String columnName) throws DSException {
        return getBoolean(metaData.findColumn(columnName));
    }


    @Override
    public boolean getBoolean(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return false;
            } else {
                lastWasNull = false;
                return ((Boolean) v).booleanValue();
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        return buffer[offsets[column]] == 1;
    }


    /**
     * Little-endian: 0x1234 is stored as 0x34, then 0x12.
     */
    @Override
    public void putShort(short value) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        buffer[writePos++] = (byte) value;
        buffer[writePos++] = (byte) (value >> 8);
        currentColumn++;
    }


    public short getShort(String columnName) throws DSException {
        return getShort(metaData.findColumn(columnName));
    }


    @Override
    public short getShort(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return 0;
            } else {
                lastWasNull = false;
                return ((Short) v).shortValue();
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        // The high byte keeps its sign and the low byte is masked, so negative shorts come back
        // intact.
        return (short) (buffer[offsets[column] + 1] << 8 | (buffer[offsets[column]] & 0xff));
    }


    /**
     * Four bytes, least significant first, in the same order getInt reassembles.
     */
    @Override
    public void putInt(int value) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        buffer[writePos++] = (byte) value;
        buffer[writePos++] = (byte) (value >> 8);
        buffer[writePos++] = (byte) (value >> 16);
        buffer[writePos++] = (byte) (value >> 24);
        currentColumn++;
    }


    /**
     * Random-access write: it targets the column's own offset, sets its present bit and leaves
     * currentColumn and writePos alone, so it can patch a loaded record before update.
     */
    public void putInt(int column, int value) {
        if (attributes[column].isConstant()) {
            return;
        }
        buffer[column >> 3] |= 1 << ((column - 1) & 7);
        buffer[offsets[column]] = (byte) value;
        buffer[offsets[column] + 1] = (byte) (value >> 8);
        buffer[offsets[column] + 2] = (byte) (value >> 16);
        buffer[offsets[column] + 3] = (byte) (value >> 24);
    }


    public int getInt(String columnName) throws DSException {
        return getInt(metaData.findColumn(columnName));
    }


    @Override
    public int getInt(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return 0;
            } else {
                lastWasNull = false;
                return ((Integer) v).intValue();
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        // Only the top byte is left unmasked, so it carries the sign of the result.
        return buffer[offsets[column] + 3] << 24 | ((buffer[offsets[column] + 2]) & 0xff) << 16 | ((buffer[offsets[column] + 1]) & 0xff) << 8 | (buffer[offsets[column]]) & 0xff;
    }


    /**
     * The cursor is advanced only inside putInt, whose own constant check sees the same column, so
     * each path advances once.
     */
    @Override
    public void putFloat(float value) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putInt(Float.floatToIntBits(value));
    }


    public float getFloat(String columnName) throws DSException {
        return getFloat(metaData.findColumn(columnName));
    }


    @Override
    public float getFloat(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return 0.0f;
            } else {
                lastWasNull = false;
                return ((Float) v).floatValue();
            }
        }
        // getInt sets lastWasNull again from the same bit before the bits are converted.
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        return Float.intBitsToFloat(getInt(column));
    }


    /**
     * Eight bytes, least significant first; doubles, dates, times, blob and clob pointers and the
     * first part of a timestamp are all stored through here.
     */
    @Override
    public final void putLong(long cv) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        buffer[writePos++] = (byte) (cv);
        buffer[writePos++] = (byte) (cv >> 8);
        buffer[writePos++] = (byte) (cv >> 16);
        buffer[writePos++] = (byte) (cv >> 24);
        buffer[writePos++] = (byte) (cv >> 32);
        buffer[writePos++] = (byte) (cv >> 40);
        buffer[writePos++] = (byte) (cv >> 48);
        buffer[writePos++] = (byte) (cv >> 56);
        currentColumn++;
    }


    public long getLong(String columnName) throws DSException {
        return getLong(metaData.findColumn(columnName));
    }


    @Override
    public long getLong(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return 0L;
            } else {
                lastWasNull = false;
                return ((Long) v).longValue();
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        int os = offsets[column];
        return ((long) buffer[os + 7]) << 56 |
                ((buffer[os + 6]) & 0xffL) << 48 |
                ((buffer[os + 5]) & 0xffL) << 40 |
                ((buffer[os + 4]) & 0xffL) << 32 |
                ((buffer[os + 3]) & 0xffL) << 24 |
                ((buffer[os + 2]) & 0xffL) << 16 |
                ((buffer[os + 1]) & 0xffL) << 8 |
                (buffer[os]) & 0xffL;
    }


    @Override
    public void putDouble(double dt) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(Double.doubleToRawLongBits(dt));
    }


    public double getDouble(String columnName) throws DSException {
        return getDouble(metaData.findColumn(columnName));
    }


    @Override
    public double getDouble(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return 0.0;
            } else {
                lastWasNull = false;
                return ((Double) v).doubleValue();
            }
        }
        // Nullness comes from getLong, which sets lastWasNull for this column.
        return Double.longBitsToDouble(getLong(column));
    }


    /**
     * The encoding goes through putBytes, so a decimal uses a variable slot and encodings longer
     * than 255 bytes are moved to the cache.
     */
    @Override
    public void putBigDecimal(BigDecimal bd) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putBytes(encodeDecimal(bd));
    }


    /**
     * Layout is a 4-byte scale followed by the two's-complement unscaled value; 12.34 has unscaled
     * 1234 (bytes 0x04 0xD2) and scale 2, giving 6 bytes.
     */
    private byte[] encodeDecimal(BigDecimal bd) {
        byte[] valueBuffer = bd.unscaledValue().toByteArray();
        int bigIntLen = valueBuffer.length;
        byte[] encodingBuffer = new byte[4 + bigIntLen];    // int scale;  byte[] bigInteger
        Bits.putInt(encodingBuffer, 0, bd.scale());
        System.arraycopy(valueBuffer, 0, encodingBuffer, 4, bigIntLen);
        return encodingBuffer;
    }


    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return getBigDecimal(metaData.findColumn(columnName));
    }


    @Override
    public BigDecimal getBigDecimal(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (BigDecimal) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;
        // Returns early so decodeDecimal never sees a missing value.
        if (lastWasNull) {
            return null;
        }
        return decodeDecimal(getBytes(column));
    }


    /**
     * Reverses encodeDecimal: the scale from the first 4 bytes, then a BigInteger from the
     * remaining length - 4 bytes.
     */
    private BigDecimal decodeDecimal(byte[] encodingBuffer) {
        int scale = Bits.getInt(encodingBuffer, 0);
        byte[] valueBuffer = new byte[encodingBuffer.length - 4];
        System.arraycopy(encodingBuffer, 4, valueBuffer, 0, valueBuffer.length);
        return new BigDecimal(new BigInteger(valueBuffer), scale);
    }


    /**
     * Stores the value of getTime() as a long; getDate wraps it again in a MirevoDate.
     */
    @Override
    public void putDate(Date dt) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(dt.getTime());
    }


    /**
     * Stores the given long unchanged, for callers that already hold the time value.
     */
    public void putDate(long tmpDate) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(tmpDate);
    }


    public Date getDate(String columnName) throws DSException {
        return getDate(metaData.findColumn(columnName));
    }


    @Override
    public Date getDate(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Date) v;
            }
        }
        // getLong sets lastWasNull, so a null column yields null rather than a date built from
        // leftover slot bytes.
        long value = getLong(column);
        return lastWasNull ? null : new MirevoDate(value);
    }


    /**
     * Writes 12 bytes: a long from getTime() minus whole milliseconds of nanos, then the nanos as
     * 4 little-endian bytes. For getTime() 1500 and getNanos() 500000000, it stores 1000 and
     * 500000000. putLong has already advanced currentColumn, and writePos simply continues past
     * the long.
     */
    @Override
    public void putTimeStamp(Timestamp ts) {

        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(ts.getTime() - ts.getNanos() / 1000000);
        int ns = ts.getNanos();
        buffer[writePos++] = (byte) ns;
        buffer[writePos++] = (byte) (ns >> 8);
        buffer[writePos++] = (byte) (ns >> 16);
        buffer[writePos++] = (byte) (ns >> 24);
    }


    /**
     * The long is stored as given, without subtracting milliseconds of nanos.
     */
    public void putTimeStamp(long tmpDate, int nanos) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(tmpDate);
        buffer[writePos++] = (byte) nanos;
        buffer[writePos++] = (byte) (nanos >> 8);
        buffer[writePos++] = (byte) (nanos >> 16);
        buffer[writePos++] = (byte) (nanos >> 24);
    }


    public Timestamp getTimeStamp(String columnName) throws DSException {
        return getTimeStamp(metaData.findColumn(columnName));
    }


    @Override
    public Timestamp getTimeStamp(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Timestamp) v;
            }
        }
        long value = getLong(column);
        if (lastWasNull) {
            return null;
        }
        MirevoTimeStamp ts = new MirevoTimeStamp(value);
        // Nanos sit in bytes 8 to 11 of the slot, right after the long, in little-endian order.
        ts.setNanos(buffer[offsets[column] + 11] << 24 | (buffer[offsets[column] + 10] & 0xff) << 16 | (buffer[offsets[column] + 9] & 0xff) << 8 | (buffer[offsets[column] + 8] & 0xff));
        return ts;
    }


    /**
     * Same storage as putDate; getTime wraps the long in a MirevoTime.
     */
    @Override
    public void putTime(Time time) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(time.getTime());
    }


    public void putTime(long tmpDate) {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        putLong(tmpDate);
    }


    public Time getTime(String columnName) throws DSException {
        return getTime(metaData.findColumn(columnName));
    }


    @Override
    public Time getTime(int column) {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Time) v;
            }
        }
        long value = getLong(column);
        return lastWasNull ? null : new MirevoTime(value);
    }


    /**
     * Encodes a string as one flag byte, 0 for one byte per char or 1 for two little-endian bytes
     * per char, followed by the chars. The result goes inline when it fits the column's varSizes,
     * otherwise into the cache as a blob.
     */
    @Override
    public void putString(String sv) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        // Clears the column's bit and skips its 4-byte slot.
        if (sv == null) {
            putNull(12);
            return;
        }
        int len = sv.length();
        if (charBuffer.length < len) {
            charBuffer = new char[(int) (len * 1.5f)];
        }
        sv.getChars(0, len, charBuffer, 0);
        // A single char above 255 switches the whole string to two bytes per char.
        int encType = 1;    //assume 8 bit
        for (int i = 0; i < len; i++) {
            if (charBuffer[i] > 255) {
                encType = 0;    //unicode
                break;
            }
        }
        int byteLen;
        if (encType == 1) {        //8 bit characters
            byteLen = len + 1;
        } else {
            byteLen = len * 2 + 1;
        }
        // For example, "abc" needs 4 bytes and fits the 255 reserved for a type 12 column; 200
        // chars that include one above 255 need 401 bytes and take the blob path.
        if (byteLen <= varSizes[currentColumn]) {                // we have enough space in the record
            // Slot: a 3-byte big-endian offset into the variable area, then the total encoded
            // length including the flag byte.
            buffer[writePos++] = (byte) (varPos >> 16);
            buffer[writePos++] = (byte) (varPos >> 8);
            buffer[writePos++] = (byte) (varPos);
            buffer[writePos++] = (byte) (byteLen);
            if (encType == 1) {
                buffer[varPos++] = 0;
                for (int i = 0; i < len; i++) {
                    buffer[varPos++] = (byte) charBuffer[i];
                }
            } else {
                buffer[varPos++] = 1;
                for (int i = 0; i < len; i++) {
                    buffer[varPos++] = (byte) (charBuffer[i]);
                    buffer[varPos++] = (byte) (((int) charBuffer[i]) >> 8);
                }
            }
        } else {
            // Builds the same flag-plus-chars encoding in a separate array, because the cache
            // stores it as a blob.
            byte[] strBuf = null;
            int strPos = 0;
            if (encType == 1) {
                strBuf = new byte[len + 1];
                strBuf[strPos++] = 0;
                for (int i = 0; i < len; i++) {
                    strBuf[strPos++] = (byte) charBuffer[i];
                }
            } else {
                strBuf = new byte[len * 2 + 1];
                strBuf[strPos++] = 1;
                for (int i = 0; i < len; i++) {
                    strBuf[strPos++] = (byte) (charBuffer[i]);
                    strBuf[strPos++] = (byte) (((int) charBuffer[i]) >> 8);
                }
            }
            long ptr = dataCache.putBlob(new MirevoBlobBaseBytes(strBuf));
            // The 0xff first byte marks the slot as a blob reference, and the next 3 bytes point
            // to where the 8-byte cache pointer is written. computeLayout reserved at least 8
            // bytes per column for this.
            buffer[writePos++] = (byte) 0xff;
            buffer[writePos++] = (byte) (varPos >> 16);
            buffer[writePos++] = (byte) (varPos >> 8);
            buffer[writePos++] = (byte) (varPos);
            Bits.putLong(buffer, varPos, ptr);
            varPos += 8;
        }
        currentColumn++;
    }


    public String getString(String columnName) throws DSException {
        return getString(metaData.findColumn(columnName));
    }


    @Override
    public String getString(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (String) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        if (lastWasNull) {
            return null;
        }
        // Inline offsets stay below 2^23, so their first byte has the top bit clear, while the
        // blob marker 0xff has it set.
        if ((buffer[offsets[column] + 0] & 0x80) == 0) // if we have a blob, then the highest byte is negative
        {                //short data values
            int varOffset = (buffer[offsets[column] + 0] & 0xff) << 16 | (buffer[offsets[column] + 1] & 0xff) << 8 | buffer[offsets[column] + 2] & 0xff;
            int varLen = buffer[offsets[column] + 3] & 0xff;
            return decodeString(buffer, varOffset, varLen);
        } else {
            // Reads the cache pointer from the variable area and then the whole blob, which holds
            // the same flag-plus-chars encoding.
            int varOffset = (buffer[offsets[column] + 1] & 0xff) << 16 | (buffer[offsets[column] + 2] & 0xff) << 8 | buffer[offsets[column] + 3] & 0xff;
            long ptr = Bits.getLong(buffer, varOffset);
            Blob b = dataCache.getBlob(ptr);
            byte[] b1 = b.getBytes(1, (int) b.length());
            return decodeString(b1, 0, (int) b.length());
        }
    }


    /**
     * Drops the flag byte from the length, then halves it for two-byte text; for bytes 1, 0x41,
     * 0x00, 0x42, 0x00, len goes from 5 to 4 to 2 chars, giving "AB".
     */
    private String decodeString(byte[] buffer, int offset, int len) {
        len--;    //skip the encoding flag byte
        if (charBuffer.length < len) {
            charBuffer = new char[(int) (len * 1.5f)];
        }
        if (buffer[offset] == 0) {        //8 bit chars
            for (int i = 0; i < len; i++) {
                charBuffer[i] = (char) (buffer[offset + i + 1] & 0xff);
            }
        } else {
            len >>= 1;    //two bytes per character
            for (int i = 0; i < len; i++) {
                charBuffer[i] = (char) ((buffer[offset + i * 2 + 1] & 0xff) | (buffer[offset + i * 2 + 2]) << 8);
            }
        }
        return new String(charBuffer, 0, len);
    }


    /**
     * The blob is handed to the cache, and its pointer fills the column's fixed 8-byte slot
     * through putLong.
     */
    @Override
    public void putBlob(Blob blob) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        if (blob == null) {
            putNull(2004);
            return;
        }
        long ptr = dataCache.putBlob(blob);
        putLong(ptr);
    }


    public Blob getBlob(String columnName) throws DSException {
        return getBlob(metaData.findColumn(columnName));
    }


    /**
     * Reads the pointer with getLong and asks the cache for the blob it identifies.
     */
    @Override
    public Blob getBlob(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Blob) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        if (lastWasNull) {
            return null;
        }
        long ptr = getLong(column);
        return dataCache.getBlob(ptr);
    }


    /**
     * Same scheme as putBlob, using the cache's clob store.
     */
    @Override
    public void putClob(Clob clob) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        if (clob == null) {
            putNull(2005);
            return;
        }
        long ptr = dataCache.putClob(clob);
        putLong(ptr);
    }


    public Clob getClob(String columnName) throws DSException {
        return getClob(metaData.findColumn(columnName));
    }


    @Override
    public Clob getClob(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Clob) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        if (lastWasNull) {
            return null;
        }
        long ptr = getLong(column);
        return dataCache.getClob(ptr);
    }


    /**
     * Byte arrays up to 255 bytes are copied into the variable area; longer ones become a cache
     * blob with the same 0xff marker slot as strings. 100 bytes go inline, 300 go to the cache.
     */
    @Override
    public void putBytes(byte[] bytes) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        // A null array is stored as an empty, present value, so getBytes later returns an empty
        // array, not null.
        if (bytes == null) {
            bytes = new byte[0];
        }
        if (bytes.length > 255) {
            long ptr = dataCache.putBlob(new MirevoBlobBaseBytes(bytes));
            buffer[writePos++] = (byte) 0xff;
            buffer[writePos++] = (byte) (varPos >> 16);
            buffer[writePos++] = (byte) (varPos >> 8);
            buffer[writePos++] = (byte) (varPos);
            Bits.putLong(buffer, varPos, ptr);
            varPos += 8;
        } else {
            // Unlike strings, no encoding flag is written; the slot length is the raw byte count.
            System.arraycopy(bytes, 0, buffer, varPos, bytes.length);
            buffer[writePos++] = (byte) (varPos >> 16);
            buffer[writePos++] = (byte) (varPos >> 8);
            buffer[writePos++] = (byte) (varPos);
            buffer[writePos++] = (byte) (bytes.length);
            varPos += bytes.length;
        }
        currentColumn++;
    }


    public byte[] getBytes(String columnName) throws DSException {
        return getBytes(metaData.findColumn(columnName));
    }


    /**
     * Inline data is copied into a new array, so changes to the result do not reach the row;
     * longer data is read from the cache blob.
     */
    @Override
    public byte[] getBytes(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (byte[]) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;

        if (lastWasNull) {
            return null;
        }
        if ((buffer[offsets[column] + 0] & 0x80) == 0) //if we have a blob, then the highest byte is negative
        {
            int varOffset = (buffer[offsets[column] + 0] & 0xff) << 16 | (buffer[offsets[column] + 1] & 0xff) << 8 | buffer[offsets[column] + 2] & 0xff;
            int varLen = buffer[offsets[column] + 3] & 0xff;
            byte[] bytes = new byte[varLen];
            System.arraycopy(buffer, varOffset, bytes, 0, varLen);
            return bytes;
        } else {
            int varOffset = (buffer[offsets[column] + 1] & 0xff) << 16 | (buffer[offsets[column] + 2] & 0xff) << 8 | buffer[offsets[column] + 3] & 0xff;
            long ptr = Bits.getLong(buffer, varOffset);
            Blob b = dataCache.getBlob(ptr);
            return b.getBytes(1, (int) b.length());
        }
    }


    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }


    /**
     * Stores the bitmap, the slots and the variable data as one entry, returns the cache's record
     * number, then rewinds for the next row.
     */
    @Override
    public int putRecord() {
        int recNo = dataCache.putBytes(buffer, 0, varPos);
        reset();
        return recNo;
    }


    /**
     * Rewinds both cursors and the variable area and marks every column present; only putNull
     * clears a bit afterwards.
     */
    public void reset() {
        currentColumn = 1;
        writePos = bitmapSize;
        varPos = varStart;
        for (int i = 0; i < bitmapSize; i++) {
            buffer[i] = (byte) 0xff;    //all columns are null
        }
    }


    /**
     * Loads record recNum into buffer for the getters. It does not touch currentColumn or
     * writePos.
     */
    @Override
    public void init(int recNum) {
        int bytesRead = dataCache.getBytes(recNum, 0, buffer);
        // A read that fills the buffer exactly may have been cut short, so the buffer grows and
        // reading continues until a read comes back shorter, e.g. 276 to 552 to 1104.
        while (bytesRead == buffer.length)        //our buffer is too small, need to expand it
        {
            long newLen = growCapacity(buffer.length);
            byte[] newBuff = new byte[(int) newLen];
            System.arraycopy(buffer, 0, newBuff, 0, bytesRead);
            bytesRead += dataCache.getBytes(recNum, bytesRead, newBuff, bytesRead, newBuff.length - bytesRead);
            buffer = newBuff;
        }
        // Marks the loaded length as used, so update writes back all of it and any new variable
        // data is appended after it.
        varPos = bytesRead;
    }


    /**
     * Clears the column's present bit and skips its slot bytes; for a constant column the width is
     * 0, so only the cursor moves.
     */
    @Override
    public void putNull(int swapColumnType) {
        buffer[currentColumn >> 3] &= ~(1 << ((currentColumn - 1) & 0x07));
        writePos += columnLengths[currentColumn];
        currentColumn++;
    }


    /**
     * Clears only the bit, leaving the cursors and the slot bytes unchanged.
     */
    public void putNull(int column, int swapColumnType) {
        buffer[column >> 3] &= ~(1 << ((column - 1) & 0x07));
    }


    @Override
    public boolean wasNull() {
        return lastWasNull;
    }


    /**
     * Grows by a factor that shrinks as the size rises: 400 gives 800, 800 gives 1200, and 2000
     * gives 2400.
     */
    private int growCapacity(int min) {
        if (min <= 500) {
            return (int) (2 * min);
        }
        if (min <= 1000) {
            return (int) (1.5f * min);
        }
        return (int) (1.2f * min);
    }


    public static void main(String[] args) {
    }


    /**
     * Returns the live buffer, not a copy, so writes through it change the record.
     */
    public byte[] getRec() {
        return buffer;
    }


    /**
     * Resolves the name through the metadata, then returns that column's type code.
     */
    public int dataType(String columnName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(columnName));
    }


    @Override
    public int dataType(int column) throws DSException {
        return metaData.getColumnType(column);
    }


    /**
     * Chooses the getter from the column's type code and boxes primitive results. A null primitive
     * column comes back as a zero or false wrapper, so callers must check wasNull. An unknown type
     * throws DSException 6036 with the column and type as strings.
     */
    @Override
    public Object getObject(int column) throws DSException {
        int type = metaData.getColumnType(column);
        switch (type) {
            case -7:
                return new JBoolean(getBoolean(column));
            case -6:
                return new Byte(getByte(column));
            case 5:
                return new Short(getShort(column));
            case 4:
                return new Integer(getInt(column));
            case -5:
                return new Long(getLong(column));
            case 6:
                return new Float(getFloat(column));
            case 8:
                return new Double(getDouble(column));
            case 3:
                return getBigDecimal(column);
            case 12:
                return getString(column);
            case 2004:
                return getBlob(column);
            case 2005:
                return getClob(column);
            case 91:
                return getDate(column);
            case 92:
                return getTime(column);
            case 93:
                return getTimeStamp(column);
            case -2:
                return getBytes(column);
            // This type code goes to getRelationData, which returns null here.
            case 2147483647:
                return getRelationData(column);
            default:
                throw new DSException(6036, new Object[]{Integer.toString(column), Integer.toString(type)});
        }
    }


    public Object getObject(String columnName) throws DSException {
        return getObject(metaData.findColumn(columnName));
    }


    /**
     * Throws UnsupportedOperationException for any input.
     */
    void setRelationData(JRelation jRelation) throws DSException {
        throw new UnsupportedOperationException();
    }


    /**
     * Same bit test as the getters, but it leaves lastWasNull alone and reads the bitmap even for
     * constant columns.
     */
    @Override
    public boolean isNull(int idx) {
        return (buffer[idx >> 3] & (1 << ((idx - 1) & 0x07))) == 0;
    }


    /**
     * Creates the relation from rd, then passes it to setRelationData, which throws
     * UnsupportedOperationException.
     */
    @Override
    public void pubRelationData(IRelationData rd) throws DSException {
        JRelation r = rd.createRelation();
        setRelationData(r);
    }


    @Override
    public IRelationData getRelationData(int idx) throws DSException {
        return null;
    }


    /**
     * Drops the buffer, so any later put, get, putRecord or update on this record fails.
     */
    @Override
    public void close() throws DSException {
        buffer = null;
        columnTypes = null;
    }


    /**
     * Overwrites record recNum in the cache with bytes 0 to varPos and returns the cache's result.
     */
    public boolean update(int recNum) {
        return dataCache.updateBytes(recNum, buffer, 0, varPos);
    }


    /**
     * Converts the array to bytes with ArrayTool and stores them like any byte array, inline up to
     * 255 bytes or as a cache blob beyond that.
     */
    @Override
    public void putArray(Array array) throws DSException {
        if (attributes[currentColumn].isConstant()) {
            currentColumn++;
            return;
        }
        byte[] bytes = ArrayTool.array2Bytes(array);
        putBytes(bytes);
    }


    /**
     * Reads the stored bytes and turns them back into an array with ArrayTool.
     */
    @Override
    public Array getArray(int column) throws DSException {
        if (attributes[column].isConstant()) {
            Object v = attributes[column].getConstant();
            if (v == null) {
                lastWasNull = true;
                return null;
            } else {
                lastWasNull = false;
                return (Array) v;
            }
        }
        lastWasNull = (buffer[column >> 3] & (1 << ((column - 1) & 0x07))) == 0;
        if (lastWasNull) {
            return null;
        }
        byte[] bytes = getBytes(column);
        return bytes == null ? null : ArrayTool.bytes2Array(bytes);
    }


    /**
     * Returns the pool given to the constructor.
     */
    public Object getParent() {
        return owner;
    }

}
