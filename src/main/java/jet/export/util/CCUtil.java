package jet.export.util;

import jet.controls.JetProperty;
import jet.datastream.JRObjectResult;

/**
 * Reads the template properties of results for the exporters.
 */
public class CCUtil {
	private CCUtil() {
	}

	/** The named boolean property of the result's template; false when it has none. */
	public static boolean getBooleanPropertyByName(JRObjectResult result, String name) {
		JetProperty p = result.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.parseBoolean(String.valueOf(v));
	}
}
