package jet.dataengine.groupengine;

/** The group and sort orders and their names in report files. */
public class GroupConstant {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/** The records' own order. */
	public static final int ORIGINAL = 2;

	private static final String[] NAMES = { "ASCENDING", "DESCENDING", "ORIGINAL" };

	private GroupConstant() {
	}

	/** @return the order named (ignoring case), -1 for any other name */
	public static int getOrderForString(String name) {
		for (int i = 0; name != null && i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		return -1;
	}

	/** @return the name of the order, null for an unknown order */
	public static String getStringForOrder(int order) {
		return order >= 0 && order < NAMES.length ? NAMES[order] : null;
	}
}
