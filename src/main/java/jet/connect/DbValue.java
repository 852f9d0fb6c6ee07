package jet.connect;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A typed, nullable cell value described by a {@link DbColDesc}. Subclasses hold the value of one
 * SQL type family; {@link #makeDbValue(DbColDesc)} makes the holder for a column.
 */
public abstract class DbValue implements Cloneable, Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	/** True while the value is SQL NULL. */
	public boolean bNull = true;
	protected DbColDesc colDesc;

	protected DbValue(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	/** Makes the value holder for a column's SQL type; the value starts null. */
	public static DbValue makeDbValue(DbColDesc desc) {
		switch (desc.sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return new DbBit(desc);
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return new DbInteger(desc);
		case Types.BIGINT:
			return new DbBigInt(desc);
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new DbDecimal(desc);
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DbDouble(desc);
		case Types.DATE:
			return new DbDate(desc);
		case Types.TIME:
			return new DbTime(desc);
		case Types.TIMESTAMP:
			return new DbDateTime(desc);
		default:
			return new DbChar(desc);
		}
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	public int getSqlType() {
		return colDesc.sqlType;
	}

	public boolean isNull() {
		return bNull;
	}

	public void setNull() {
		bNull = true;
	}

	/** Copies the value (or its null state) of another holder into this one. */
	public abstract void set(DbValue value);

	/** Reads the value of column colIndex (1-based) of the result set's current row. */
	public abstract void set(ResultSet rs, int colIndex) throws SQLException;

	/** Copies the value (or its null state) of another holder into this one, as {@link #set(DbValue)}. */
	public void setValue(DbValue value) {
		set(value);
	}

	/** Sets the value from its text form; null sets SQL NULL. */
	public abstract void setValue(String text);

	/** @return the value as a Java object, null when the value is null */
	public abstract Object getObject();

	/** Compares the non-null values of two holders of the same type. */
	protected abstract int compareValue(DbValue other);

	/** Null sorts first; values compare by {@link #compareValue(DbValue)}. */
	public int compareTo(Object o) {
		DbValue other = (DbValue) o;
		if (isNull() || other == null || other.isNull()) {
			boolean otherNull = other == null || other.isNull();
			return isNull() ? (otherNull ? 0 : -1) : 1;
		}
		return compareValue(other);
	}

	public boolean equals(Object o) {
		return o instanceof DbValue && o.getClass() == getClass() && compareTo(o) == 0;
	}

	public int hashCode() {
		Object v = getObject();
		return v == null ? 0 : v.hashCode();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** @return the value's text, "" when null */
	public String toString() {
		return bNull ? "" : String.valueOf(getObject());
	}
}
