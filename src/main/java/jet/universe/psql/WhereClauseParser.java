package jet.universe.psql;

import toolkit.db.sql.WCParser;

/**
 * Parses the WHERE conditions of catalog queries; a timeout of 0 parses on the caller's thread
 * with no time limit.
 */
public class WhereClauseParser extends WCParser {
	public WhereClauseParser(int timeout) {
		super(timeout);
	}
}
