package jet.report.mode.common;

import jet.controls.JetProperty;

/**
 * A way of showing a field's value (text, image, bar, check box…), identified by its render type.
 */
public interface RptRenderer {
	int getRenderType();

	/** The renderer's property of this name, or null. */
	JetProperty getRenderPropertyByName(String name);
}
