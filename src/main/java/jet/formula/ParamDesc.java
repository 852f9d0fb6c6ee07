package jet.formula;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.parameter.UserInput;
import jet.parameter.definition.Definition;
import jet.parameter.runtime.ParameterRuntime;

/**
 * The description of a report parameter at run time: its name, data type (name and column
 * description), current value (an fArray for a multi-value parameter), the catalog data source it
 * belongs to, its value-list definition and the value list loaded for it (value items and their
 * display texts).
 */
public class ParamDesc implements Cloneable {
	/** The parameter's name. */
	public String name;
	/** The name of its data type, e.g. "String", "Number", "Date". */
	public String type;

	private DbColDesc colDesc;
	private DbValue value;
	private String dataSource;
	private String securityEntry;
	private boolean distinct;
	private boolean multipleValue;
	private boolean allowAll;
	private boolean allSelected;
	private String binding;
	private Vector importParams = new Vector();
	private String column;
	private Vector columns = new Vector();
	private int beColumn;
	private boolean columnCal;
	private String defaultValue;
	private Definition definition = new Definition(this);
	private ParameterRuntime parameterRuntime = new ParameterRuntime(this);
	private Vector valueList = new Vector();
	private Vector displayList = new Vector();

	/**
	 * @param name    the parameter's name
	 * @param type    the name of its data type
	 * @param colDesc the description of its values
	 */
	public ParamDesc(String name, String type, DbColDesc colDesc) {
		this.name = name;
		this.type = type;
		this.colDesc = colDesc;
		this.value = DbValue.makeDbValue(colDesc);
	}

	public String getName() {
		return name;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public DbValue getValue() {
		return value;
	}

	/** Copies v into the parameter's value (a null v makes it null). */
	public void set(DbValue v) {
		if (v instanceof jet.formula.fArray && !(value instanceof jet.formula.fArray)) {
			value = (DbValue) v.clone();
		} else if (v == null) {
			value.setNull();
		} else {
			value.set(v);
		}
	}

	/**
	 * Sets the value from the user's input text, read as the parameter's data type: a date or time
	 * in the locale's format (the one its values are shown with) or else in its type's own text
	 * form. The date is the one selected with the input; plain text input doesn't need it.
	 */
	public void setValue(UserInput input, Date selectedDate, Locale locale) {
		value = parse(input, locale);
	}

	/** Sets a multi-value parameter's value from the user's inputs: an fArray of them. */
	public void setValue(UserInput[] inputs, Date selectedDate, Locale locale) {
		DbValue[] items = new DbValue[inputs.length];
		for (int i = 0; i < inputs.length; i++)
			items[i] = parse(inputs[i], locale);
		value = new fArray(colDesc, items, false);
	}

	private DbValue parse(UserInput input, Locale locale) {
		DbValue v = DbValue.makeDbValue(colDesc);
		if (input != null && input.getUserInput() != null) {
			String text = input.getUserInput().trim();
			ParsePosition pos = new ParsePosition(0);
			Date d = null;
			if (v instanceof DbDateTime && locale != null) {
				SimpleDateFormat f = new SimpleDateFormat(getDefaultDateFormat(locale), locale);
				f.setLenient(false);
				d = f.parse(text, pos);
			}
			if (d != null && pos.getIndex() == text.length())
				((DbDateTime) v).set(d.getTime());
			else
				v.setValue(input.getUserInput());
		}
		return v;
	}

	/** The date pattern the parameter's values are shown with in the locale. */
	public String getDefaultDateFormat(Locale locale) {
		DateFormat f;
		if (colDesc.getSqlType() == java.sql.Types.TIME)
			f = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		else if (colDesc.getSqlType() == java.sql.Types.TIMESTAMP)
			f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		else
			f = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "yyyy-MM-dd";
	}

	/**
	 * The text a value is shown with: dates in the locale's date format, other values as their
	 * text; null for a null value.
	 */
	public String getDisplayValue(DbValue v, Locale locale) {
		if (v == null || v.isNull())
			return null;
		if (v instanceof DbDateTime)
			return new SimpleDateFormat(getDefaultDateFormat(locale), locale).format(((DbDateTime) v).toUtilDate());
		return v.toString();
	}

	/** The display texts of a multi-value parameter's elements. */
	public String[] getMultiDisplayValue(fArray array, Locale locale) {
		String[] texts = new String[array.value.length];
		for (int i = 0; i < texts.length; i++)
			texts[i] = getDisplayValue(array.value[i], locale);
		return texts;
	}

	/** The display texts of the current value: one per element of a multi-value parameter. */
	public String[] getDisplayValues(Locale locale) {
		if (value instanceof fArray)
			return getMultiDisplayValue((fArray) value, locale);
		return new String[] {getDisplayValue(value, locale)};
	}

	/** The texts of a multi-value parameter's elements, or null when it has no array value. */
	public String[] getMultiStrValue() {
		if (!(value instanceof fArray) || value.isNull())
			return null;
		DbValue[] items = ((fArray) value).value;
		String[] texts = new String[items.length];
		for (int i = 0; i < texts.length; i++)
			texts[i] = items[i].toString();
		return texts;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Sets the value from the value list's item at index (the default value of a parameter whose
	 * values come from a column); an index out of the list leaves the value as it is.
	 */
	public void setDefaultValue(int index) {
		if (index >= 0 && index < valueList.size())
			set((DbValue) valueList.elementAt(index));
	}

	/** Stores the loaded value list: the value items and, at the same index, their display texts. */
	public void setValueList(Vector values, Vector displays) {
		valueList = values == null ? new Vector() : values;
		displayList = displays == null ? new Vector() : displays;
	}

	public Vector getValueList() {
		return valueList;
	}

	public Vector getDisplayList() {
		return displayList;
	}

	/** The runtime of the parameter's value list (its fetcher and cascading parameters). */
	public ParameterRuntime getParameterRuntime() {
		return parameterRuntime;
	}

	public Definition getDefinition() {
		return definition;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	/** The name of the record-security entry the value list is filtered by, or null. */
	public String getSecurityEntry() {
		return securityEntry;
	}

	public void setSecurityEntry(String securityEntry) {
		this.securityEntry = securityEntry;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public boolean isMultipleValue() {
		return multipleValue;
	}

	public void setMultipleValue(boolean multipleValue) {
		this.multipleValue = multipleValue;
	}

	/** Whether the user may answer "all values". */
	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	/** The name of the parameter this one is bound to, or null. */
	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	/** The names of the parameters this one imports. */
	public Vector getImportParams() {
		return importParams;
	}

	/** The column the parameter's values come from. */
	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/** The columns shown with the values. */
	public Vector getColumns() {
		return columns;
	}

	/** How the parameter takes part in the report: 4 when it gives its default from the value list. */
	public int getBeColumn() {
		return beColumn;
	}

	public void setBeColumn(int beColumn) {
		this.beColumn = beColumn;
	}

	/** Whether the parameter's value names a column (a group or field chosen by the user). */
	public boolean isColumnCal() {
		return columnCal;
	}

	public void setColumnCal(boolean columnCal) {
		this.columnCal = columnCal;
	}

	/**
	 * A copy with its own value, lists, definition (the bind column and sort info copied) and
	 * value-list runtime (fetcher and used parameters copied).
	 */
	public Object clone() {
		try {
			ParamDesc p = (ParamDesc) super.clone();
			p.value = value == null ? null : (DbValue) value.clone();
			p.importParams = (Vector) importParams.clone();
			p.columns = (Vector) columns.clone();
			p.valueList = (Vector) valueList.clone();
			p.displayList = (Vector) displayList.clone();
			p.definition = new Definition(p);
			definition.copyTo(p.definition);
			p.parameterRuntime = new ParameterRuntime(p);
			parameterRuntime.copyTo(p.parameterRuntime);
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return name + "(" + type + ")=" + value;
	}
}
