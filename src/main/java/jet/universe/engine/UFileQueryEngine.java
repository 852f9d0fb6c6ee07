package jet.universe.engine;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUFileQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.psql.FileQuery;

/**
 * The engine of a file query: its statement is the query's SQL text with its @names (parameters,
 * formulas, fields) resolved.
 */
public class UFileQueryEngine extends UQueryEngine {
	private String statement;

	UFileQueryEngine(JetUUniverse universe, String dataSourceName, JetUQueriable query, Vector usedNames, Vector extras,
			Hashtable paramValues, Vector subLinks, boolean reparse) {
		super(universe, dataSourceName, query, usedNames, extras, paramValues, subLinks, reparse);
	}

	public void start() {
		statement = FileQuery.getResolvedStatement(((JetUFileQuery) queriable).getSQLString(), null, universe,
				dataSourceName, universe.getDatabase(dataSourceName).getConnection(),
				universe.getDatabase(dataSourceName).getConnection().getSupportInfo(), null, null);
	}

	/** False: the statement is written without the report's sort, so the rows come in file order. */
	public boolean supportOrderBy() {
		return false;
	}

	public String getRawSqlStatement() {
		return statement;
	}
}
