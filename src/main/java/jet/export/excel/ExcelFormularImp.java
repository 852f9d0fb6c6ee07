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

/**
 * The group summaries of a columned Excel export as SUBTOTAL formulas. A summary is a number field
 * that shows a group's value (its template names a "GroupByField"). The number fields placed above
 * it in the same column of its grid since the group (or the page, or the sheet) began are its
 * range; when their sum equals the summary's value, the cache is told, and the summary's cell is
 * written with SUBTOTAL(9, range) over the rows those fields were written at. Summaries stay in
 * their grids (treatSubSummary gives false), and any other summary keeps its value.
 */
public class ExcelFormularImp implements ExcelFormular {
	private final ExcelCache cache;
	private boolean isColumned;
	/** Whether the current communicator has summaries, and its saved state per index. */
	private boolean hasSummary;
	private final Hashtable stored = new Hashtable();
	/** Per "sheet*col": {first field, last field, last row, sum} of the numbers since the group began. */
	private Hashtable ranges = new Hashtable();
	private int rangeSheet = -1;
	private final Hashtable containers = new Hashtable();

	/** Only the cache is needed: the summaries are found the same in every locale, format and sheet layout. */
	public ExcelFormularImp(Locale locale, String imageEngine, ExcelCache cache, ExcelFactory factory) {
		this.cache = cache;
	}

	public void setIsColumned(boolean isColumned) {
		this.isColumned = isColumned;
	}

	public void resetCommunicator(Communicator commu) {
		ranges = new Hashtable();
	}

	/** Ranges end with their page. */
	public void setCurrentPageNumber(int pageNumber) {
		ranges = new Hashtable();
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
		Object[] range = (Object[]) ranges.get(key);
		if (!isSummary(field)) {
			if (range == null || ((Integer) range[2]).intValue() >= row) {
				ranges.put(key, new Object[] { field, field, Integer.valueOf(row), Double.valueOf(value) });
			} else {
				range[1] = field;
				range[2] = Integer.valueOf(row);
				range[3] = Double.valueOf(((Double) range[3]).doubleValue() + value);
			}
			return false;
		}
		ranges.remove(key);
		if (range != null && ((Integer) range[2]).intValue() < row
				&& Math.abs(((Double) range[3]).doubleValue() - value) <= 1e-9 * Math.max(1, Math.abs(value))) {
			cache.setSubTotal(field, (DSField) range[0], (DSField) range[1]);
		}
		return false;
	}

	public void free() {
		containers.clear();
		stored.clear();
		ranges = new Hashtable();
	}

	private static boolean isSummary(DSField field) {
		JetProperty p = field.getPropertyByName("GroupByField");
		Object v = p == null ? null : p.getObject();
		return v != null && v.toString().length() > 0;
	}
}
