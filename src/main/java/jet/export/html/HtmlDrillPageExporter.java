/*
 * Writes one drill-down page as its own HTML file, reusing the drawing of HtmlExporter.
 * exportDrillPage records the DrillDownPage, opens a temporary file writer, renders the page with
 * exportPage and passes the result to writeHtmlFile under the export path. The depth counter
 * tracks how deeply drawContainer and drawResult are nested, so getY can stack top-level sections
 * one below another using pageOffset. The navigator links to the page number and anchor stored in
 * the current DrillDownPage.
 */
package jet.export.html;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.util.TempFile;

public class HtmlDrillPageExporter extends HtmlExporter {

	/**
	 * Pixel top for the next top-level section. It is reset for each exported page and whenever
	 * sectionHidden changes.
	 */
	int pageOffset = 0;
	DrillDownPage drillPage = null;

	/**
	 * generate drill down pages
	 * 
	 * @param commu
	 * @param params
	 * @param exPath
	 * @throws ExpException
	 */
	public HtmlDrillPageExporter(Communicator commu, HtmlParameter params,
			String exPath) throws ExpException {
		super(commu, params);
		_filename = exPath;
		init(false);
	}

	protected void drawPageNavigator(int pageWidth, int pageHeight, int top)
			throws IOException {
		int width = pageWidth;
		int height = this.pageHeight;
		write("<div style=\"position:absolute;width:" + width + "px;top:" + top
				+ "px;height:" + height + "px;\">");
		

		if (_params.hasHyperlink()) {
			write("<div class=\"" + HtmlConstant.hyperlinkID + " \" >");
			
			if(_params.isSect508Html()){
				write("<a href=\"#mainContent\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");	
			}
			
			write("<a href=\"");
			// Normally the link is the page's file name plus its anchor. For the PLS exporter it
			// is a query fragment carrying the page number.
			if(!_params.getisPlsExporter())
				writeDrillLink();
			else
				write("&op=4&phypg="+drillPage.pageNo);

			write("\" title=\"" + nextLabel + "\"  accesskey=\"n\" >"
					+ nextLabel + "</a>");
			endDiv();
		}
		endDiv(); // end div
		
		// Target of the Skip link written above when Section 508 output is on.
		if(_params.isSect508Html()){
			write("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>");		
		}
	}

	
	private void writeDrillLink() throws IOException {
		
		write(getFileName(drillPage.pageNo) + "#" + drillPage.anchor);
	}

	

	private void logDrillPage(String fullPath) {
		writeMonitorLog("(DrillDown page) " + fullPath);
	}

	int depth = 0;

	
	void drawContainer(DSContainer dsContainer) throws IOException,
			JRStopEngineException {
		 // Invisible non-paragraph containers return before depth is raised, so depth stays
		 // balanced.
		 if (!(dsContainer instanceof DSParagraph) && isInvisibleObj(dsContainer)) {
            return;
        }
        depth++;
		// A shadow is drawn for every non-section, and for sections only while sectionHidden is
		// set. A hidden section also skips its children.
		if (!(dsContainer instanceof DSSection)
				|| (dsContainer instanceof DSSection && sectionHidden)) {
			drawObjectShadow(dsContainer);
		}
		drawDSContainerHeader(dsContainer);

		if (dsContainer instanceof DSMultiValueContainer) {
			exportRender(((DSMultiValueContainer) dsContainer).getRender(), dsContainer, 0, 0);
		} else {
			if (dsContainer instanceof DSSubReport) {
				drawContainer(sortElements(dsContainer.getChildren()));
			} else if (dsContainer instanceof DSSection) {
				if (!sectionHidden) {
					drawContainer(dsContainer.getChildren());
				}
			} else {
				drawContainer(dsContainer.getChildren());
			}
		}

		endContainer();

		this.drawContainerFooter();
		depth--;
	}

	/**
	 * Raising depth around the base call keeps a leaf's own getY from being treated as top level.
	 */
	void drawResult(JRObjectResult rslt) throws IOException {
		depth++;
		super.drawResult(rslt);
		depth--;
	}

	int append = 0;

	/**
	 * For example, fileName "d12.html" yields the page name "d12". A non-embedded CSS uses the
	 * header name, or "report.css" for PLS, and the CSS buffer is passed only unless both
	 * multi-file and non-embedded are set. Returns the full written path.
	 */
	public String exportDrillPage(DrillDownPage dp, int append)
			throws ExpException, IOException, JRStopEngineException {
		this.append = append;
		pageOffset = 0;
		this.drillPage = dp;
		this.tempFile = new TempFile(ReportEnv.temporaryPath,
				_exportFileNameHeader + "_htmld").createTempFile();
		writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(this.tempFile), _commu.getEncoding()));
		try {

		// cache drill down page

		int pgWidth = exportPage(dp.pageIndex, 0);

		String drillPage = _exportPath + "/" + dp.fileName;
		String drillPageName = dp.fileName.substring(0, dp.fileName
				.lastIndexOf('.'));
		String pCssFileName = null;
		if (_params.isEmbededCSS() == false) {
			pCssFileName = _exportFileNameHeader + ".css";
		}


		if(_params.getisPlsExporter()) {
			pCssFileName = "report.css";
	    }
		if (_params.IsExportToMultiFiles() == true
				&& _params.isEmbededCSS() == false) {
			writeHtmlFile(drillPage, pCssFileName, null, drillPageName, pgWidth);
		} else {
			writeHtmlFile(drillPage, pCssFileName, this._cssBuffer,
					drillPageName, pgWidth);
		}
		logDrillPage(drillPage);
		return drillPage;
		} finally {
			// Runs even when export fails, closing the writer and deleting the temporary file.
			writer.close();
			tempFile.delete();
		}
	}

	@Override
	boolean isSkipped(JRObjectResult rslt) {
		// Always false, so every result on the drill page is drawn.
		return false;
	}

	private boolean lastSectionHidden = false;

	/**
	 * Example: two top-level sections of heights 100 and 50 get tops 0 and 100, leaving pageOffset
	 * at 150. An Underlay section returns the current offset without advancing it, so the next
	 * section starts at the same top.
	 */
	protected int getY(JRVisiableResult result) {

		if (depth == 1 && this.sectionHidden != this.lastSectionHidden) {
			lastSectionHidden = sectionHidden;
			pageOffset = 0;
		}

		if (depth == 1
				&& result instanceof DSSection
				&& (result.getParent() instanceof DSPage || result.getParent() instanceof DSSubReport)) {
			int top = pageOffset;

			if (!CCUtil.getBooleanPropertyByName(result, "Underlay"))
				pageOffset += (int) getPixelBounds(result).getHeight();

			return top;
		} else {
			return super.getY(result);
		}

	}

}
