package jet.util;

/**
 * One link condition between a main-report column and a linked-report column. Its pattern is
 * five parts separated by {@link #BL_DELIM}: main column, main business-logic column, operator
 * index, linked column, linked business-logic column; missing parts are empty (operator 0).
 */
public class LinkPar {
	/** Separates the parts of a pattern and ends a business-logic column name in a link text. */
	public static final String BL_DELIM = "|";

	public String left = "";
	public String blLeft = "";
	public int oper;
	public String right = "";
	public String blRight = "";

	public LinkPar(String pattern) {
		String[] p = pattern.split(java.util.regex.Pattern.quote(BL_DELIM), -1);
		left = p.length > 0 ? p[0].trim() : "";
		blLeft = p.length > 1 ? p[1].trim() : "";
		oper = p.length > 2 && p[2].trim().length() > 0 ? Integer.parseInt(p[2].trim()) : 0;
		right = p.length > 3 ? p[3].trim() : "";
		blRight = p.length > 4 ? p[4].trim() : "";
	}

	/** The pattern of this condition. */
	public String toString() {
		return left + BL_DELIM + blLeft + BL_DELIM + oper + BL_DELIM + right + BL_DELIM + blRight;
	}
}
