package jet.export.excel;

import java.awt.Color;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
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

	public ExcelCache(String temporaryPath, String name) {
		super(temporaryPath, name);
	}

	public void setIsColumned(boolean isColumned) {
		this.isColumned = isColumned;
	}

	public boolean isColumned() {
		return isColumned;
	}

	/** Starts the pages of the communicator at the index. */
	public void reset(int commIndex) {
		this.commIndex = commIndex;
	}

	/** Zero-based number of the first page of the current communicator. */
	public void setCurBeginPageNumber(int curBeginPageNumber) {
		this.curBeginPageNumber = curBeginPageNumber;
	}

	public int getCurBeginPageNumber() {
		return curBeginPageNumber;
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
}
