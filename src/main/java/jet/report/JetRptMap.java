package jet.report;

import jet.controls.JetString;

/**
 * An image map: a picture ("Image") with clickable areas ({@link JetRptArea} children).
 */
public class JetRptMap extends JetRptDataContainer {
	public JetString image;

	public JetRptMap() {
		image = new JetString(this, "Image", "");
	}
}
