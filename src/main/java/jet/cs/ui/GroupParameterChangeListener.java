package jet.cs.ui;

import java.util.Locale;
import java.util.StringTokenizer;

import jet.formula.ParamDesc;
import jet.parameter.UserInput;

/**
 * Takes a parameter's text from the parameter dialog into its {@link ParamDesc}, read in the
 * dialog's locale: one value, or for a multi-value parameter the comma-separated values.
 */
public class GroupParameterChangeListener {
	private Locale locale = Locale.getDefault();

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Sets the parameter's value from the text the user entered for it. */
	public void valueChanged(ParamDesc desc, String text) {
		if (desc.isMultipleValue()) {
			StringTokenizer st = new StringTokenizer(text, ",");
			UserInput[] inputs = new UserInput[st.countTokens()];
			for (int i = 0; i < inputs.length; i++) {
				String item = st.nextToken().trim();
				inputs[i] = () -> item;
			}
			desc.setValue(inputs, null, locale);
		} else {
			desc.setValue(() -> text, null, locale);
		}
	}
}
