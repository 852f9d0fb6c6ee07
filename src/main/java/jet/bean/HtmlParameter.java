package jet.bean;

/**
 * Options of an HTML export: links between pages (hyperlinks), Section 508 accessibility marks,
 * the portal page-server form of links (PLS exporter), CSS embedded in each page or in one file,
 * and one file per page.
 */
public class HtmlParameter {
	private boolean hyperlink = true;
	private boolean sect508;
	private boolean plsExporter;
	private boolean embeddedCSS = true;
	private boolean multiFiles;

	public boolean hasHyperlink() {
		return hyperlink;
	}

	public void setHasHyperlink(boolean hyperlink) {
		this.hyperlink = hyperlink;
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

	public void setIsPlsExporter(boolean plsExporter) {
		this.plsExporter = plsExporter;
	}

	public boolean isEmbededCSS() {
		return embeddedCSS;
	}

	public void setEmbededCSS(boolean embeddedCSS) {
		this.embeddedCSS = embeddedCSS;
	}

	public boolean IsExportToMultiFiles() {
		return multiFiles;
	}

	public void setExportToMultiFiles(boolean multiFiles) {
		this.multiFiles = multiFiles;
	}
}
