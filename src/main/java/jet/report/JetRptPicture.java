package jet.report;

import jet.controls.JetString;

/**
 * A picture on a report page: the image file or resource it shows ("PictureName").
 */
public class JetRptPicture extends JetRptBox {
	public JetString pictureName;

	public JetRptPicture() {
		pictureName = new JetString(this, "PictureName", "");
	}

	public String getInstancePrefix() {
		return "Picture";
	}
}
