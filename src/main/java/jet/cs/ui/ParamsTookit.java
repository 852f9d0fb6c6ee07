package jet.cs.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Checks of the parameter values the parameter dialog gives for a report.
 */
public class ParamsTookit {
	private static final String MULTIPLE = "_isMultiple_";

	/**
	 * Refuses a multi-value parameter that was given no value.
	 *
	 * @param values the values as the dialog gives them ("jrs.param$" + name, and
	 *               "_isMultiple_jrs.param$" + name for a multi-value parameter)
	 * @param rptProps the report the values are for, named in the message
	 * @return the message, or null when the values are valid
	 */
	public static String validateParameter(Hashtable values, String rptProps) {
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(MULTIPLE)) {
				String[] v = (String[]) values.get(key.substring(MULTIPLE.length()));
				if (v == null || v.length == 0)
					return "No value for " + key.substring(MULTIPLE.length() + "jrs.param$".length())
							+ (rptProps == null ? "" : " (" + rptProps + ")");
			}
		}
		return null;
	}
}
