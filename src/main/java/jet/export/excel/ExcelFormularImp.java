package jet.export.excel;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.controls.JetProperty;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.ExcelFactory;

import org.apache.poi.ss.util.CellReference;

/**
 * The group summaries of a columned Excel export as SUBTOTAL formulas. A summary is a number field
 * that shows a group's value (its template names a "GroupByField"). The number fields placed in
 * the same column of the same sheet since the group began are its range; when their sum equals
 * the summary's value, the summary is written as SUBTOTAL(9, range) instead of its value. Any other
 * summary keeps its value.
 */
public class ExcelFormularImp implements ExcelFormular {
	private final Locale locale;
	private final ExcelCache cache;
	private boolean isColumned;
	private Communicator commu;
	private int pageNumber;
	/** Whether the current communicator has summaries, and its saved state per index. */
	private boolean hasSummary;
	private final Hashtable stored = new Hashtable();
	/** Per "sheet*col": {first row, last row, sum} of the numbers since the group began. */
	private Hashtable ranges = new Hashtable();
	private int rangeSheet = -1;
	/** "sheet*row*col" to {formula, summary field}. */
	private final Hashtable formulars = new Hashtable();
	private final Hashtable containers = new Hashtable();

	public ExcelFormularImp(Locale locale, String imageEngine, ExcelCache cache, ExcelFactory factory) {
		this.locale = locale;
		this.cache = cache;
	}

	public void setIsColumned(boolean isColumned) {
		this.isColumned = isColumned;
	}

	public boolean isColumned() {
		return isColumned;
	}

	public Locale getLocale() {
		return locale;
	}

	public void resetCommunicator(Communicator commu) {
		this.commu = commu;
		ranges = new Hashtable();
	}

	public void setCurrentPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getCurrentPageNumber() {
		return pageNumber;
	}

	public void registerFormular(DSPage page) {
		if (!hasSummary && hasSubSummary(page)) {
			hasSummary = true;
		}
	}

	public void storeInfo(int commIndex) {
		stored.put(Integer.valueOf(commIndex), Boolean.valueOf(hasSummary));
		hasSummary = false;
	}

	public void resumeInfo(int commIndex) {
		hasSummary = Boolean.TRUE.equals(stored.get(Integer.valueOf(commIndex)));
	}

	public boolean hasSummary() {
		return hasSummary;
	}

	/** Whether the object is a summary or holds one; kept per template of a container. */
	public boolean hasSubSummary(JRObjectResult result) {
		if (result instanceof DSField) {
			return isSummary((DSField) result);
		}
		if (!(result instanceof DSContainer)) {
			return false;
		}
		Object key = result.getTemplate() != null ? (Object) result.getTemplate() : result;
		Boolean has = (Boolean) containers.get(key);
		if (has == null) {
			has = Boolean.FALSE;
			List children = ((DSContainer) result).getChildren();
			for (int i = 0; i < children.size() && !has.booleanValue(); i++) {
				has = Boolean.valueOf(hasSubSummary((JRObjectResult) children.get(i)));
			}
			containers.put(key, has);
		}
		return has.booleanValue();
	}

	/** Ranges end at a sheet's end: a sheet other than the last one noted starts them over. */
	public void getSummary(JRObjectResult result, int sheetIndex) {
		if (sheetIndex != rangeSheet) {
			rangeSheet = sheetIndex;
			ranges = new Hashtable();
		}
	}

	public void getSubRSum(JRObjectResult result) {
		ranges = new Hashtable();
	}

	public boolean treatSubSummary(JRObjectResult result, int row, int col, int sheetIndex, String sheetName)
			throws JRStopEngineException {
		if (!(result instanceof DSField) || !cache.isExport(result)) {
			return false;
		}
		DSField field = (DSField) result;
		Object v = field.getValue() == null || field.getValue().isNull() ? null : field.getValue().getObject();
		if (!(v instanceof Number)) {
			return false;
		}
		double value = ((Number) v).doubleValue();
		String key = sheetIndex + "*" + col;
		double[] range = (double[]) ranges.get(key);
		if (!isSummary(field)) {
			if (range == null) {
				ranges.put(key, new double[] { row, row, value });
			} else {
				range[1] = row;
				range[2] += value;
			}
			return false;
		}
		ranges.remove(key);
		if (range == null || Math.abs(range[2] - value) > 1e-9 * Math.max(1, Math.abs(value))) {
			return false;
		}
		String column = CellReference.convertNumToColString(col);
		formulars.put(sheetIndex + "*" + row + "*" + col, new Object[] {
				"SUBTOTAL(9," + column + ((int) range[0] + 1) + ":" + column + ((int) range[1] + 1) + ")", field });
		return true;
	}

	public Hashtable getFormulars() {
		return formulars;
	}

	public void free() {
		formulars.clear();
		containers.clear();
		stored.clear();
		ranges = new Hashtable();
		commu = null;
	}

	private static boolean isSummary(DSField field) {
		JetProperty p = field.getPropertyByName("GroupByField");
		Object v = p == null ? null : p.getObject();
		return v != null && v.toString().length() > 0;
	}
}
