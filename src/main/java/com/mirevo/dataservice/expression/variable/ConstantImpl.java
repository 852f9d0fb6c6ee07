package com.mirevo.dataservice.expression.variable;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.variable.IConstant;

/**
 * A constant: its text and SQL type (VARCHAR until set). Its name is the text it was made from.
 * "All" stands for every value (a parameter answered with all); a special field is a value the
 * engine supplies.
 */
public class ConstantImpl extends AbstractVariable implements IConstant {
	private String value;
	private boolean isNull;
	private boolean all;
	private final boolean specialField;

	public ConstantImpl(String value, boolean specialField) {
		super(0x8002, value);
		this.value = value;
		this.isNull = value == null;
		this.specialField = specialField;
		setDataType(Types.VARCHAR);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		this.isNull = value == null;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isAll() {
		return all;
	}

	public void setIsAll(boolean all) {
		this.all = all;
	}

	public boolean isSpecialField() {
		return specialField;
	}

	/** Sets the value to the date in the text form of the constant's type. */
	public void setObjectValue(Date date) {
		String p = getDataType() == Types.DATE ? "yyyy-MM-dd"
				: getDataType() == Types.TIME ? "HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss.SSS";
		setValue(date == null ? null : new SimpleDateFormat(p).format(date));
	}

	/** null, a number as is, anything else in single quotes (quotes doubled). */
	public String toExpString() {
		if (isNull || value == null)
			return "null";
		if (Types.isNumeric(getDataType()) || Types.isBoolean(getDataType()))
			return value;
		return "'" + value.replace("'", "''") + "'";
	}
}
