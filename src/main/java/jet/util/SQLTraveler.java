package jet.util;

import java.util.Vector;

/**
 * Finds the names of the tables (or views) a SQL statement reads: the items of its FROM lists and
 * the tables after JOIN, outside '...' literals and not subqueries.
 */
public class SQLTraveler {

	/**
	 * Where a table name stands in the statement: start and end (exclusive) of the name without
	 * its quotes, and the leader, the text found at or before start that begins the span to
	 * replace: the opening double quote of a quoted name, else nothing.
	 */
	public static class Position {
		public int start;
		public int end;
		public String leader;

		Position(int start, int end, String leader) {
			this.start = start;
			this.end = end;
			this.leader = leader;
		}
	}

	private static final String[] ENDS = { "WHERE", "GROUP", "ORDER", "HAVING", "UNION", "ON", "INNER", "LEFT", "RIGHT",
			"FULL", "CROSS", "NATURAL", "JOIN", "USING" };

	/** The positions of the table names, in statement order. */
	public static Vector find(String sql) {
		Vector v = new Vector();
		int i = 0;
		boolean inFrom = false, expectTable = false;
		int depth = 0, fromDepth = 0;
		Vector outer = new Vector();
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int e = sql.indexOf('\'', i + 1);
				i = e < 0 ? sql.length() : e + 1;
				continue;
			}
			if (c == '(') {
				depth++;
				expectTable = false;
				i++;
				continue;
			}
			if (c == ')') {
				depth--;
				if (depth < fromDepth) {
					if (!outer.isEmpty() && ((Integer) outer.lastElement()).intValue() == depth) {
						fromDepth = ((Integer) outer.lastElement()).intValue();
						outer.removeElementAt(outer.size() - 1);
						inFrom = true;
					} else
						inFrom = false;
				}
				i++;
				continue;
			}
			if (c == ',' && inFrom && depth == fromDepth) {
				expectTable = true;
				i++;
				continue;
			}
			if (c == '"' || Character.isLetter(c) || c == '_') {
				int start = c == '"' ? i + 1 : i, end;
				if (c == '"') {
					end = sql.indexOf('"', start);
					if (end < 0)
						end = sql.length();
				} else {
					end = start;
					while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'
							|| sql.charAt(end) == '.' || sql.charAt(end) == '$'))
						end++;
				}
				String word = sql.substring(start, end);
				String upper = word.toUpperCase();
				if (c != '"' && upper.equals("FROM")) {
					if (inFrom && depth > fromDepth)
						outer.addElement(Integer.valueOf(fromDepth));
					inFrom = true;
					fromDepth = depth;
					expectTable = true;
				} else if (c != '"' && upper.equals("JOIN")) {
					if (inFrom && depth > fromDepth)
						outer.addElement(Integer.valueOf(fromDepth));
					inFrom = true;
					fromDepth = depth;
					expectTable = true;
				} else if (c != '"' && inFrom && depth == fromDepth && isEnd(upper)) {
					inFrom = !upper.equals("WHERE") && !upper.equals("GROUP") && !upper.equals("ORDER")
							&& !upper.equals("HAVING") && !upper.equals("UNION");
					expectTable = false;
				} else if (expectTable) {
					v.addElement(new Position(start, end, c == '"' ? "\"" : ""));
					expectTable = false;
				}
				i = c == '"' ? Math.min(end + 1, sql.length()) : end;
				continue;
			}
			i++;
		}
		return v;
	}

	private static boolean isEnd(String word) {
		for (int i = 0; i < ENDS.length; i++)
			if (ENDS[i].equals(word))
				return true;
		return false;
	}
}
