package jet.export.excel;

import java.awt.Color;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.ExcelFactory;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;

/**
 * What an Excel export remembers while it runs: besides the export cache, the colours of each
 * field template, whether the export is columned, and which communicator and first page number
 * the current pages belong to.
 */
public class ExcelCache extends ExportCache {
	private final Hashtable fieldColors = new Hashtable();
	private boolean isColumned;
	private int commIndex;
	private int curBeginPageNumber;
	private ExcelFactory excelFactory;
	/** Summary field to its first and last summed fields; summed field to its {row, col} once written. */
	private final Hashtable subTotals = new Hashtable();
	private final Hashtable placed = new Hashtable();

	public ExcelCache(String temporaryPath, String name) {
		super(temporaryPath, name);
	}

	public void setIsColumned(boolean isColumned) {
		this.isColumned = isColumned;
	}

	/** The factory of the workbook being built. */
	public void setExcelFactory(ExcelFactory excelFactory) {
		this.excelFactory = excelFactory;
	}

	/** Starts the pages of the communicator at the index. */
	public void reset(int commIndex) {
		this.commIndex = commIndex;
	}

	/** Zero-based number of the first page of the current communicator. */
	public void setCurBeginPageNumber(int curBeginPageNumber) {
		this.curBeginPageNumber = curBeginPageNumber;
	}

	/** Whether an object goes to the workbook: every object that is not invisible. */
	public boolean isExport(JRObjectResult result) {
		return !CCUtil.getBooleanPropertyByName(result, "Invisible");
	}

	/**
	 * The font, background and border colours of a field, kept per template: the font colour is
	 * black when unset, the others null.
	 */
	public Color[] getFieldColor(DSField field) {
		Object key = field.getTemplate() != null ? (Object) field.getTemplate() : field;
		Color[] colors = (Color[]) fieldColors.get(key);
		if (colors == null) {
			Color font = CCUtil.getColorPropertyByName(field, "Foreground");
			colors = new Color[] { font == null ? Color.black : font,
					CCUtil.getColorPropertyByName(field, "Background"),
					CCUtil.getColorPropertyByName(field, "BorderColor") };
			fieldColors.put(key, colors);
		}
		return colors;
	}

	/** The field's pattern colour, or null when it has no pattern. */
	public Color getPatternColor(DSField field) {
		JetProperty style = field.getPropertyByName("PatternStyle");
		Object v = style == null ? null : style.getObject();
		if (!(v instanceof Number) || ((Number) v).intValue() == 0) {
			return null;
		}
		return CCUtil.getColorPropertyByName(field, "PatternColor");
	}

	/** The key a sub-report's layout state is kept under: its template on the page of the communicator. */
	public Object getKey(DSSubReport subReport, int pageNumber) {
		return commIndex + "*" + subReport.getTemplateIndex() + "*" + pageNumber;
	}

	/** The summary is the sum of the fields from first to last placed above it in its column. */
	public void setSubTotal(DSField summary, DSField first, DSField last) {
		subTotals.put(summary, new DSField[] { first, last });
		placed.put(first, new int[0]);
		placed.put(last, new int[0]);
	}

	/** Notes where a field was written, when it begins or ends a summed range. */
	public void notePlaced(JRObjectResult field, int row, int col) {
		if (placed.containsKey(field)) {
			placed.put(field, new int[] { row, col });
		}
	}

	/**
	 * The formula of a summary written at the row: SUBTOTAL(9, range) over the rows its summed
	 * fields were written at, when both were written in one column above it; else null.
	 */
	public String getSubTotal(DSField summary, int row) {
		DSField[] range = (DSField[]) subTotals.get(summary);
		if (range == null) {
			return null;
		}
		int[] first = (int[]) placed.get(range[0]), last = (int[]) placed.get(range[1]);
		if (first.length == 0 || last.length == 0 || first[1] != last[1] || first[0] > last[0] || last[0] >= row) {
			return null;
		}
		String col = org.apache.poi.ss.util.CellReference.convertNumToColString(first[1]);
		return "SUBTOTAL(9," + col + (first[0] + 1) + ":" + col + (last[0] + 1) + ")";
	}

	/** Forgets the summed ranges of the pages written. */
	public void clearSubTotals() {
		subTotals.clear();
		placed.clear();
	}
}
