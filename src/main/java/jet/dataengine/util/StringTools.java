package jet.dataengine.util;

/**
 * String helpers of the data engine: emptiness tests, case-insensitive search and replace, and
 * the reading of @name / @"name" references in query and formula text.
 */
public class StringTools {
	private StringTools() {
	}

	/** @return true for null and "" */
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/** @return true for null and for text that is only whitespace */
	public static boolean isEmptyStringWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** @return the text without leading and trailing whitespace; null stays null */
	public static String trimBlankSpace(String s) {
		return s == null ? null : s.trim();
	}

	/** @return the first index of sub in s, ignoring case; -1 when absent */
	public static int indexOf4IngnoreCase(String s, String sub) {
		return indexOf4IngnoreCase(s, sub, 0);
	}

	/** @return the first index of sub in s at or after from, ignoring case; -1 when absent */
	public static int indexOf4IngnoreCase(String s, String sub, int from) {
		int max = s.length() - sub.length();
		for (int i = Math.max(from, 0); i <= max; i++) {
			if (s.regionMatches(true, i, sub, 0, sub.length()))
				return i;
		}
		return -1;
	}

	/** Replaces every occurrence of target in s, ignoring case, by replacement. */
	public static String replaceAllIngnoreCase(String s, String target, String replacement) {
		if (s == null || isEmptyString(target))
			return s;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int i;
		while ((i = indexOf4IngnoreCase(s, target, from)) >= 0) {
			sb.append(s, from, i).append(replacement);
			from = i + target.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	/** Replaces the first occurrence of target at or after from by replacement. */
	public static String replace(String s, String target, String replacement, int from) {
		int i = s.indexOf(target, Math.max(from, 0));
		if (i < 0)
			return s;
		return s.substring(0, i) + replacement + s.substring(i + target.length());
	}

	/** @return true when s is at least two characters long and starts and ends with c */
	public static boolean isStartAndEndWithSpecialChar(String s, char c) {
		return s != null && s.length() >= 2 && s.charAt(0) == c && s.charAt(s.length() - 1) == c;
	}

	/** Removes c from both ends of s when it stands at both; any other text is returned as is. */
	public static String removeChar4BeginAndEnd(String s, char c) {
		return isStartAndEndWithSpecialChar(s, c) ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * Removes one pair of parentheses that encloses the whole (trimmed) text; "(a) or (b)" keeps
	 * its parentheses since the first one closes before the end.
	 */
	public static String removeBeginAndEndParentheses(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		if (t.length() < 2 || t.charAt(0) != '(' || t.charAt(t.length() - 1) != ')')
			return s;
		int depth = 0;
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);
			if (ch == '(')
				depth++;
			else if (ch == ')' && --depth == 0 && i < t.length() - 1)
				return s;
		}
		return t.substring(1, t.length() - 1);
	}

	/**
	 * Finds the next reference @name or @"name" at or after from. The name (without quotes) is
	 * appended to name; the result is the index just after its '@', or -1 when there is none.
	 * A name is a run of letters, digits and '_'.
	 */
	public static int getReferenceIndex(String s, int from, StringBuffer name) {
		for (int i = s.indexOf('@', Math.max(from, 0)); i >= 0 && i < s.length() - 1; i = s.indexOf('@', i + 1)) {
			int start = i + 1;
			if (s.charAt(start) == '"') {
				int end = s.indexOf('"', start + 1);
				if (end > start + 1) {
					name.append(s, start + 1, end);
					return start;
				}
				continue;
			}
			int end = start;
			while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
				end++;
			if (end > start) {
				name.append(s, start, end);
				return start;
			}
		}
		return -1;
	}
}
