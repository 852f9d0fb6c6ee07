package jet.export.html;

/**
 * A drill-down page to write: the page number it links back to and the anchor there, the page of
 * the communicator to draw, and the file name to write it to (with an extension).
 */
public class DrillDownPage {
	int pageNo;
	String anchor;
	int pageIndex;
	String fileName;

	public DrillDownPage(int pageNo, String anchor, int pageIndex, String fileName) {
		this.pageNo = pageNo;
		this.anchor = anchor;
		this.pageIndex = pageIndex;
		this.fileName = fileName;
	}
}
