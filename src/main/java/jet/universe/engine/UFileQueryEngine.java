package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUFileQuery;
import jet.universe.JetUParameter;
import jet.universe.psql.FileQuery;

/**
 * The engine of a file query: its statement is the query's text; the rows are read in file
 * order, so the statement does not sort them.
 */
public class UFileQueryEngine extends UQueryEngine {

	protected Vector getQueryFields() {
		return ((JetUFileQuery) queriable).getFields();
	}

	protected void collectStatementParams(Hashtable paramsBuff) {
		Hashtable params = new Hashtable();
		FileQuery.parseStatement(makeStatement(), params, new Hashtable(), new Hashtable(), new Vector(), universe,
				dataSourceName, null, null, null);
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			JetUParameter p = (JetUParameter) e.nextElement();
			paramsBuff.put(p.getResourceName(), p);
		}
	}

	protected String makeStatement() {
		return ((JetUFileQuery) queriable).getSQLString();
	}

	public boolean supportOrderBy() {
		return false;
	}
}
