/*
 * Declares the full read-write contract of a stored row, adding to the ITuple readers the put
 * methods that append the next cell of the row being built, putRecord to store that row and init
 * to load a stored one. It also covers null cells, nested relation data, arrays and close.
 * Subclasses hold the storage, since nothing here has a body.
 */
package com.mirevo.dataservice.relational;

import java.math.BigDecimal;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * A row of a relation, written column by column (the put methods, in column order) and read by
 * column number (from 1). A row is stored with putRecord and loaded again with init.
 */
public abstract class Record implements ITuple {
	public abstract void putByte(byte value);

	/**
	 * This and the other getters declared here without throws DSException narrow ITuple's
	 * signature, so callers holding a Record need not catch it.
	 */
	public abstract byte getByte(int column);

	public abstract void putBoolean(boolean bln);

	public abstract boolean getBoolean(int column);

	public abstract void putShort(short value);

	public abstract short getShort(int column);

	public abstract void putInt(int value);

	public abstract int getInt(int column);

	public abstract void putFloat(float value);

	public abstract float getFloat(int column);

	public abstract void putLong(long cv);

	public abstract long getLong(int column);

	public abstract void putDouble(double dt);

	public abstract double getDouble(int column);

	/**
	 * Unlike the primitive put methods, the BigDecimal, String, Blob, Clob, bytes and Array
	 * writers may throw DSException.
	 */
	public abstract void putBigDecimal(BigDecimal bd) throws DSException;

	public abstract BigDecimal getBigDecimal(int column) throws DSException;

	public abstract void putDate(Date dt);

	public abstract Date getDate(int column);

	public abstract void putTimeStamp(Timestamp ts);

	public abstract Timestamp getTimeStamp(int column);

	public abstract void putTime(Time time);

	public abstract Time getTime(int column);

	public abstract void putString(String sv) throws DSException;

	public abstract String getString(int column) throws DSException;

	public abstract void putBlob(Blob blob) throws DSException;

	public abstract Blob getBlob(int column) throws DSException;

	public abstract void putClob(Clob clob) throws DSException;

	public abstract Clob getClob(int column) throws DSException;

	public abstract void putBytes(byte[] bytes) throws DSException;

	public abstract byte[] getBytes(int column) throws DSException;

	public abstract JRelationMetaData getMetaData();

	public abstract int putRecord();

	/**
	 * init also drops the throws DSException that ITuple declares.
	 */
	public abstract void init(int recNum);

	/**
	 * Takes a type code, not a column, because like the put methods it writes the next cell.
	 */
	public abstract void putNull(int swapColumnType);

	public abstract boolean wasNull();

	public abstract int dataType(int column) throws DSException;

	public abstract Object getObject(int column) throws DSException;

	public abstract boolean isNull(int idx);

	/**
	 * Writes relation data into the next cell; getRelationData reads it back by column number.
	 */
	public abstract void pubRelationData(IRelationData rd) throws DSException;

	public abstract IRelationData getRelationData(int idx) throws DSException;

	public abstract void close() throws DSException;

	/**
	 * Arrays follow the same pattern: putArray writes the next cell, and getArray reads by column
	 * number from 1.
	 */
	public abstract void putArray(Array array) throws DSException;

	public abstract Array getArray(int column) throws DSException;
}
