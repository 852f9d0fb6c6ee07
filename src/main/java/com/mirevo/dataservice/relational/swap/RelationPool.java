package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.Int2DimensionArrayList;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

/**
 * A relation whose rows are appended one by one and kept packed in a data cache that spills to
 * temp files in the swap directory. Readers made by createRelation see the rows appended so far.
 */
public class RelationPool extends ARelationPool implements IRelationData {
	/** Pages of the cache kept in memory, and their size in KB. */
	private static final int MEMORY_PAGES = 64;
	private static final int PAGE_KB = 64;
	private static final long MAX_FILE_LENGTH = 1L << 30;

	private final PooledRecord writer;
	private final Int2DimensionArrayList rows = new Int2DimensionArrayList();
	private boolean finished;

	public RelationPool(String swapDir, JRelationMetaData metaData) throws DSException {
		super(new RowDataPool(metaData,
				new DataCache(new CacheAttributes(MEMORY_PAGES, PAGE_KB, swapDir, MAX_FILE_LENGTH))));
		writer = new PooledRecord(rowDataPool);
	}

	public JRelationMetaData getMetaData() {
		return rowDataPool.getMetaData();
	}

	/** @return the number of rows appended */
	public int size() {
		return rows.size();
	}

	/** Appends a copy of the current row of record, whose columns match this pool's. */
	public void append(Record record) throws DSException {
		if (finished)
			throw new DSException("the relation pool is finished");
		JRelationMetaData md = getMetaData();
		for (int c = 1; c <= md.getColumnCount(); c++) {
			int type = md.getColumnType(c);
			if (record.isNull(c)) {
				writer.putNull(type);
				continue;
			}
			switch (Types.sqlTypeToType(type)) {
			case Types.BIT: writer.putBoolean(record.getBoolean(c)); break;
			case Types.TINYINT: writer.putByte(record.getByte(c)); break;
			case Types.SMALLINT: writer.putShort(record.getShort(c)); break;
			case Types.INTEGER: writer.putInt(record.getInt(c)); break;
			case Types.BIGINT: writer.putLong(record.getLong(c)); break;
			case Types.FLOAT: writer.putFloat(record.getFloat(c)); break;
			case Types.DOUBLE: writer.putDouble(record.getDouble(c)); break;
			case Types.DECIMAL: writer.putBigDecimal(record.getBigDecimal(c)); break;
			case Types.VARCHAR: writer.putString(record.getString(c)); break;
			case Types.DATE: writer.putDate(record.getDate(c)); break;
			case Types.TIME: writer.putTime(record.getTime(c)); break;
			case Types.TIMESTAMP: writer.putTimeStamp(record.getTimeStamp(c)); break;
			case Types.BINARY: writer.putBytes(record.getBytes(c)); break;
			case Types.BLOB: writer.putBlob(record.getBlob(c)); break;
			case Types.CLOB: writer.putClob(record.getClob(c)); break;
			case Types.ARRAY: writer.putArray(record.getArray(c)); break;
			default:
				throw new DSException(6036, new Object[] { Integer.toString(c), Integer.toString(type) });
			}
		}
		rows.add(writer.putRecord());
	}

	/** Ends the appending; later appends fail. */
	public void appendFinished() {
		finished = true;
	}

	public JRelation createRelation() throws DSException {
		final PooledRecord reader = new PooledRecord(rowDataPool);
		return new JRelation() {
			private int next;

			public JRelationMetaData getMetaData() {
				return RelationPool.this.getMetaData();
			}

			public boolean next() {
				if (next >= rows.size())
					return false;
				reader.init(rows.get(next++));
				return true;
			}

			public Record getRecord() {
				return reader;
			}

			public void close() {
				next = rows.size();
			}
		};
	}
}
