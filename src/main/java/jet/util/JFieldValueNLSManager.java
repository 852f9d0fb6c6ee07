package jet.util;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The translations of field values of one report view for a locale: a value shown is replaced by
 * its translation when there is one.
 */
public class JFieldValueNLSManager {
	private final Locale locale;
	private final Hashtable translations = new Hashtable();

	public JFieldValueNLSManager(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void putTranslation(String value, String translation) {
		translations.put(value, translation);
	}

	/** The translation of the value, else the value itself. */
	public String translate(String value) {
		String t = value == null ? null : (String) translations.get(value);
		return t == null ? value : t;
	}
}
