package jet.export.util;

import java.awt.Color;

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

	/** The named colour property of the result's template; null when it has none. */
	public static Color getColorPropertyByName(JRObjectResult result, String name) {
		JetProperty p = result.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		return v instanceof Color ? (Color) v : null;
	}

	/** The named number property of the result's template as an int; 0 when it has none. */
	public static int getIntPropertyByName(JRObjectResult result, String name) {
		JetProperty p = result.getPropertyByName(name);
		Object v = p == null ? null : p.getObject();
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
