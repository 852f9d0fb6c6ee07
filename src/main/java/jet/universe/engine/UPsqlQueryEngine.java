package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;

/**
 * The engine of a catalog query: its statement comes from the query's SQL model, or is the
 * query's own SQL text when it has no model. The database sorts the rows.
 */
public class UPsqlQueryEngine extends UQueryEngine {

	private JetUQuery query() {
		return (JetUQuery) queriable;
	}

	protected Vector getQueryFields() {
		Vector v = new Vector();
		for (int i = 0; i < queriable.getChildren().size(); i++)
			if (queriable.getChildren().elementAt(i) instanceof JetUQueryField)
				v.addElement(queriable.getChildren().elementAt(i));
		return v;
	}

	protected void collectStatementParams(Hashtable paramsBuff) {
		RptPsqlQuery psql = query().getPsqlQuery();
		String text = psql == null ? query().getSQLString() : psql.sAndExpression + " " + psql.sExtWhere;
		Hashtable params = new Hashtable();
		FileQuery.parseStatement(text, params, new Hashtable(), new Hashtable(), new Vector(), universe, dataSourceName,
				null, null, null);
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			JetUParameter p = (JetUParameter) e.nextElement();
			paramsBuff.put(p.getResourceName(), p);
		}
	}

	/** @throws QueryWhereFormulaGrammarError when the query's condition does not parse */
	protected String makeStatement() throws QueryWhereFormulaGrammarError {
		RptPsqlQuery psql = query().getPsqlQuery();
		if (psql == null)
			return query().getSQLString();
		psql = psql.getCopy();
		psql.bDistinct |= distinct;
		psql.prepareWhereClauseString(false);
		if (psql.getParseErrors() != null)
			throw new QueryWhereFormulaGrammarError(psql.getParseErrors());
		return psql.getRawQueryString(false);
	}

	public boolean supportOrderBy() {
		return true;
	}
}
