package jet.rptservice.util;

/**
 * Helpers of the data set query builder over the conditions and data of a data set's query.
 */
public class DataTools {
	/**
	 * Whether any of the where texts (a where portion, a where name, a security policy) holds a
	 * condition, i.e. is more than blanks.
	 */
	public static boolean hasWhereStr(String wherePortion, String whereName, String policy) {
		return hasText(wherePortion) || hasText(whereName) || hasText(policy);
	}

	private static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}
}
