package jet.lc;

import jet.report.JetRptTemplateContainer;

/**
 * A configured group of page objects laid out together; fields inside one follow the rules of
 * their configuration rather than those of a table or banded object.
 */
public class LCConfiguration extends JetRptTemplateContainer {
	public String getInstancePrefix() {
		return "LCConfiguration";
	}
}
