package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Image;
import java.util.Date;
import java.util.Locale;

import jet.controls.JetProperty;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.HyperLink;
import jet.udos.JHyperLinkRslt;

/**
 * Makes what one object becomes in a column of the sheet (getField): a cell with the object's
 * value and format, a picture waiting for its area (PictureInfo), or a link shown as an image
 * (ImageLink).
 * <ul>
 * <li>a field: its text, or, when it has no text given and holds a value, that value (a number,
 * date or boolean as such); font, colours (font, background, border), wrapping and the merged area its
 * "ColumnNumber" and "RowNumber" (its own or its table cell's) cover; a link to a report page;</li>
 * <li>joined fields (MergeFieldInfor): the text in the format of the first field;</li>
 * <li>a render: its text, the values of a list one a line;</li>
 * <li>a hyperlink result: its image as an ImageLink, else its text;</li>
 * <li>a ready text: its text in its own font, alignment and colours;</li>
 * <li>any other result: the text given, in the colours given.</li>
 * </ul>
 * A field is noted in the cache where it is written, and a group summary gets the SUBTOTAL formula
 * the cache holds for it. The communicators, image format, columned flag and locale the exporter
 * passes are not needed to make the cell.
 */
public class Column {
	private final int col;
	private final String value;
	private final Color[] colors;
	private final Object obj;
	private final boolean isList;
	private final ExcelCache cache;
	private ReadyTextCell ready;
	private int extraRows;
	private int lastCol = -1;
	private boolean isTextField = true;
	/** Milliseconds spent reading typed values. */
	public long getDbValue;

	public Column(int col, String value, Color[] colors, Object obj, Communicator baseComm, Communicator comm,
			String imageEngine, boolean isColumned, ExcelCache cache) {
		this(col, value, colors, obj, baseComm, comm, false, imageEngine, isColumned, cache);
	}

	/** @param isList whether the value holds a list, one value a line (the cell wraps) */
	public Column(int col, String value, Color[] colors, Object obj, Communicator baseComm, Communicator comm,
			boolean isList, String imageEngine, boolean isColumned, ExcelCache cache) {
		this.col = col;
		this.value = value;
		this.colors = colors;
		this.obj = obj;
		this.isList = isList;
		this.cache = cache;
	}

	public Column(int col, String value, Color[] colors, Object obj, Locale locale, String imageEngine,
			boolean isColumned, ExcelCache cache) {
		this.col = col;
		this.value = value;
		this.colors = colors;
		this.obj = obj;
		this.isList = obj instanceof RenderList;
		this.cache = cache;
	}

	/** A ready text merged down extraRows rows and across to lastCol (-1 for none). */
	public Column(int col, int extraRows, ReadyTextCell text, Locale locale, int lastCol, String imageEngine,
			boolean isColumned, ExcelCache cache) {
		this(col, text.text, new Color[] { text.foreground, text.background, null }, text, locale, imageEngine,
				isColumned, cache);
		this.ready = text;
		this.extraRows = Math.max(0, extraRows);
		this.lastCol = lastCol;
	}

	/** Whether a field's value is the text given (true) or its typed value when no text is given. */
	public void setIsTextField(boolean isTextField) {
		this.isTextField = isTextField;
	}

	/** What the object becomes at the row of this column. */
	public Object getField(int row, ExcelFactory factory) {
		if (obj instanceof DSPicture) {
			return new PictureInfo((DSPicture) obj, link((DSPicture) obj, factory));
		}
		if (obj instanceof JHyperLinkRslt) {
			JHyperLinkRslt l = (JHyperLinkRslt) obj;
			JetProperty img = l.getPropertyByName("displayImage");
			if (img != null && img.getObject() instanceof Image) {
				return new ImageLink((Image) img.getObject(), l.getWidth(), l.getHeight(), color(1), link(l, factory));
			}
		}
		Object v = value;
		JRObjectResult source = obj instanceof MergeFieldInfor ? ((MergeFieldInfor) obj).getField()
				: obj instanceof JRObjectResult ? (JRObjectResult) obj : null;
		if (obj instanceof Render) {
			v = render((Render) obj);
		} else if (obj instanceof DSField && !isTextField && (value == null || value.length() == 0)) {
			long start = System.currentTimeMillis();
			DSField field = (DSField) obj;
			Object typed = field.getValue() == null || field.getValue().isNull() ? null : field.getValue().getObject();
			if (typed != null) {
				v = typed instanceof Number || typed instanceof Date || typed instanceof Boolean ? typed : typed.toString();
			}
			getDbValue += System.currentTimeMillis() - start;
		}
		ExcelCell cell = factory.createCell(row, col, v);
		cell.setFontColor(color(0) == null ? Color.black : color(0));
		cell.setBackground(color(1));
		cell.setBorderColor(color(2));
		cell.setWrap(isList || v instanceof String && ((String) v).indexOf('\n') >= 0);
		if (ready != null) {
			if (ready.font != null) {
				cell.setFont(ready.font.getName(), ready.font.getSize2D(), ready.font.isBold(), ready.font.isItalic(),
						ready.underline);
			}
			cell.setHorizontalAlignment(ready.halignment == 1 ? ExcelCell.ALIGN_CENTER
					: ready.halignment == 2 ? ExcelCell.ALIGN_RIGHT : ExcelCell.ALIGN_LEFT);
			cell.setMergedArea(row + extraRows, lastCol);
		} else if (source != null) {
			format(cell, source, v);
			cache.notePlaced(source, row, col);
			if (source instanceof DSField) {
				cell.setFormula(cache.getSubTotal((DSField) source, row));
			}
			if (source instanceof JRVisiableResult) {
				cell.setHyperLink(link((JRVisiableResult) source, factory));
			}
		}
		return cell;
	}

	private Color color(int i) {
		return colors == null || colors.length <= i ? null : colors[i];
	}

	private String render(Render render) {
		if (render instanceof RenderList) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ((RenderList) render).getValues().size(); i++) {
				sb.append(i == 0 ? "" : "\n").append(((RenderList) render).getValues().get(i));
			}
			return sb.toString();
		}
		return render.getText();
	}

	/** Font, wrapping, number format and merged area from the result's template. */
	private void format(ExcelCell cell, JRObjectResult source, Object v) {
		String face = string(source, "FontFace");
		int size = number(source, "FontSize");
		cell.setFont(face == null || face.length() == 0 ? "Arial" : face, size > 0 ? size * 72.0 / 5760 : 10,
				bool(source, "Bold"), bool(source, "Italic"), bool(source, "Underline"));
		if (bool(source, "WordWrap")) {
			cell.setWrap(true);
		}
		String format = string(source, "Format");
		if (v instanceof Number && format != null && format.matches("[#0,.%]+")) {
			cell.setFormat(format);
		}
		JRObjectResult spanned = source.getPropertyByName("ColumnNumber") != null ? source : source.getParent();
		if (spanned != null) {
			int cols = number(spanned, "ColumnNumber"), rows = number(spanned, "RowNumber");
			cell.setMergedArea(cell.getRow() + Math.max(1, rows) - 1, cell.getCol() + Math.max(1, cols) - 1);
		}
	}

	/** A link to the report page the result links to; null when it links to none. */
	private HyperLink link(JRVisiableResult result, ExcelFactory factory) {
		return result.getLinkPage() < 0 ? null
				: factory.createHyperLink(HyperLink.REPORT_PAGE, String.valueOf(result.getLinkPage()));
	}

	private static String string(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}

	private static int number(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		return p != null && p.getObject() instanceof Number ? ((Number) p.getObject()).intValue() : 0;
	}

	private static boolean bool(JRObjectResult r, String name) {
		JetProperty p = r.getPropertyByName(name);
		return p != null && Boolean.TRUE.equals(p.getObject());
	}
}
