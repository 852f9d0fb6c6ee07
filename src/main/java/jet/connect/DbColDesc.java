package jet.connect;

import java.io.Serializable;

/**
 * Describes one column of a record: name, SQL type (java.sql.Types), precision, scale,
 * nullability (ResultSetMetaData values) and flags, with the column's place in its record.
 */
public class DbColDesc implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/** Flag bit: the column's value is only complete once its group is complete. */
	public static final int FLAG_GROUPABLE = 1;

	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;
	public int flag;
	private int colIndex;
	private String realColName;

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getNullable() {
		return nullable;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isGroupable() {
		return (flag & FLAG_GROUPABLE) != 0;
	}

	/**
	 * @return the name of the data the column holds (TABLE_COLUMN for a column taken from a
	 *         table's field), null for a computed column
	 */
	public String getRealColName() {
		return realColName;
	}

	public void setRealColName(String realColName) {
		this.realColName = realColName;
	}

	/** @return the 1-based index of the column in its result set */
	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return "DbColDesc[" + colName + ", type=" + sqlType + ", precision=" + precision + ", scale=" + scale
				+ ", nullable=" + nullable + ", flag=" + flag + "]";
	}
}
