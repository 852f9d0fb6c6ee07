package jet.universe;

/**
 * Small questions about catalog objects.
 */
public class UniverseUtil {

	/**
	 * True when the queriable may run on a connection given at run time instead of its catalog
	 * one: queries and procedures of a JDBC data source.
	 */
	public static boolean supportUserConnection(JetUQueriable queriable) {
		if (!(queriable instanceof JetUQuery) && !(queriable instanceof JetUProcedure))
			return false;
		JetUDatabase db = queriable.getDatabase();
		return db != null && db.getConnection() instanceof JetUJDBCConnection;
	}

	/**
	 * The text with its references to a field or formula (@name or @"name", outside '...'
	 * literals) renamed from oldName to newName (ignoring case); null when there is none.
	 */
	public static String replaceName(String text, String oldName, String newName) {
		return replaceRefs(text, '@', oldName, newName);
	}

	/** As replaceName, for parameter references (:name or :"name"). */
	public static String replaceParamName(String text, String oldName, String newName) {
		return replaceRefs(text, ':', oldName, newName);
	}

	private static String replaceRefs(String text, char mark, String oldName, String newName) {
		if (text == null || oldName == null || newName == null)
			return null;
		StringBuffer sb = new StringBuffer();
		boolean changed = false, inLiteral = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\'')
				inLiteral = !inLiteral;
			if (!inLiteral && c == mark && i + 1 < text.length()) {
				boolean quoted = text.charAt(i + 1) == '"';
				int start = quoted ? i + 2 : i + 1, end;
				if (quoted) {
					end = text.indexOf('"', start);
				} else {
					end = start;
					while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'))
						end++;
				}
				if (end > start && text.substring(start, end).equalsIgnoreCase(oldName)) {
					boolean plain = !quoted && newName.matches("[A-Za-z_][A-Za-z0-9_]*");
					sb.append(mark).append(plain ? newName : '"' + newName + '"');
					i = quoted ? end + 1 : end;
					changed = true;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return changed ? sb.toString() : null;
	}
}
