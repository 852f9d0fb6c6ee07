package jet.util.nls;

import java.util.Locale;

/**
 * What a run applies national language support with: the locale whose translations of a
 * report's texts are used.
 */
public class NLSApplyParam {
	private final Locale locale;

	public NLSApplyParam(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
