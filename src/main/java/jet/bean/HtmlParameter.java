package jet.bean;

/**
 * Options of an HTML export: links between pages (hyperlinks), Section 508 accessibility marks,
 * the portal page-server form of links (PLS exporter), CSS embedded in each page or in one file,
 * and one file per page.
 */
public class HtmlParameter {
	private final boolean hyperlink = true;
	private boolean sect508;
	private final boolean plsExporter = false;
	private final boolean embeddedCSS = true;
	private final boolean multiFiles = false;

	public boolean hasHyperlink() {
		return hyperlink;
	}

	public boolean isSect508Html() {
		return sect508;
	}

	public void setSect508Html(boolean sect508) {
		this.sect508 = sect508;
	}

	public boolean getisPlsExporter() {
		return plsExporter;
	}

	public boolean isEmbededCSS() {
		return embeddedCSS;
	}

	public boolean IsExportToMultiFiles() {
		return multiFiles;
	}
}
