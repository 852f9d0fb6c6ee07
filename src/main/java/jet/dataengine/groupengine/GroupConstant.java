package jet.dataengine.groupengine;

/**
 * The orders a group or sort key can have, as codes and as the names that report objects store
 * ("ASCENDING", "DESCENDING", "ORIGINAL").
 */
public class GroupConstant {
	public static final int ORDER_ASCENDING = 0;
	public static final int ORDER_DESCENDING = 1;
	public static final int ORDER_ORIGINAL = 2;

	private static final String[] ORDER_NAMES = { "ASCENDING", "DESCENDING", "ORIGINAL" };

	/** The code of an order name (any case), or -1 for no known order. */
	public static int getOrderForString(String name) {
		for (int i = 0; name != null && i < ORDER_NAMES.length; i++) {
			if (ORDER_NAMES[i].equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return -1;
	}

	/** The name of an order code, or "" for no known order. */
	public static String getStringForOrder(int order) {
		return order >= 0 && order < ORDER_NAMES.length ? ORDER_NAMES[order] : "";
	}
}
