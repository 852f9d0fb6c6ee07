/*
 * Builds an Excel workbook with Apache POI from the exporter's sheet models, either as an
 * in-memory .xls or a streamed .xlsx. Colours come in through registerColor, and registerFinished
 * places them in the .xls palette; from then on each .xls colour maps to its nearest palette
 * entry, while .xlsx styles take exact RGB. Sheets wait in a list until output, which turns each
 * into a POI sheet: rows in ascending order with their cells, then merged areas, column widths,
 * pictures, chart frames and shapes. Output then writes the workbook and, for .xlsx, disposes its
 * temporary files. Styles and fonts are cached by a key built from every formatting field, so
 * cells formatted alike share one POI object.
 */
package jet.export.excel.api;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.ShapeTypes;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;

/**
 * The workbook of an Excel export (.xls or .xlsx, written with Apache POI). Colours are
 * registered first; an .xls workbook puts them into its palette when registerFinished is called.
 * Sheets are kept as they are added (cells may still be added to them) and written by output.
 */
public class ExcelWorkBook implements Register {
	private final Workbook wb;
	/**
	 * Registration order matters: in an .xls workbook, earlier colours get palette slots first and
	 * later ones may only get a nearest match.
	 */
	private final List colors = new ArrayList();
	private boolean registered;
	/**
	 * Both caches map a string key to a POI object. Workbooks cap their style count, so reuse
	 * keeps large exports within it.
	 */
	private final Hashtable styles = new Hashtable();
	private final Hashtable fonts = new Hashtable();
	private final List sheets = new ArrayList();

	/**
	 * Package-private, so workbooks are made through ExcelFactory, which picks the POI
	 * implementation.
	 */
	ExcelWorkBook(Workbook wb) {
		this.wb = wb;
	}

	public boolean isXls() {
		return wb instanceof HSSFWorkbook;
	}

	/** Takes a colour the sheets will use; null and colours after registerFinished are ignored. */
	public void registerColor(Color color) {
		// Duplicates are skipped so that one colour takes at most one palette slot.
		if (color != null && !registered && !colors.contains(color)) {
			colors.add(color);
		}
	}

	/**
	 * Ends the registration. An .xls palette has 56 slots: registered colours not in it replace
	 * slots from the last one down (black and white stay); colours beyond that use the nearest.
	 */
	public void registerFinished() {
		if (registered) {
			return;
		}
		registered = true;
		if (wb instanceof HSSFWorkbook) {
			HSSFPalette palette = ((HSSFWorkbook) wb).getCustomPalette();
			// Slots are filled from 63 downward and stop above 10, so at most 54 colours are
			// written. The first new colour goes to 63, the second to 62, and so on. A colour the
			// palette already holds uses no slot.
			short index = 63;
			for (int i = 0; i < colors.size() && index > 9; i++) {
				Color c = (Color) colors.get(i);
				if (palette.findColor((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue()) == null) {
					// The int components are narrowed to byte because the palette's methods take
					// bytes.
					palette.setColorAtIndex(index--, (byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue());
				}
			}
		}
	}

	/** The sheet added at the index. */
	public ExcelWorkSheet getSheet(int index) {
		return (ExcelWorkSheet) sheets.get(index);
	}

	public void addSheet(ExcelWorkSheet s) {
		sheets.add(s);
	}

	/** Writes the sheets, then the workbook. */
	public void output(OutputStream out) throws IOException {
		for (int i = 0; i < sheets.size(); i++) {
			write((ExcelWorkSheet) sheets.get(i));
		}
		// The list is cleared so the sheet models can be released once their POI sheets exist.
		sheets.clear();
		try {
			wb.write(out);
			out.flush();
		} finally {
			// SXSSF keeps rows in temporary files; dispose deletes them, even when writing fails.
			if (wb instanceof SXSSFWorkbook) {
				((SXSSFWorkbook) wb).dispose();
			}
		}
	}

	/** Writes the sheet into the workbook under its name (made valid and unique). */
	private void write(ExcelWorkSheet s) {
		// An unnamed sheet is called "Sheet" plus one more than the sheets written so far, e.g.
		// "Sheet3" when two exist.
		String name = WorkbookUtil.createSafeSheetName(s.getName() == null ? "Sheet" + (wb.getNumberOfSheets() + 1)
				: s.getName());
		String base = name;
		// Name clashes get a numbered suffix: if "Sales" exists, "Sales (2)" is tried, then "Sales
		// (3)". The base is cut so base plus suffix fits 31 characters; a 31-character name plus "
		// (2)" keeps its first 27 characters.
		for (int n = 2; wb.getSheet(name) != null; n++) {
			String suffix = " (" + n + ")";
			name = WorkbookUtil.createSafeSheetName(base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix);
		}
		Sheet sheet = wb.createSheet(name);
		List cells = new ArrayList(s.cells);
		// Cells are sorted by row, then column. SXSSF refuses a row at or below one already
		// flushed, so rows must be created in ascending order. The sort is stable, so among cells
		// at the same place the first one added comes first.
		Collections.sort(cells, (a, b) -> {
			ExcelCell x = (ExcelCell) a, y = (ExcelCell) b;
			return x.getRow() != y.getRow() ? x.getRow() - y.getRow() : x.getCol() - y.getCol();
		});
		// Rows with only a height set still get created, so their heights are applied.
		TreeSet rowNumbers = new TreeSet(s.rowHeights.keySet());
		for (int i = 0; i < cells.size(); i++) {
			rowNumbers.add(Integer.valueOf(((ExcelCell) cells.get(i)).getRow()));
		}
		List merged = new ArrayList();
		int next = 0;
		for (Object r : rowNumbers) {
			int rowIndex = ((Integer) r).intValue();
			Row row = sheet.createRow(rowIndex);
			Short height = (Short) s.rowHeights.get(r);
			if (height != null) {
				row.setHeight(height.shortValue());
			}
			// next walks the sorted cells alongside the ascending row numbers, taking each cell
			// exactly once, in the row it belongs to.
			for (; next < cells.size() && ((ExcelCell) cells.get(next)).getRow() == rowIndex; next++) {
				ExcelCell ec = (ExcelCell) cells.get(next);
				// A second cell at a place already written is dropped, so the first one added
				// wins.
				if (row.getCell(ec.getCol()) != null) {
					continue;
				}
				writeCell(row.createCell(ec.getCol()), ec);
				if (ec.getLastRow() > ec.getRow() || ec.getLastCol() > ec.getCol()) {
					// Merged areas are gathered here and added only after all rows are made.
					merged.add(new CellRangeAddress(ec.getRow(), ec.getLastRow(), ec.getCol(), ec.getLastCol()));
				}
			}
		}
		for (int i = 0; i < merged.size(); i++) {
			try {
				sheet.addMergedRegion((CellRangeAddress) merged.get(i));
			} catch (IllegalStateException overlapping) {
				// an area over one merged before keeps only the first
			}
		}
		for (Object col : s.colWidths.keySet()) {
			double w = ((Double) s.colWidths.get(col)).doubleValue();
			// POI counts width in 1/256 of a character, clamped to 0 through 65280: 12.5
			// characters gives 3200.
			sheet.setColumnWidth(((Integer) col).intValue(), (int) Math.min(255 * 256, Math.max(0, w * 256)));
		}
		writeDrawings(sheet, s);
	}

	private void writeCell(Cell cell, ExcelCell ec) {
		Object v = ec.getValue();
		boolean formula = false;
		// A formula comes before the value; the value is written only when there is no formula.
		if (ec.getFormula() != null) {
			try {
				cell.setCellFormula(ec.getFormula());
				formula = true;
			} catch (FormulaParseException e) {
				// the value stands when the formula is not one Excel reads
			}
		}
		if (!formula) {
			if (v instanceof Number) {
				cell.setCellValue(((Number) v).doubleValue());
			} else if (v instanceof Date) {
				cell.setCellValue((Date) v);
			} else if (v instanceof Boolean) {
				cell.setCellValue(((Boolean) v).booleanValue());
			} else if (v != null) {
				cell.setCellValue(v.toString());
			}
		}
		// A date without a format gets "yyyy-mm-dd", since General would show the bare date
		// number.
		String format = ec.getFormat() == null && v instanceof Date ? "yyyy-mm-dd" : ec.getFormat();
		cell.setCellStyle(style(ec, format));
		HyperLink link = ec.getHyperLink();
		// REPORT_PAGE links and links without an address are not written here.
		if (link != null && link.getType() != HyperLink.REPORT_PAGE && link.getAddress() != null) {
			Hyperlink h = wb.getCreationHelper().createHyperlink(linkType(link));
			h.setAddress(link.getAddress());
			cell.setHyperlink(h);
		}
	}

	/**
	 * URL and any type not listed below both map to a URL link.
	 */
	private static HyperlinkType linkType(HyperLink link) {
		switch (link.getType()) {
		case HyperLink.FILE:
			return HyperlinkType.FILE;
		case HyperLink.EMAIL:
			return HyperlinkType.EMAIL;
		case HyperLink.DOCUMENT:
			return HyperlinkType.DOCUMENT;
		default:
			return HyperlinkType.URL;
		}
	}

	/** One style per distinct format (an .xls workbook holds at most 4000). */
	private CellStyle style(ExcelCell ec, String format) {
		// Every field the style sets is in the key, so two cells share a style only when all of
		// these match.
		String key = ec.getFontName() + '|' + ec.getFontSize() + '|' + ec.isBold() + ec.isItalic() + ec.isUnderline() + '|'
				+ ec.getFontColor() + '|' + ec.getBackground() + '|' + ec.getBorderColor() + '|'
				+ ec.getHorizontalAlignment() + '|' + ec.getVerticalAlignment() + '|' + ec.isWrap() + '|' + format;
		CellStyle style = (CellStyle) styles.get(key);
		if (style != null) {
			return style;
		}
		style = wb.createCellStyle();
		// Fonts are shared through their own cache, since many styles can use one font.
		style.setFont(font(ec));
		if (ec.getBackground() != null) {
			setColor(style, ec.getBackground(), true);
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		if (ec.getBorderColor() != null) {
			style.setBorderTop(BorderStyle.THIN);
			style.setBorderBottom(BorderStyle.THIN);
			style.setBorderLeft(BorderStyle.THIN);
			style.setBorderRight(BorderStyle.THIN);
			setColor(style, ec.getBorderColor(), false);
		}
		switch (ec.getHorizontalAlignment()) {
		case ExcelCell.ALIGN_LEFT:
			style.setAlignment(HorizontalAlignment.LEFT);
			break;
		case ExcelCell.ALIGN_CENTER:
			style.setAlignment(HorizontalAlignment.CENTER);
			break;
		case ExcelCell.ALIGN_RIGHT:
			style.setAlignment(HorizontalAlignment.RIGHT);
			break;
		default:
			style.setAlignment(HorizontalAlignment.GENERAL);
		}
		style.setVerticalAlignment(ec.getVerticalAlignment() == ExcelCell.ALIGN_CENTER ? VerticalAlignment.CENTER
				: ec.getVerticalAlignment() == ExcelCell.ALIGN_BOTTOM ? VerticalAlignment.BOTTOM : VerticalAlignment.TOP);
		style.setWrapText(ec.isWrap());
		if (format != null) {
			// The format string is mapped to the workbook's format index, adding it if new.
			style.setDataFormat(wb.createDataFormat().getFormat(format));
		}
		styles.put(key, style);
		return style;
	}

	private Font font(ExcelCell ec) {
		String key = ec.getFontName() + '|' + ec.getFontSize() + '|' + ec.isBold() + ec.isItalic() + ec.isUnderline() + '|'
				+ ec.getFontColor();
		Font font = (Font) fonts.get(key);
		if (font == null) {
			font = wb.createFont();
			font.setFontName(ec.getFontName());
			// Font height is counted in twentieths of a point: 10 pt gives 200, 10.5 pt gives 210.
			font.setFontHeight((short) Math.round(ec.getFontSize() * 20));
			font.setBold(ec.isBold());
			font.setItalic(ec.isItalic());
			font.setUnderline(ec.isUnderline() ? Font.U_SINGLE : Font.U_NONE);
			// A null font colour is written as black.
			Color c = ec.getFontColor() == null ? Color.black : ec.getFontColor();
			if (font instanceof XSSFFont) {
				((XSSFFont) font).setColor(new XSSFColor(c, null));
			} else {
				font.setColor(paletteIndex(c));
			}
			fonts.put(key, font);
		}
		return font;
	}

	private void setColor(CellStyle style, Color c, boolean fill) {
		// .xlsx styles take the exact colour; .xls styles take a palette index, so the colour must
		// already be in the palette to match exactly.
		if (style instanceof XSSFCellStyle) {
			XSSFCellStyle x = (XSSFCellStyle) style;
			XSSFColor color = new XSSFColor(c, null);
			if (fill) {
				x.setFillForegroundColor(color);
			} else {
				x.setTopBorderColor(color);
				x.setBottomBorderColor(color);
				x.setLeftBorderColor(color);
				x.setRightBorderColor(color);
			}
		} else {
			short index = paletteIndex(c);
			if (fill) {
				style.setFillForegroundColor(index);
			} else {
				style.setTopBorderColor(index);
				style.setBottomBorderColor(index);
				style.setLeftBorderColor(index);
				style.setRightBorderColor(index);
			}
		}
	}

	private short paletteIndex(Color c) {
		HSSFColor found = ((HSSFWorkbook) wb).getCustomPalette().findSimilarColor(c.getRed(), c.getGreen(), c.getBlue());
		// Falls back to index 8 when the palette yields no match.
		return found == null ? 8 : found.getIndex();
	}

	private void writeDrawings(Sheet sheet, ExcelWorkSheet s) {
		// Sheets with nothing to draw get no drawing part.
		if (s.pictures.isEmpty() && s.charts.isEmpty() && s.shapes.isEmpty()) {
			return;
		}
		// For .xlsx, the drawing is made on the underlying XSSF sheet of the same name, so shape()
		// can treat it as an XSSFDrawing.
		Object drawing = wb instanceof SXSSFWorkbook
				? ((SXSSFWorkbook) wb).getXSSFWorkbook().getSheet(sheet.getSheetName()).createDrawingPatriarch()
				: sheet.createDrawingPatriarch();
		for (int i = 0; i < s.pictures.size(); i++) {
			Object[] p = (Object[]) s.pictures.get(i);
			// Pictures are always added as PNG.
			int index = wb.addPicture((byte[]) p[0], Workbook.PICTURE_TYPE_PNG);
			ClientAnchor anchor = anchor((LocInfo) p[1]);
			((org.apache.poi.ss.usermodel.Drawing) drawing).createPicture(anchor, index);
			HyperLink link = (HyperLink) p[2];
			if (link != null && link.getType() != HyperLink.REPORT_PAGE && link.getAddress() != null) {
				// a picture's link goes to the cell under its top left corner
				Row row = sheet.getRow(anchor.getRow1());
				// A row flushed by SXSSF can no longer be fetched or created, so the link is added
				// straight to the XSSF sheet by reference. For example, row1 4 and col1 2 give
				// "C5".
				if (row == null && wb instanceof SXSSFWorkbook
						&& anchor.getRow1() <= ((SXSSFSheet) sheet).getLastFlushedRowNum()) {
					XSSFHyperlink xh = ((SXSSFWorkbook) wb).getXSSFWorkbook().getCreationHelper().createHyperlink(linkType(link));
					xh.setAddress(link.getAddress());
					xh.setCellReference(new CellReference(anchor.getRow1(), anchor.getCol1()).formatAsString());
					((SXSSFWorkbook) wb).getXSSFWorkbook().getSheet(sheet.getSheetName()).addHyperlink(xh);
					continue;
				}
				// Otherwise the cell under the corner is reused or created so it can carry the
				// link.
				row = row != null ? row : sheet.createRow(anchor.getRow1());
				Cell cell = row.getCell(anchor.getCol1()) != null ? row.getCell(anchor.getCol1())
						: row.createCell(anchor.getCol1());
				Hyperlink h = wb.getCreationHelper().createHyperlink(linkType(link));
				h.setAddress(link.getAddress());
				cell.setHyperlink(h);
			}
		}
		for (int i = 0; i < s.charts.size(); i++) {
			// the workbook writes no native charts: a chart's area is framed
			ExcelShapeInfo frame = new ExcelShapeInfo(ExcelShapeInfo.RECTANGLE);
			frame.setLineColor(Color.gray);
			shape(drawing, frame, (LocInfo) ((Object[]) s.charts.get(i))[1]);
		}
		for (int i = 0; i < s.shapes.size(); i++) {
			Object[] p = (Object[]) s.shapes.get(i);
			shape(drawing, (ExcelShapeInfo) p[0], (LocInfo) p[1]);
		}
	}

	private ClientAnchor anchor(LocInfo loc) {
		ClientAnchor a = wb.getCreationHelper().createClientAnchor();
		a.setCol1(loc.getCol1());
		a.setRow1(loc.getRow1());
		// A corner given before the start is moved onto it, so the area is never reversed.
		a.setCol2(Math.max(loc.getCol1(), loc.getCol2()));
		a.setRow2(Math.max(loc.getRow1(), loc.getRow2()));
		if (loc.getRightOffset() > 0 && a instanceof HSSFClientAnchor && a.getCol2() > a.getCol1()) {
			// the right edge ends inside the column before col2
			a.setCol2(a.getCol2() - 1);
			// Example: col1 1, col2 4 and rightOffset 100 give col2 3 with dx2 923, so the edge
			// stops 100/1024 short of column 4. Only .xls anchors use this, and only when col2 is
			// past col1.
			a.setDx2(Math.max(0, 1023 - loc.getRightOffset()));
		}
		return a;
	}

	private void shape(Object drawing, ExcelShapeInfo info, LocInfo loc) {
		// A null line colour is drawn black; a null fill leaves the shape unfilled.
		Color line = info.getLineColor() == null ? Color.black : info.getLineColor();
		Color fill = info.getFillColor();
		if (drawing instanceof HSSFPatriarch) {
			HSSFSimpleShape shape = ((HSSFPatriarch) drawing).createSimpleShape((HSSFClientAnchor) anchor(loc));
			shape.setShapeType(info.getType() == ExcelShapeInfo.LINE ? HSSFSimpleShape.OBJECT_TYPE_LINE
					: HSSFSimpleShape.OBJECT_TYPE_RECTANGLE);
			shape.setLineStyleColor(line.getRed(), line.getGreen(), line.getBlue());
			// .xls line width is in EMU, 12700 per point: 0.75 pt gives 9525.
			shape.setLineWidth((int) (info.getLineWidth() * 12700));
			shape.setNoFill(fill == null);
			if (fill != null) {
				shape.setFillColor(fill.getRed(), fill.getGreen(), fill.getBlue());
			}
		} else {
			XSSFSimpleShape shape = ((XSSFDrawing) drawing).createSimpleShape((XSSFClientAnchor) anchor(loc));
			shape.setShapeType(info.getType() == ExcelShapeInfo.LINE ? ShapeTypes.LINE
 : ShapeTypes.RECT);
			shape.setLineStyleColor(line.getRed(), line.getGreen(), line.getBlue());
			// .xlsx takes the width in points directly.
			shape.setLineWidth(info.getLineWidth());
			shape.setNoFill(fill == null);
			if (fill != null) {
				shape.setFillColor(fill.getRed(), fill.getGreen(), fill.getBlue());
			}
		}
	}
}
