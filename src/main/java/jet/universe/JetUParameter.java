package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;

/**
 * A catalog parameter. Its value list may be bound to a query and depend on other parameters
 * (cascading parameters); objName and objParamName bind it to a parameter of a table object.
 */
public class JetUParameter extends JetUResourceEntity {

	/**
	 * The data type of the value by its formula name: Integer, BigInt, Number, Currency, Boolean,
	 * String, Date, Time, DateTime or Binary.
	 */
	public JetString type = new JetString(this, "Type", "String");
	public JetBoolean isMultipleValue = new JetBoolean(this, "IsMultipleValue");
	/** The table object whose parameter this one feeds, or null. */
	public JetString objName = new JetString(this, "ObjName");
	/** The name of that object's parameter. */
	public JetString objParamName = new JetString(this, "ObjParamName");
	/** The names of the parameters this one's value list depends on. */
	public JetVector referParams = new JetVector(this, "ReferParams");

	/** The query whose column gives the parameter's value list, or null. */
	public JetString bindQuery = new JetString(this, "BindQuery");
	/** The column of bindQuery that gives the values. */
	public JetString bindColumn = new JetString(this, "BindColumn");
	/** The columns of bindQuery shown with each value. */
	public JetVector displayColumns = new JetVector(this, "DisplayColumns");

	private DbValue value;

	public JetUParameter(String name) {
		super(name);
	}

	/** The parameter's current value, or null when none is set. */
	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	/** The SQL type (java.sql.Types) of the parameter's data type. */
	public int getSqlType() {
		String[] names = { "Integer", "BigInt", "Number", "Currency", "Boolean", "Date", "Time", "DateTime", "Binary" };
		int[] types = { java.sql.Types.INTEGER, java.sql.Types.BIGINT, java.sql.Types.DOUBLE, java.sql.Types.DECIMAL,
				java.sql.Types.BOOLEAN, java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP,
				java.sql.Types.VARBINARY };
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(type.get()))
				return types[i];
		return java.sql.Types.VARCHAR;
	}

	/**
	 * A description of the parameter for a report: name, data type name (String, Number, ...),
	 * column description, and the current value when one is set.
	 */
	public ParamDesc getParamDesc() {
		ParamDesc pd = new ParamDesc(getResourceName(), DataTypeDef.toString(DataTypeDef.sqlTypeToDataType(getSqlType())),
				getColDesc());
		if (value != null)
			pd.set(value);
		return pd;
	}

	/**
	 * Binds the report parameter's value list to this parameter's query column (with its display
	 * columns) when one is set; conn may be null, as the binding comes from the catalog.
	 */
	public void bindQueryToParameter(ParamDesc pd, java.sql.Connection conn) {
		if (bindQuery.get() != null && bindColumn.get() != null)
			pd.getDefinition().defineBindColumn(bindQuery.get(), bindColumn.get(), new Vector(displayColumns.get()));
	}

	/** The parameter as a formula symbol: a parameter (kind 7) of its value's data type. */
	public SymbolInfo getInfo() {
		return new SymbolInfo(getResourceName(), null, DataTypeDef.sqlTypeToDataType(getSqlType()), 0, 7, 0, false,
				getPrecision(), getScale());
	}

	/**
	 * Puts into result (name to parameter) every parameter this one depends on, directly or
	 * through others; visited guards against loops and may be null.
	 */
	public void getAllReferP(JetUUniverse universe, String dataSourceName, Vector visited, Hashtable result) {
		if (visited == null)
			visited = new Vector();
		if (visited.contains(this))
			return;
		visited.addElement(this);
		JetUDatabase db = universe.getDatabase(dataSourceName);
		Vector names = referParams.get();
		for (int i = 0; db != null && i < names.size(); i++) {
			JetUParameter p = db.getParameterByResourceName((String) names.elementAt(i));
			if (p != null && !result.containsKey(p.getResourceName())) {
				result.put(p.getResourceName(), p);
				p.getAllReferP(universe, dataSourceName, visited, result);
			}
		}
	}
}
