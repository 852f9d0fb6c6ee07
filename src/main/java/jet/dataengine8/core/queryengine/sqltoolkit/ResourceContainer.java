package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * The names a query's text may refer to in a data source of a catalog: parameters, queries,
 * formulas, where portions and fields. {@link #containsIgnoreCase(String)} looks a name up; after
 * a match, {@link #getStringValue()} gives what the name stands for in the text (a parameter's
 * value, the one supplied in the parameter value list before the catalog's, a query's SQL in
 * brackets, a formula's text, a where portion's condition, a field's name) and the was* methods
 * tell which kind it was.
 */
public class ResourceContainer {
	private static final int NONE = 0, PARAMETER = 1, QUERY = 2, FORMULA = 3, WHERE_PORTION = 4, FIELD = 5;

	private final JetUUniverse universe;
	private final JetUDatabase database;
	private final ParameterValueList parameterValues;
	private final JetUFormula[] formulas;
	private int kind = NONE;
	private String stringValue;

	public ResourceContainer(JetUUniverse universe, String dataSourceName, ParameterValueList parameterValues)
			throws DSException {
		this(universe, dataSourceName, parameterValues, null);
	}

	/**
	 * @param formulas formulas looked at before the data source's own ones (may be null)
	 * @throws DSException when the catalog has no such data source
	 */
	public ResourceContainer(JetUUniverse universe, String dataSourceName, ParameterValueList parameterValues,
			JetUFormula[] formulas) throws DSException {
		this.universe = universe;
		this.database = universe == null ? null : universe.getDatabase(dataSourceName);
		if (database == null)
			throw new DSException("no data source " + dataSourceName);
		this.parameterValues = parameterValues == null ? ParameterValueList.NULL_ParameterList : parameterValues;
		this.formulas = formulas == null ? new JetUFormula[0] : formulas;
	}

	/**
	 * Looks the name up, ignoring case, as a parameter, a query, a formula, a where portion and a
	 * field in that order.
	 * 
	 * @return true when found; the found kind and text are kept until the next look-up
	 */
	public boolean containsIgnoreCase(String name) {
		kind = NONE;
		stringValue = null;
		if (name == null)
			return false;
		JetUParameter p = database.getParameterByResourceName(name);
		if (p != null) {
			DbValue v = p.getValue();
			for (int i = 0; i < parameterValues.size(); i++)
				if (parameterValues.get(i) instanceof ParamDesc
						&& ((ParamDesc) parameterValues.get(i)).getName().equalsIgnoreCase(p.getResourceName()))
					v = ((ParamDesc) parameterValues.get(i)).getValue();
			return found(PARAMETER, v == null || v.isNull() ? "" : v.toString());
		}
		JetUQuery q = database.GetQueryByResourceName(name);
		if (q != null)
			return found(QUERY, " ( " + q.getSQLString() + " ) ");
		for (int i = 0; i < formulas.length; i++)
			if (name.equalsIgnoreCase(formulas[i].getResourceName()))
				return found(FORMULA, formulas[i].getExpression());
		JetUFormula f = database.getFormulaByResourceName(name);
		if (f != null)
			return found(FORMULA, f.getExpression());
		String where = universe.getWherePortion(name);
		if (where != null)
			return found(WHERE_PORTION, where);
		JetUResourceEntity r = database.getResourceByName(name);
		if (r instanceof JetUDBField)
			return found(FIELD, r.getResourceName());
		return false;
	}

	private boolean found(int kind, String value) {
		this.kind = kind;
		this.stringValue = value;
		return true;
	}

	/** @return what the last name found stands for, null when it was not found */
	public String getStringValue() {
		return stringValue;
	}

	public boolean wasParameter() {
		return kind == PARAMETER;
	}

	public boolean wasQuery() {
		return kind == QUERY;
	}

	public boolean wasFormula() {
		return kind == FORMULA;
	}

	public boolean wasWherePortion() {
		return kind == WHERE_PORTION;
	}

	public boolean wasField() {
		return kind == FIELD;
	}

	/** @return the names of the parameters of a stored procedure of the data source (none when there is no such procedure) */
	public static String[] getProcedureParameterNames(JetUUniverse universe, String dataSourceName, String procedureName) {
		JetUQueriable proc = universe.getQueriableByResourceName(dataSourceName, procedureName);
		Vector names = new Vector();
		if (proc != null)
			for (int i = 0; i < proc.getChildren().size(); i++)
				if (proc.getChildren().elementAt(i) instanceof JetUProcParameter)
					names.addElement(((JetUProcParameter) proc.getChildren().elementAt(i)).getResourceName());
		String[] ret = new String[names.size()];
		names.copyInto(ret);
		return ret;
	}
}
