package com.mirevo.dataservice.relational.swap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Base of the relations whose rows are kept packed in a {@link RowDataPool}: rows are appended
 * (copied from a tuple, a result set or another relation) until the appending is finished; readers
 * made by createRelation see the rows appended so far. Listeners hear when fetching completes.
 */
public abstract class ARelationPool implements IRelationData {
	/** Pages of the cache kept in memory, and their size in KB. */
	private static final int MEMORY_PAGES = 64;
	private static final int PAGE_KB = 64;
	private static final long MAX_FILE_LENGTH = 1L << 30;

	protected DSLog log = DSLog.getDSLog(getClass().getName());
	protected RowDataPool rowDataPool;
	/** The columns of the rows. */
	protected RelationMetaData metaData;
	protected RelationOption option;
	/** The RowDataPoolListeners told when fetching completes. */
	protected ArrayList listeners = new ArrayList();
	protected boolean hasNotifyListeners;
	/** The number of records fetched. */
	protected int fetchCount;
	private PooledRecord writer;
	private boolean finished;

	protected ARelationPool(RowDataPool rowDataPool) {
		this.rowDataPool = rowDataPool;
		JRelationMetaData md = rowDataPool.getMetaData();
		if (md instanceof RelationMetaData)
			metaData = (RelationMetaData) md;
		else {
			JAttribute[] attrs = new JAttribute[md.getColumnCount()];
			for (int i = 0; i < attrs.length; i++)
				attrs[i] = md.getAttribute(i + 1);
			metaData = new RelationMetaData(attrs);
		}
	}

	/** A pool of rows of the columns, spilling to swap files in the option's temp path. */
	protected ARelationPool(String name, RelationMetaData metaData, RelationOption option) throws DSException {
		this(new RowDataPool(metaData, newCache(option.getTempPath())));
		this.option = option;
	}

	/** @return a data cache that spills to temp files in the directory */
	protected static IDataCache newCache(String swapDir) {
		return new DataCache(new CacheAttributes(MEMORY_PAGES, PAGE_KB, swapDir, MAX_FILE_LENGTH));
	}

	public IDataCache getDataCache() {
		return rowDataPool.dataCache;
	}

	public JRelationMetaData getMetaData() {
		return rowDataPool.getMetaData();
	}

	/** @return the number of rows appended */
	public int size() {
		return rowDataPool.size();
	}

	public boolean isEmpty() throws DSException {
		return rowDataPool.isEmpty();
	}

	/** @return a tuple of this pool's rows, loaded by init(row number from 1) */
	public ITuple createTuple() throws DSException {
		return new PooledRecord(this, getMetaData()) {
			public void init(int index) {
				super.init(rowDataPool.getRow(index - 1));
			}
		};
	}

	/** Lets go of a tuple made by createTuple. */
	public void removeTuple(ITuple tuple) throws DSException {
		if (tuple instanceof Record)
			((Record) tuple).close();
	}

	/** Appends a copy of the tuple's current row, whose columns match this pool's by number. */
	public void appendRecord(ITuple tuple) throws DSException {
		if (finished)
			throw new DSException("the relation pool is finished");
		if (writer == null)
			writer = new PooledRecord(rowDataPool);
		JRelationMetaData md = getMetaData();
		for (int c = 1; c <= md.getColumnCount(); c++) {
			int type = md.getColumnType(c);
			if (tuple.isNull(c)) {
				writer.putNull(type);
				continue;
			}
			switch (Types.sqlTypeToType(type)) {
			case Types.BIT: writer.putBoolean(tuple.getBoolean(c)); break;
			case Types.TINYINT: writer.putByte(tuple.getByte(c)); break;
			case Types.SMALLINT: writer.putShort(tuple.getShort(c)); break;
			case Types.INTEGER: writer.putInt(tuple.getInt(c)); break;
			case Types.BIGINT: writer.putLong(tuple.getLong(c)); break;
			case Types.FLOAT: writer.putFloat(tuple.getFloat(c)); break;
			case Types.DOUBLE: writer.putDouble(tuple.getDouble(c)); break;
			case Types.DECIMAL: writer.putBigDecimal(tuple.getBigDecimal(c)); break;
			case Types.VARCHAR: writer.putString(tuple.getString(c)); break;
			case Types.DATE: writer.putDate(tuple.getDate(c)); break;
			case Types.TIME: writer.putTime(tuple.getTime(c)); break;
			case Types.TIMESTAMP: writer.putTimeStamp(tuple.getTimeStamp(c)); break;
			case Types.BINARY: writer.putBytes(tuple.getBytes(c)); break;
			case Types.BLOB: writer.putBlob(tuple.getBlob(c)); break;
			case Types.CLOB: writer.putClob(tuple.getClob(c)); break;
			case Types.ARRAY:
				if (!(tuple instanceof Record))
					throw new DSException(6036, new Object[] { Integer.toString(c), Integer.toString(type) });
				writer.putArray(((Record) tuple).getArray(c));
				break;
			default:
				throw new DSException(6036, new Object[] { Integer.toString(c), Integer.toString(type) });
			}
		}
		rowDataPool.addRow(writer.putRecord());
	}

	/** Ends the appending; later appends fail. */
	public void appendFinished() {
		finished = true;
	}

	/** Copies every row of the result set into the pool (columns matched by name). */
	protected void swapResultSet(ResultSet resultSet) throws DSException {
		TupleDbValue4ResultSet tuple = new TupleDbValue4ResultSet(metaData,
				com.mirevo.dataservice.relational.RelationMetaDataFactory.create("", resultSet, null), null);
		try {
			while (resultSet.next()) {
				tuple.readDataFromResultSet(resultSet);
				appendRecord(tuple);
				fetchCount++;
			}
		} catch (SQLException e) {
			throw new DSException(2913, new Object[] { "result set next error" }, e);
		}
	}

	/** Copies the rows of the source relation into the pool. */
	protected abstract void swapRelation(JRelation source, RowDataPool pool, boolean tuple) throws DSException;

	/** @return the milliseconds spent reading the source */
	public abstract long getIOTime();

	/** Logs the columns as debug lines. */
	public void dump() {
		metaData.dump();
	}

	/** Ends the appending and lets go of the rows' cache. */
	public void close() throws DSException {
		finished = true;
		if (rowDataPool.dataCache instanceof DataCache)
			((DataCache) rowDataPool.dataCache).close();
	}

	public JRelation createRelation() throws DSException {
		final PooledRecord reader = new PooledRecord(rowDataPool);
		return new JRelation() {
			private int next;

			public JRelationMetaData getMetaData() {
				return ARelationPool.this.getMetaData();
			}

			public boolean next() throws DSException {
				rowDataPool.checkError();
				if (next >= rowDataPool.size())
					return false;
				reader.init(rowDataPool.getRow(next++));
				return true;
			}

			public Record getRecord() {
				return reader;
			}

			public void close() {
				next = rowDataPool.size();
			}
		};
	}
}
