package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * An array value of the formula language and of multi-value parameters: its elements, all of the
 * SQL type of its description. isAll tells that the array stands for every value (a parameter
 * answered with "all"). The text form is the elements' texts joined by commas.
 */
public class fArray extends DbValue {
	private static final long serialVersionUID = 1L;

	public DbValue[] value = new DbValue[0];
	private boolean all;

	/**
	 * @param colDesc the description of the elements
	 * @param value   the elements
	 * @param all     whether the array stands for every value
	 */
	public fArray(DbColDesc colDesc, DbValue[] value, boolean all) {
		super(colDesc);
		this.value = value;
		this.all = all;
		bNull = value == null;
	}

	/**
	 * A null array of no elements (the initial value of a formula's array variable).
	 */
	public fArray() {
		super(new DbColDesc(null, java.sql.Types.VARCHAR, 0, 0, 1));
	}

	public boolean isAll() {
		return all;
	}

	private DbValue element(String text) {
		DbValue v = DbValue.makeDbValue(colDesc);
		v.setValue(text);
		return v;
	}

	public void set(DbValue v) {
		if (v instanceof fArray) {
			fArray a = (fArray) v;
			value = a.value == null ? null : (DbValue[]) a.value.clone();
			all = a.all;
			bNull = a.bNull;
		} else if (v == null || v.isNull()) {
			setNull();
		} else {
			value = new DbValue[] {element(v.toString())};
			all = false;
			bNull = false;
		}
	}

	/**
	 * Reads a SQL ARRAY column.
	 */
	public void set(ResultSet rs, int colIndex) throws SQLException {
		java.sql.Array a = rs.getArray(colIndex);
		if (a == null) {
			setNull();
			return;
		}
		Object[] items = (Object[]) a.getArray();
		value = new DbValue[items.length];
		for (int i = 0; i < items.length; i++) {
			value[i] = element(items[i] == null ? null : items[i].toString());
		}
		bNull = false;
	}

	public void setValue(String text) {
		if (text == null) {
			setNull();
			return;
		}
		String[] items = text.length() == 0 ? new String[0] : text.split(",");
		value = new DbValue[items.length];
		for (int i = 0; i < items.length; i++) {
			value[i] = element(items[i].trim());
		}
		bNull = false;
	}

	public Object getObject() {
		return bNull ? null : value;
	}

	/**
	 * Compares element by element; a shorter array that is a prefix of the other comes first.
	 */
	protected int compareValue(DbValue other) {
		DbValue[] o = ((fArray) other).value;
		for (int i = 0; i < Math.min(value.length, o.length); i++) {
			int c = value[i].compareTo(o[i]);
			if (c != 0) {
				return c;
			}
		}
		return value.length - o.length;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; value != null && i < value.length; i++) {
			sb.append(i > 0 ? "," : "").append(value[i]);
		}
		return sb.toString();
	}
}
