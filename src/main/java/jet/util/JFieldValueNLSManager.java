package jet.util;

import java.util.Locale;

/**
 * The translations of the field values of one report view, for the locale of its run. The
 * translated texts stay behind their keys in this build, so a value is shown as it is.
 */
public class JFieldValueNLSManager {
	private final Locale locale;

	public JFieldValueNLSManager(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
