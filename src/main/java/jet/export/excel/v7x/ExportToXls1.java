package jet.export.excel.v7x;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.controls.JetProperty;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;
import jet.util.EngineErrorListener;

/**
 * Base of the Excel exporters: the communicators and options, the workbook being built (factory,
 * workbook workBook, current sheet curSheet), the state the layout keeps between pages, and the
 * helpers the subclass lays pages out with: property reads, colour registration, pictures, row
 * heights, the formulas and the links between report pages.
 * <p>
 * State read by the subclass: pageEndRow the rows at the end of the last page; hasSummary whether
 * the formulas have summaries; isExportShape whether shapes are exported; isExportColor whether
 * colours are exported; maxRowLength the widest grid row of the last container; curSheetIndex the
 * index of the current sheet; rowsPerSheet the rows a sheet may hold; curPageNumber the number of
 * the current page; chartBlockIndex the block index of charts (-1 before any); chartInfos chart
 * infos and chartErrorImages chart error images by chart key; chartKeyCounts chart key counts of
 * the page; sectionStartRows the start row of each section; P and pageOffsets the page offsets;
 * subReportFrames the layout frames of sub-reports; pageStartRow the row the page started at;
 * commuInfos the communicators of the pages (CommuInfo); pendingPictures the pictures waiting for
 * their block to be written; noCell the cell that stands for "no cell"; curChartInfo the last
 * chart written.
 */
abstract class ExportToXls1 {
	protected Communicator[] _commuList;
	protected Communicator _commu;
	/** The communicator of the current page, and the base one of the current report. */
	protected Communicator curComm;
	protected Communicator curBaseComm;
	protected CommEnumeration commEnum;
	protected Locale _locale;
	protected EngineErrorListener[] listeners;
	protected ExcelCache excelCache;
	protected ExcelFormular excelFormular;
	protected ExcelFactory factory;
	protected ExcelWorkBook workBook;
	protected ExcelWorkSheet curSheet;
	/** The image format pictures are written in. */
	protected String imageEngine = "png";
	protected boolean isXls;
	protected boolean isColumned;
	protected boolean isErrorLog;
	protected int maxCols;
	protected int pageHeight;
	protected String sheetName;
	protected Hashtable tpls;
	/** Page number to {sheet, first row, row after the page}. */
	protected Hashtable bookmarks;
	/** Cells linking to report pages, to the index of their sheet. */
	protected Hashtable links;
	protected Hashtable imageLinks;
	/** Milliseconds spent fetching pages, making texts and reading typed values. */
	protected long layoutTime;
	protected long toStringTime;
	protected long getDBTime;

	protected int pageEndRow, maxRowLength, curSheetIndex, rowsPerSheet, curPageNumber = 1, chartBlockIndex = -1, pageStartRow;
	protected boolean hasSummary, isExportShape, isExportColor;
	protected Hashtable chartInfos, chartErrorImages, chartKeyCounts, sectionStartRows;
	protected Vector P;
	protected Stack pageOffsets, subReportFrames, commuInfos, pendingPictures;
	protected final Cell noCell = new Cell(-1, 0, 0, 0, 0, null);
	protected ChartInfo curChartInfo;

	private String name;
	private boolean success;
	/** Row to height (twentieths of a point) of the current sheet, until setSheetRows. */
	private final Hashtable rowHeights = new Hashtable();

	protected ExportToXls1(Communicator[] commus, ExcelParameter param) {
		_commuList = commus;
		isXls = param.isXls();
		isExportShape = param.isExportShape();
		isExportColor = param.isExportColor();
		isErrorLog = param.isErrorLog();
		_locale = param.getLocale();
		listeners = param.getListeners();
		excelCache = new ExcelCache(param.getTemporaryPath(), "excel");
	}

	/** Writes the workbook of the communicators' pages to the stream. */
	protected abstract void publish(BufferedOutputStream out)
			throws IOException, JRStopEngineException, ExpException, DocumentException;

	/** Writes the workbook to the file. */
	public void exportToFile(String fileName) throws ExpException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			exportToStream(out);
		} catch (IOException e) {
			throw new ExpException(fileName, e);
		}
	}

	/** Writes the workbook to the stream, which stays open. */
	public void exportToStream(OutputStream out) throws ExpException {
		try {
			BufferedOutputStream bout = new BufferedOutputStream(out);
			publish(bout);
			bout.flush();
		} catch (IOException | JRStopEngineException | DocumentException e) {
			throw new ExpException(name, e);
		}
	}

	/** Starts an export under the name: nothing is written yet. */
	protected void initial(String name) {
		this.name = name;
		success = false;
		pageEndRow = maxRowLength = curSheetIndex = pageStartRow = 0;
		curPageNumber = 1;
		chartBlockIndex = -1;
		curSheet = null;
		rowHeights.clear();
	}

	protected void setIsSuccess(boolean success) {
		this.success = success;
	}

	/** Whether the last export wrote its workbook. */
	public boolean isSuccess() {
		return success;
	}

	/** Logs a step of the export; shown also when tracing is off if show is set. */
	protected void showingWaitMessage(boolean show, String message) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name + ": " + message);
		} else if (show) {
			JRLog.print(name + ": " + message);
		}
	}

	/** Waits until the current communicator has made all its pages or is asked to stop. */
	protected void waitCommunicator() throws JRStopEngineException {
		while (!_commu.isFinish() && !_commu.isBeStopping()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new JRStopEngineException();
			}
		}
	}

	protected void logCommunicatorNullInfo(int index) {
		if (JRLog.isError(2))
			JRLog.error(2, "communicator " + index + " is null");
	}

	protected void setBaseCommunicator(Communicator commu) {
		curBaseComm = commu;
	}

	/** The communicator's pages start at the page number. */
	protected void putCommunicatorInfo(Communicator commu, int pageNumber) {
		commuInfos.push(new CommuInfo(commu, pageNumber));
	}

	/** Keeps the page's height for the page offsets. */
	protected void getPageSize(DSPage page) {
		pageHeight = page.getPageArea() == null ? 0 : page.getPageArea().height;
	}

	/** The result holding the content of r: results of the tree hold their own, so r itself. */
	protected JRObjectResult getRealObject(JRObjectResult r) {
		return r;
	}

	protected boolean isExport(JRObjectResult r) {
		return excelCache.isExport(r);
	}

	protected boolean getInvisible(JRObjectResult r) {
		return CCUtil.getBooleanPropertyByName(r, "Invisible");
	}

	protected boolean isGroup(JRObjectResult r) {
		return r instanceof DSGroup;
	}

	/** Whether a field is written as its text: it holds no value of its own. */
	protected boolean isTextField(DSField field) {
		return field.getValue() == null;
	}

	/** Whether a paragraph holds containers and is laid out as a grid of its own. */
	protected boolean asNotOneObject(DSParagraph paragraph) {
		return excelCache.hasContainer(paragraph);
	}

	protected int getIntPropertyByName(JRObjectResult r, String name) {
		return CCUtil.getIntPropertyByName(r, name);
	}

	protected Color getColorPropertyByName(JRObjectResult r, String name) {
		return CCUtil.getColorPropertyByName(r, name);
	}

	protected Image getImagePropertyByName(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		return p != null && p.getObject() instanceof Image ? (Image) p.getObject() : null;
	}

	protected boolean getNewBoolean(JRObjectResult r, String name) {
		return CCUtil.getBooleanPropertyByName(r, name);
	}

	protected Color getNewColorProperty(JRObjectResult r, String name) {
		return CCUtil.getColorPropertyByName(r, name);
	}

	protected int getNewIntProperty(JRObjectResult r, String name) {
		return CCUtil.getIntPropertyByName(r, name);
	}

	protected String getNewStringProperty(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		return p == null || p.getObject() == null ? "" : p.getObject().toString();
	}

	/** Font colour (black) and background of a paragraph; the third colour stays unset. */
	protected Color[] getParagraphColor(DSParagraph paragraph) {
		return new Color[] { Color.black, getColorPropertyByName(paragraph, "Background"), null };
	}

	/** The paragraph's text: its pieces and fields in order, nested containers included. */
	protected String getParagraphValue(DSParagraph paragraph) {
		StringBuffer sb = new StringBuffer();
		appendText(paragraph, sb);
		return sb.toString();
	}

	private static void appendText(DSContainer container, StringBuffer sb) {
		List children = container.getChildren();
		for (int n = 0; n < children.size(); n++) {
			Object child = children.get(n);
			if (child instanceof DSParagraphText) {
				String t = ((DSParagraphText) child).getText();
				sb.append(t == null ? "" : t);
			} else if (child instanceof DSField) {
				sb.append(((DSField) child).toStringPipe());
			} else if (child instanceof DSContainer) {
				appendText((DSContainer) child, sb);
			}
		}
	}

	/** The render's text (a list's values one a line), or the default without a render. */
	protected String getRenderValue(Render render, String def) {
		if (render == null) {
			return def;
		}
		if (render instanceof RenderList) {
			StringBuffer sb = new StringBuffer();
			Vector values = ((RenderList) render).getValues();
			for (int n = 0; n < values.size(); n++) {
				sb.append(n == 0 ? "" : "\n").append(values.get(n));
			}
			return sb.toString();
		}
		return render.getText();
	}

	/**
	 * Column width (1/256 of a character) a text needs: the object's width (inch * 72 * 256 / 5)
	 * or the longest line at the font size, whichever is wider, at most 32767.
	 * @param size font size in report units
	 */
	protected short getWidth(String text, int width, int size) {
		int w = (int) (Unit.convertUnitToInch(width) * 72 * 256 / 5);
		if (text != null) {
			int longest = 0;
			for (String line : text.split("\n", -1)) {
				longest = Math.max(longest, line.length());
			}
			double points = size > 0 ? size * 72.0 / 5760 : 10;
			w = Math.max(w, (int) (longest * 256 * points / 10));
		}
		return (short) Math.min(Short.MAX_VALUE, Math.max(0, w));
	}

	/** The children in drawing order: by their "ZOrder" property, equal ones as they come. */
	protected List zOrder(Vector children) {
		List ordered = new ArrayList(children);
		Collections.sort(ordered, (x, y) -> getIntPropertyByName((JRObjectResult) x, "ZOrder")
				- getIntPropertyByName((JRObjectResult) y, "ZOrder"));
		return ordered;
	}

	/** The cells of the row that lie on the line of the cell (y up to its middle), by x. */
	protected CellRow getRecord(CellRow row, Cell cell) {
		int middle = cell.y + cell.height / 2;
		CellRow line = new CellRow(16);
		line.insert(cell, 0);
		for (int n = 0; n < row.length; n++) {
			Cell other = row.getCell(n);
			if (other.y >= cell.y && other.y <= middle) {
				row.delete(n--);
				int at = 0;
				while (at < line.length && line.getCell(at).x <= other.x) {
					at++;
				}
				line.insert(other, at);
			}
		}
		return line;
	}

	/** Opens the next sheet, named after the header's sheet name (or "Sheet") and its number. */
	protected void initialNewSheet() {
		curSheet = factory.createWorkSheet((sheetName == null || sheetName.length() == 0 ? "Sheet" : sheetName) + (curSheetIndex + 1));
	}

	protected String getCurSheetName() {
		return curSheet == null ? null : curSheet.getName();
	}

	/** The key a chart's info or error image is kept under, counted per page. */
	protected String getChartInfoKey(JRObjectResult chart) {
		String key = "" + chart.getTemplateIndex() + '*' + curPageNumber + '*' + getIntPropertyByName(chart, "X") + '*'
				+ getIntPropertyByName(chart, "Y") + '$' + chartBlockIndex;
		Integer count = (Integer) chartKeyCounts.get(key);
		count = Integer.valueOf(count == null ? 0 : count.intValue() + 1);
		chartKeyCounts.put(key, count);
		return key + '_' + count;
	}

	/** Registers the line and fill colours of a shape. */
	protected void registerSharpColor(JRObjectResult shape) {
		if (isExportColor) {
			workBook.registerColor(getColorPropertyByName(shape, "LineColor"));
			workBook.registerColor(getColorPropertyByName(shape, "Background"));
		}
	}

	/** Registers a field's font, background, border and pattern colours. */
	protected void registerFieldColor(DSField field) {
		if (isExportColor) {
			Color[] colors = excelCache.getFieldColor(field);
			for (int n = 0; n < colors.length; n++) {
				workBook.registerColor(colors[n]);
			}
			workBook.registerColor(excelCache.getPatternColor(field));
		}
	}

	/** Registers a hyperlink's text colours (black for others). */
	protected void registerUDOColor(JRVisiableResult result) {
		if (!isExportColor) {
			return;
		}
		if (result instanceof JHyperLinkRslt && getImagePropertyByName(result, "displayImage") == null) {
			workBook.registerColor(getColorPropertyByName(result, "foreground"));
			workBook.registerColor(getColorPropertyByName(result, "background"));
		} else {
			workBook.registerColor(Color.black);
		}
	}

	/** Registers a paragraph's colours and those of its fields. */
	protected void registParagrphColor(DSParagraph paragraph) {
		if (!isExportColor) {
			return;
		}
		Color[] colors = getParagraphColor(paragraph);
		for (int n = 0; n < colors.length; n++) {
			workBook.registerColor(colors[n]);
		}
		List children = paragraph.getChildren();
		for (int n = 0; n < children.size(); n++) {
			if (children.get(n) instanceof DSField) {
				registerFieldColor((DSField) children.get(n));
			}
		}
	}

	/** Registers the border colour of a picture field. */
	protected void getMediaField(DSPicture picture) {
		if (isExportColor) {
			workBook.registerColor(getColorPropertyByName(picture, "BorderColor"));
		}
	}

	/** A shape's line and fill: a line when it has no width or height, else a rectangle. */
	protected ExcelShapeInfo getShapeProp(DSShape shape, LocInfo loc) {
		ExcelShapeInfo info = new ExcelShapeInfo(shape.getWidth() == 0 || shape.getHeight() == 0 ? ExcelShapeInfo.LINE
				: ExcelShapeInfo.RECTANGLE);
		Color line = getColorPropertyByName(shape, "LineColor");
		if (line != null) {
			info.setLineColor(line);
		}
		int width = getIntPropertyByName(shape, "LineWidth");
		if (width > 0) {
			info.setLineWidth(width * 72.0 / Unit.UNITS_PER_INCH);
		}
		info.setFillColor(getColorPropertyByName(shape, "Background"));
		return info;
	}

	/** Keeps the larger height (twentieths of a point) of a row of the current sheet. */
	protected void setRowHeight(int row, short height) {
		Short old = (Short) rowHeights.get(Integer.valueOf(row));
		if (old == null || old.shortValue() < height) {
			rowHeights.put(Integer.valueOf(row), Short.valueOf(height));
		}
	}

	/** Gives the sheet the row heights kept for it. */
	protected void setSheetRows(ExcelWorkSheet sheet) {
		for (Object row : rowHeights.keySet()) {
			sheet.setRowHeight(((Integer) row).intValue(), ((Short) rowHeights.get(row)).shortValue());
		}
		rowHeights.clear();
	}

	/** The formulas of the communicator's pages are written: their summed ranges are let go. */
	protected void writeFormulars() {
		excelCache.clearSubTotals();
	}

	/**
	 * Turns the links to report pages into links to the sheet and row each page starts at, and
	 * adds their cells to their sheets; a link to a page not exported stays a plain cell.
	 */
	protected void addReportLink() throws DocumentException {
		for (Object o : links.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			ExcelCell cell = (ExcelCell) e.getKey();
			int sheet = ((Integer) e.getValue()).intValue();
			int[] target = (int[]) bookmarks.get(Integer.valueOf(cell.getHyperLink().getAddress()));
			ExcelWorkSheet targetSheet = target == null ? null : target[0] == curSheetIndex ? curSheet : workBook.getSheet(target[0]);
			cell.setHyperLink(targetSheet == null ? null
					: factory.createHyperLink(HyperLink.DOCUMENT, "'" + targetSheet.getName() + "'!A" + (target[1] + 1)));
			(sheet == curSheetIndex ? curSheet : workBook.getSheet(sheet)).addCell(cell);
		}
		links.clear();
	}

	protected void writeImage(Image image, LocInfo loc) throws DocumentException {
		curSheet.addPicture(png(image), loc, null);
	}

	protected void writePicture(DSPicture picture, LocInfo loc) throws DocumentException {
		writePicture(picture, loc, null);
	}

	/** A picture's image ("PictureName" when it holds one, else a blank of its size). */
	protected void writePicture(DSPicture picture, LocInfo loc, HyperLink link) throws DocumentException {
		Image image = getImagePropertyByName(picture, "PictureName");
		curSheet.addPicture(png(image != null ? image : blank(picture)), loc, link);
	}

	/** A picture field's image, framed in its border colour. */
	protected void writeMediaField(DSPicture picture, LocInfo loc) throws DocumentException {
		Image image = getImagePropertyByName(picture, "PictureName");
		BufferedImage framed = blank(picture);
		Graphics2D g = framed.createGraphics();
		if (image != null) {
			g.drawImage(image, 0, 0, framed.getWidth(), framed.getHeight(), null);
		}
		Color border = getColorPropertyByName(picture, "BorderColor");
		if (border != null) {
			g.setColor(border);
			g.drawRect(0, 0, framed.getWidth() - 1, framed.getHeight() - 1);
		}
		g.dispose();
		curSheet.addPicture(png(framed), loc, null);
	}

	/** Fills the area of an image link with its background. */
	protected void writeImageLinkBackgroud(LocInfo loc, ExcelWorkSheet sheet, Color background) {
		ExcelShapeInfo fill = new ExcelShapeInfo(ExcelShapeInfo.RECTANGLE);
		fill.setLineColor(background);
		fill.setFillColor(background);
		sheet.addShape(fill, loc);
	}

	protected void writeImageToSheet(Image image, LocInfo loc, HyperLink link) throws DocumentException {
		curSheet.addPicture(png(image), loc, link);
	}

	/** A white image of the result's size at 72 pixels an inch. */
	private static BufferedImage blank(JRVisiableResult r) {
		int w = Math.max(1, (int) (Unit.convertUnitToInch(r.getWidth()) * 72));
		int h = Math.max(1, (int) (Unit.convertUnitToInch(r.getHeight()) * 72));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	/** The image in the picture format (imageEngine). */
	private byte[] png(Image image) throws DocumentException {
		BufferedImage img;
		if (image instanceof BufferedImage) {
			img = (BufferedImage) image;
		} else {
			img = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, imageEngine, out);
		} catch (IOException e) {
			throw new DocumentException("image", e);
		}
		return out.toByteArray();
	}

	/** Lets the workbook and the communicators go. */
	protected void free() throws IOException, DocumentException {
		curSheet = null;
		workBook = null;
		factory = null;
		_commu = null;
		curComm = null;
		curBaseComm = null;
		rowHeights.clear();
	}
}
