package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

/**
 * The engine of a catalog query: its statement is its SQL model's (or its SQL text when it has
 * none), with the report's parameters bound and the report's sort as ORDER BY.
 */
public class UPsqlQueryEngine extends UQueryEngine {
	private String statement;

	UPsqlQueryEngine(JetUUniverse universe, String dataSourceName, JetUQueriable query, Vector usedNames, Vector extras,
			Hashtable paramValues, Vector subLinks, boolean reparse) {
		super(universe, dataSourceName, query, usedNames, extras, paramValues, subLinks, reparse);
	}

	/**
	 * Reads the conditions of the query's SQL model; their parameters are added with the very
	 * descriptions the model writes their values from, so values given later reach the statement.
	 */
	protected void addStatementParams() {
		RptPsqlQuery model = ((JetUQuery) queriable).getPsqlQuery();
		if (model == null)
			return;
		model.prepareWhereClauseString(false);
		Hashtable pairs = model.getParameterValuePairs();
		for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
			Object p = e.nextElement();
			if (p instanceof JetUParameter && pairs.get(p) instanceof ParamDesc)
				addParam(((JetUParameter) p).getResourceName(), (ParamDesc) pairs.get(p));
		}
	}

	/** Writes the statement of the query's SQL model (its SQL text when it has none). */
	public void start() {
		RptPsqlQuery model = ((JetUQuery) queriable).getPsqlQuery();
		statement = model == null ? ((JetUQuery) queriable).getSQLString() : model.getSQL();
	}

	public boolean supportOrderBy() {
		return true;
	}

	/** The statement, with ORDER BY for the sort set; null before start. */
	public String getRawSqlStatement() {
		if (statement == null || orderFields.isEmpty())
			return statement;
		StringBuffer sb = new StringBuffer(statement).append(" ORDER BY ");
		for (int i = 0; i < orderFields.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(sqlName((String) orderFields.elementAt(i))).append(' ')
					.append(orderDirections.elementAt(i));
		return sb.toString();
	}
}
