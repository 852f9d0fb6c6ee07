/*
 * Holds the state shared by query engines: the query info, the fetch message, the relation data
 * made, and the error and finished flags, all protected for subclasses.
 * createExtendableRelationData copies every row of a relation into a swap pool under new metadata
 * that appends constant columns. It reads each row through one reused wrapper tuple, which sends
 * low column indexes to the row and higher ones to the constants. createDbVavalueForFetchTime
 * builds the timestamp cell used as such a constant.
 */
package jet.dataengine8.core.queryengine.impl;

import java.math.BigDecimal;
import java.sql.Types;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Base of the query engines: the query run, what the fetch did, the relation data made, the
 * error, finished and cancel states, and relation data extended by constant columns (the time of
 * the fetch).
 */
public abstract class AQueryEngine implements DemandQueryEngine {
	/** The name of the column that carries the time of the fetch. */
	public static final String FETCH_TIME_COLUMN = "SystemRefreshTime";

	/**
	 * Named after the concrete subclass, since getClass() is evaluated per instance.
	 */
	protected DSLog log = DSLog.getDSLog(getClass().getName());
	protected AQueryInfo queryInfo;
	protected FetchMessage fetchMessage = new FetchMessage();
	protected IRelationData relationData;
	protected SpecialFields specialFields;
	protected CancelEvent cancelEvent;
	protected boolean isError;
	protected boolean isFinished;

	protected AQueryEngine(AQueryInfo info) throws DSException {
		this.queryInfo = info;
		log.indent(name());
	}

	/** @return the relation data the engine made (null before and after its life) */
	public IRelationData getInputRelationData() {
		return relationData;
	}

	public boolean isError() {
		return isError;
	}

	public boolean isFinished() {
		return isFinished;
	}

	/** @return a timestamp cell holding the time, for a column added to the relation's */
	protected DbValue createDbVavalueForFetchTime(long time, JRelationMetaData metaData) {
		// The cast relies on makeDbValue giving a DbDateTime for a TIMESTAMP column description.
		DbDateTime v = (DbDateTime) DbValue.makeDbValue(new DbColDesc(FETCH_TIME_COLUMN, Types.TIMESTAMP, 0, 0, 1));
		v.set(time);
		return v;
	}

	/** @return the rows of the data, each with the values added as columns after its own */
	protected IRelationData createExtendableRelationData(String name, IRelationData data, DbValue[] values)
			throws DSException {
		JRelationMetaData md = data.getMetaData();
		int n = md.getColumnCount();
		// The original attributes are 1-based, so attribute i+1 fills slot i, and the constants
		// follow at slots n onward.
		JAttribute[] attrs = new JAttribute[n + values.length];
		final Object[] extra = new Object[values.length];
		for (int i = 0; i < n; i++)
			attrs[i] = md.getAttribute(i + 1);
		for (int i = 0; i < values.length; i++) {
			attrs[n + i] = new Attribute(values[i].getColDesc().getColName(), values[i].getSqlType(), 0);
			// Converted once, so every row shares the same constant objects; a date-time cell
			// becomes a MirevoTimeStamp of its held time.
			extra[i] = values[i] instanceof DbDateTime ? new MirevoTimeStamp(((DbDateTime) values[i]).get())
					: values[i].getObject();
		}
		// The pool swaps to the system temporary directory and is itself the returned relation
		// data.
		RelationPool pool = new RelationPool(System.getProperty("java.io.tmpdir"), new RelationMetaData(name, attrs));
		JRelation r = data.createRelation();
		// One tuple serves all rows, and each pass only repoints row at the current record before
		// appending it.
		ExtendedTuple t = new ExtendedTuple(pool.getMetaData(), n, extra);
		while (r.next()) {
			t.row = r.getRecord();
			pool.appendRecord(t);
		}
		r.close();
		// Marks the pool complete after the last row; empty input gives a finished pool with no
		// rows.
		pool.appendFinished();
		return pool;
	}

	/** A row of a relation followed by constant values. */
	private static class ExtendedTuple implements ITuple {
		private final JRelationMetaData metaData;
		private final int own;
		private final Object[] extra;
		ITuple row;
		private boolean wasNull;
		/**
		 * Set by mine on each getter, so wasNull answers for the column read last.
		 */
		private boolean fromRow;

		ExtendedTuple(JRelationMetaData metaData, int own, Object[] extra) {
			this.metaData = metaData;
			this.own = own;
			this.extra = extra;
		}

		public JRelationMetaData getMetaData() {
			return metaData;
		}

		public void init(int index) throws DSException {
			row.init(index);
		}

		public boolean isNull(int c) throws DSException {
			// Does not touch fromRow, so it leaves wasNull unchanged.
			return c <= own ? row.isNull(c) : extra[c - own - 1] == null;
		}

		public boolean wasNull() {
			return fromRow ? row.wasNull() : wasNull;
		}

		private boolean mine(int c) {
			fromRow = c <= own;
			return fromRow;
		}

		private Object x(int c) {
			Object v = extra[c - own - 1];
			wasNull = v == null;
			return v;
		}

		private Number num(int c) {
			Object v = x(c);
			// A null constant reads as 0, with wasNull true.
			return v == null ? Integer.valueOf(0) : (Number) v;
		}

		public Object getObject(int c) throws DSException {
			return mine(c) ? row.getObject(c) : x(c);
		}

		public byte getByte(int c) throws DSException {
			return mine(c) ? row.getByte(c) : num(c).byteValue();
		}

		public boolean getBoolean(int c) throws DSException {
			// True only for a value equal to Boolean.TRUE; anything else, null included, is false.
			return mine(c) ? row.getBoolean(c) : Boolean.TRUE.equals(x(c));
		}

		public short getShort(int c) throws DSException {
			return mine(c) ? row.getShort(c) : num(c).shortValue();
		}

		public int getInt(int c) throws DSException {
			return mine(c) ? row.getInt(c) : num(c).intValue();
		}

		public long getLong(int c) throws DSException {
			return mine(c) ? row.getLong(c) : num(c).longValue();
		}

		public float getFloat(int c) throws DSException {
			return mine(c) ? row.getFloat(c) : num(c).floatValue();
		}

		public double getDouble(int c) throws DSException {
			return mine(c) ? row.getDouble(c) : num(c).doubleValue();
		}

		public BigDecimal getBigDecimal(int c) throws DSException {
			// Built from the value's text; a null constant stays null.
			return mine(c) ? row.getBigDecimal(c) : x(c) == null ? null : new BigDecimal(x(c).toString());
		}

		public String getString(int c) throws DSException {
			return mine(c) ? row.getString(c) : x(c) == null ? null : x(c).toString();
		}

		public Date getDate(int c) throws DSException {
			// Casts the stored constant, so a value of another type throws ClassCastException.
			return mine(c) ? row.getDate(c) : (Date) x(c);
		}

		public Time getTime(int c) throws DSException {
			return mine(c) ? row.getTime(c) : (Time) x(c);
		}

		public Timestamp getTimeStamp(int c) throws DSException {
			return mine(c) ? row.getTimeStamp(c) : (Timestamp) x(c);
		}

		public Blob getBlob(int c) throws DSException {
			return mine(c) ? row.getBlob(c) : (Blob) x(c);
		}

		public Clob getClob(int c) throws DSException {
			return mine(c) ? row.getClob(c) : (Clob) x(c);
		}

		public byte[] getBytes(int c) throws DSException {
			return mine(c) ? row.getBytes(c) : (byte[]) x(c);
		}
	}
}
