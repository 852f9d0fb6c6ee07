package jet.report;

import jet.controls.JetImgProperty;

/**
 * A picture on a report page: the image file or resource it shows ("PictureName").
 */
public class JetRptPicture extends JetRptBox {
	public JetImgProperty pictureName;

	public JetRptPicture() {
		pictureName = new JetImgProperty(this, "PictureName", "");
	}

	public String getInstancePrefix() {
		return "Picture";
	}
}
