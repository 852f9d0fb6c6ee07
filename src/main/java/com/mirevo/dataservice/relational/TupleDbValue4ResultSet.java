package com.mirevo.dataservice.relational;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * The row being read from a result set, in the columns of a relation: a column the result set has
 * (by name) takes its value from the current row, a column named by one of the given values takes
 * that value, other columns (formulas) are set by whoever computes them.
 */
public class TupleDbValue4ResultSet implements ITuple {
	private final JRelationMetaData metaData;
	/** For each column, the result set column it comes from (from 1), 0 when none. */
	private final int[] source;
	private final Object[] row;
	private boolean wasNull;

	/**
	 * @param metaData the columns of the tuple
	 * @param resultSetMetaData the columns of the result set
	 * @param values constant values, by their column names (may be null)
	 */
	public TupleDbValue4ResultSet(JRelationMetaData metaData, JRelationMetaData resultSetMetaData, DbValue[] values) {
		this.metaData = metaData;
		int n = metaData.getColumnCount();
		source = new int[n];
		row = new Object[n];
		for (int c = 1; c <= n; c++) {
			String name = metaData.getColumnName(c);
			for (int r = 1; resultSetMetaData != null && r <= resultSetMetaData.getColumnCount(); r++)
				if (name.equalsIgnoreCase(resultSetMetaData.getColumnName(r)))
					source[c - 1] = r;
			for (int v = 0; source[c - 1] == 0 && values != null && v < values.length; v++)
				if (values[v] != null && values[v].getColDesc() != null
						&& name.equalsIgnoreCase(values[v].getColDesc().getColName()))
					row[c - 1] = values[v].isNull() ? null : values[v].getObject();
		}
	}

	/** Reads the current row of the result set into the columns it gives. */
	public void readDataFromResultSet(ResultSet rs) throws DSException {
		try {
			for (int c = 0; c < source.length; c++)
				if (source[c] > 0)
					row[c] = read(rs, source[c], metaData.getColumnType(c + 1));
		} catch (SQLException e) {
			throw new DSException(2913, new Object[] { e.getMessage() }, e);
		}
	}

	private static Object read(ResultSet rs, int col, int sqlType) throws SQLException {
		Object v;
		switch (Types.sqlTypeToType(sqlType)) {
		case Types.BIT: v = Boolean.valueOf(rs.getBoolean(col)); break;
		case Types.TINYINT: v = Byte.valueOf(rs.getByte(col)); break;
		case Types.SMALLINT: v = Short.valueOf(rs.getShort(col)); break;
		case Types.INTEGER: v = Integer.valueOf(rs.getInt(col)); break;
		case Types.BIGINT: v = Long.valueOf(rs.getLong(col)); break;
		case Types.FLOAT: v = Float.valueOf(rs.getFloat(col)); break;
		case Types.DOUBLE: v = Double.valueOf(rs.getDouble(col)); break;
		case Types.DECIMAL: v = rs.getBigDecimal(col); break;
		case Types.DATE: { java.sql.Date d = rs.getDate(col); v = d == null ? null : new MirevoDate(d.getTime()); break; }
		case Types.TIME: { java.sql.Time t = rs.getTime(col); v = t == null ? null : new MirevoTime(t.getTime()); break; }
		case Types.TIMESTAMP: {
			java.sql.Timestamp t = rs.getTimestamp(col);
			MirevoTimeStamp ts = t == null ? null : new MirevoTimeStamp(t.getTime());
			if (ts != null)
				ts.setNanos(t.getNanos());
			v = ts;
			break;
		}
		case Types.BINARY: v = rs.getBytes(col); break;
		case Types.BLOB: { byte[] b = rs.getBytes(col); v = b == null ? null : new MirevoBlobBaseBytes(b); break; }
		case Types.CLOB: { String s = rs.getString(col); v = s == null ? null : new MirevoClobBaseString(s); break; }
		default: v = rs.getString(col);
		}
		return rs.wasNull() ? null : v;
	}

	/** Sets the value of a column (a formula's result); null for none. */
	public void setObject(int column, Object value) {
		row[column - 1] = value;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	/** @throws DSException always: the tuple holds only the row being read */
	public void init(int index) throws DSException {
		throw new DSException("the row being read has no index");
	}

	public boolean isNull(int column) {
		return row[column - 1] == null;
	}

	public boolean wasNull() {
		return wasNull;
	}

	public Object getObject(int column) {
		Object v = row[column - 1];
		wasNull = v == null;
		return v;
	}

	private Number number(int column) {
		Object v = getObject(column);
		if (v instanceof Boolean)
			return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
		return v == null ? Integer.valueOf(0) : v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
	}

	public byte getByte(int column) {
		return number(column).byteValue();
	}

	public boolean getBoolean(int column) {
		Object v = getObject(column);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && number(column).intValue() != 0;
	}

	public short getShort(int column) {
		return number(column).shortValue();
	}

	public int getInt(int column) {
		return number(column).intValue();
	}

	public long getLong(int column) {
		return number(column).longValue();
	}

	public float getFloat(int column) {
		return number(column).floatValue();
	}

	public double getDouble(int column) {
		return number(column).doubleValue();
	}

	public BigDecimal getBigDecimal(int column) {
		Object v = getObject(column);
		return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(number(column).toString());
	}

	public String getString(int column) {
		Object v = getObject(column);
		return v == null ? null : v.toString();
	}

	public Date getDate(int column) {
		return (Date) getObject(column);
	}

	public Time getTime(int column) {
		return (Time) getObject(column);
	}

	public Timestamp getTimeStamp(int column) {
		return (Timestamp) getObject(column);
	}

	public Blob getBlob(int column) {
		return (Blob) getObject(column);
	}

	public Clob getClob(int column) {
		return (Clob) getObject(column);
	}

	public byte[] getBytes(int column) {
		return (byte[]) getObject(column);
	}
}
