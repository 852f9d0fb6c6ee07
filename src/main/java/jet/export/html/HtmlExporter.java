package jet.export.html;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;

/**
 * Writes result pages as HTML: every result is an absolutely placed block (in pixels) inside its
 * container's block, fields and paragraph texts with their text. A page is first drawn into a
 * temporary file through {@link #writer}, then {@link #writeHtmlFile} wraps it into the page file
 * with its head and style sheet.
 */
public class HtmlExporter {
	protected Communicator _commu;
	protected HtmlParameter _params;
	/** The export file; its folder and name without extension follow from it (init). */
	protected String _filename;
	protected String _exportPath;
	protected String _exportFileNameHeader;
	/** Where the current page is drawn. */
	protected BufferedWriter writer;
	protected File tempFile;
	/** Style rules written into the pages or the style sheet file. */
	protected StringBuffer _cssBuffer = new StringBuffer();
	/** Whether the section being drawn is hidden (its "Hidden" property). */
	protected boolean sectionHidden;
	/** Height in pixels of the page navigation bar above the page. */
	protected int pageHeight = 20;
	/** Text of the navigation link. */
	protected String nextLabel = "&gt;&gt;";

	public HtmlExporter(Communicator commu, HtmlParameter params) throws ExpException {
		_commu = commu;
		_params = params;
		_cssBuffer.append("." + HtmlConstant.hyperlinkID + " {font-family:Arial;font-size:10pt}\n");
	}

	/**
	 * Takes the export folder and file name header from the export file name; with createPath the
	 * folder is made when missing.
	 */
	protected void init(boolean createPath) {
		File f = new File(_filename);
		File dir = f.getAbsoluteFile().getParentFile();
		_exportPath = dir.getPath();
		String name = f.getName();
		_exportFileNameHeader = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		if (createPath) {
			dir.mkdirs();
		}
	}

	/** The file of a report page: the header for page 1, header_n for page n. */
	protected String getFileName(int pageNo) {
		return _exportFileNameHeader + (pageNo > 1 ? "_" + pageNo : "") + ".html";
	}

	protected void write(String s) throws IOException {
		writer.write(s);
	}

	protected void endDiv() throws IOException {
		write("</div>");
	}

	protected void writeMonitorLog(String msg) {
		if (JRLog.isTrace(5))
			JRLog.trace(5, msg);
	}

	/**
	 * Draws the page of the given 1-based index below its navigation bar, the bar at top.
	 * @return the page width in pixels
	 */
	protected int exportPage(int pageIndex, int top) throws ExpException, IOException, JRStopEngineException {
		ExportUtil.checkStop(_commu);
		DSPage page = _commu.getPage(pageIndex);
		if (page == null) {
			throw new ExpException("no page " + pageIndex, null);
		}
		Rectangle area = page.getPageArea();
		int width = Unit.convertUnitToPixel(area.width);
		int height = Unit.convertUnitToPixel(area.height);
		drawPageNavigator(width, height, top);
		write("<div style=\"position:absolute;left:0px;top:" + (top + pageHeight) + "px;width:" + width + "px;height:"
				+ height + "px;\">");
		drawContainer(sortElements(page.getChildren()));
		endDiv();
		return width;
	}

	/** The plain page export has no navigation bar; exporters of linked pages draw theirs. */
	protected void drawPageNavigator(int pageWidth, int pageHeight, int top) throws IOException {
	}

	/** The results in drawing order: top to bottom, then left to right. */
	Vector sortElements(Vector children) {
		Vector v = new Vector(children);
		Collections.sort(v, new Comparator() {
			public int compare(Object a, Object b) {
				int ya = a instanceof JRVisiableResult ? ((JRVisiableResult) a).getY() : 0;
				int yb = b instanceof JRVisiableResult ? ((JRVisiableResult) b).getY() : 0;
				if (ya != yb)
					return ya < yb ? -1 : 1;
				int xa = a instanceof JRVisiableResult ? ((JRVisiableResult) a).getX() : 0;
				int xb = b instanceof JRVisiableResult ? ((JRVisiableResult) b).getX() : 0;
				return xa < xb ? -1 : xa == xb ? 0 : 1;
			}
		});
		return v;
	}

	/** Draws each result that is not skipped; a section sets sectionHidden first. */
	void drawContainer(Vector children) throws IOException, JRStopEngineException {
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult r = (JRObjectResult) children.elementAt(i);
			if (isSkipped(r))
				continue;
			if (r instanceof DSSection)
				sectionHidden = CCUtil.getBooleanPropertyByName(r, "Hidden");
			if (r instanceof DSContainer)
				drawContainer((DSContainer) r);
			else
				drawResult(r);
		}
	}

	void drawContainer(DSContainer c) throws IOException, JRStopEngineException {
		if (isInvisibleObj(c))
			return;
		drawObjectShadow(c);
		drawDSContainerHeader(c);
		drawContainer(sortElements(c.getChildren()));
		endContainer();
		drawContainerFooter();
	}

	/** Results the export leaves out: the invisible ones. */
	boolean isSkipped(JRObjectResult r) {
		return isInvisibleObj(r);
	}

	boolean isInvisibleObj(JRObjectResult r) {
		return CCUtil.getBooleanPropertyByName(r, "Invisible");
	}

	/** A grey block 2 pixels below and right of a container with a shadow ("Shadow"). */
	void drawObjectShadow(DSContainer c) throws IOException {
		if (CCUtil.getBooleanPropertyByName(c, "Shadow")) {
			Rectangle b = getPixelBounds(c);
			write("<div style=\"position:absolute;left:" + (b.x + 2) + "px;top:" + (getY(c) + 2) + "px;width:" + b.width
					+ "px;height:" + b.height + "px;background-color:#808080;\"></div>");
		}
	}

	/** Opens the container's block. */
	void drawDSContainerHeader(DSContainer c) throws IOException {
		write(block(c));
	}

	void endContainer() throws IOException {
		endDiv();
	}

	/** Ends the container's line of the page source. */
	void drawContainerFooter() throws IOException {
		write("\n");
	}

	/** Draws a result's text in its block. */
	void drawResult(JRObjectResult r) throws IOException {
		if (!(r instanceof JRVisiableResult))
			return;
		String text = null;
		if (r instanceof DSField)
			text = ((DSField) r).toStringPipe();
		else if (r instanceof DSParagraphText)
			text = ((DSParagraphText) r).getText();
		write(block((JRVisiableResult) r) + escape(text) + "</div>");
	}

	/** Draws the text of a multi-value render at x, y within the container. */
	void exportRender(Render render, DSContainer c, int x, int y) throws IOException {
		write("<div style=\"position:absolute;left:" + x + "px;top:" + y + "px;\">" + escape(render == null ? null
				: render.getText()) + "</div>");
	}

	/** Top of a result within its parent, in pixels. */
	protected int getY(JRVisiableResult result) {
		return getPixelBounds(result).y;
	}

	/** The result's bounds in pixels; bounds not set yet count as 0. */
	Rectangle getPixelBounds(JRVisiableResult r) {
		return new Rectangle(Unit.convertUnitToPixel(Math.max(r.getX(), 0)), Unit.convertUnitToPixel(Math.max(r.getY(), 0)),
				Unit.convertUnitToPixel(Math.max(r.getWidth(), 0)), Unit.convertUnitToPixel(Math.max(r.getHeight(), 0)));
	}

	private String block(JRVisiableResult r) {
		Rectangle b = getPixelBounds(r);
		return "<div style=\"position:absolute;left:" + b.x + "px;top:" + getY(r) + "px;width:" + b.width
				+ "px;height:" + b.height + "px;\">";
	}

	static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Writes the page file: head with the title, the style sheet link (when cssFileName is set)
	 * and the style rules (when css is set), then the page drawn so far.
	 */
	void writeHtmlFile(String path, String cssFileName, StringBuffer css, String title, int width) throws IOException {
		writer.flush();
		String enc = _commu.getEncoding() == null ? "UTF-8" : _commu.getEncoding();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), enc);
				Reader in = new InputStreamReader(new FileInputStream(tempFile), enc)) {
			out.write("<!DOCTYPE html>\n<html><head><meta charset=\"" + enc + "\"><title>" + escape(title) + "</title>\n");
			if (cssFileName != null)
				out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssFileName + "\">\n");
			if (css != null && css.length() > 0)
				out.write("<style type=\"text/css\">\n" + css + "</style>\n");
			out.write("</head><body><div style=\"position:relative;width:" + width + "px;\">\n");
			char[] buf = new char[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.write("\n</div></body></html>\n");
		}
	}
}
