package jet.dataengine8.util;

/** Shared constant values of the data engine. */
public final class SFT {
	/** The empty string array (for toArray). */
	public static final String[] ZERO_STRING_ARRAY = new String[0];

	private SFT() {
	}
}
