package jet.util;

/**
 * Codes of value conversions; {@link #UNKNOWN} marks a setting not yet known.
 */
public class Converter {
	public static final int UNKNOWN = -1;
}
