package jet.export.excel.api;

/**
 * A link of a cell or picture: to a URL or file, to a place in the workbook, or (type
 * REPORT_PAGE) to a page of the report, which the exporter turns into a place once the sheets of
 * all pages are known.
 */
public class HyperLink {
	/** A URL. */
	public static final int URL = 1;
	/** A file. */
	public static final int FILE = 2;
	/** A mail address. */
	public static final int EMAIL = 4;
	/** A place in the workbook, as "'Sheet'!A1". */
	public static final int DOCUMENT = 16;
	/** A page of the report, the address holding the page number. */
	public static final int REPORT_PAGE = 8;

	private final int type;
	private String address;

	public HyperLink(int type, String address) {
		this.type = type;
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
