package jet.rptengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;

/**
 * Sums up the records of a crosstab: each record falls in the row of its row header values and
 * the column of its column header values (header fields by depth, IsXHeader for columns), where
 * each aggregate field adds its column's value with its function (Sum, Count, Max, Min, Avg; Sum
 * for any other). When the records are in, rows and columns are sorted by their header values
 * (SortOrder 1 descending, else ascending) and the layout machine ({@link JDSCrossTab}) is made.
 */
public class JCrossTabCreater
{
	private final JetRptCTCrossTab crosstab;
	private final JRObjectTemplate[] rowFields;
	private final JRObjectTemplate[] colFields;
	private final JRObjectTemplate[] aggFields;
	private final Map rowIndex = new HashMap();
	private final Map colIndex = new HashMap();
	private final List rowKeys = new ArrayList();
	private final List colKeys = new ArrayList();
	private final Map cells = new HashMap();
	private JDSCrossTab machine;
	private boolean emptyCrosstab;
	private int useableWidth = Integer.MAX_VALUE;
	private int useableHeight = Integer.MAX_VALUE;
	private boolean logicMode;
	private boolean needNewSpace;
	private JRecordModel recordModel;
	private JReportEngine engine;

	public JCrossTabCreater(JetRptCTCrossTab crosstab)
	{
		this.crosstab = crosstab;
		List rows = new ArrayList(), cols = new ArrayList(), aggs = new ArrayList();
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdDBField)
				(((JetRptCTHdDBField)o).isXheader.get() ? cols : rows).add(o);
			else if (o instanceof JetRptCTAggField)
				aggs.add(o);
		}
		Comparator byDepth = new Comparator() {
			public int compare(Object a, Object b)
			{
				return ((JetRptCTHdDBField)a).depth.get() - ((JetRptCTHdDBField)b).depth.get();
			}
		};
		Collections.sort(rows, byDepth);
		Collections.sort(cols, byDepth);
		rowFields = (JRObjectTemplate[])rows.toArray(new JRObjectTemplate[rows.size()]);
		colFields = (JRObjectTemplate[])cols.toArray(new JRObjectTemplate[cols.size()]);
		aggFields = (JRObjectTemplate[])aggs.toArray(new JRObjectTemplate[aggs.size()]);
	}

	/** Forgets the records taken so far. */
	public void prepareFetchRecords()
	{
		rowIndex.clear();
		colIndex.clear();
		rowKeys.clear();
		colKeys.clear();
		cells.clear();
		machine = null;
	}

	/** Readies for the records of the first record's model (which describes the columns). */
	public void prepareFetchRecords(JRecord first)
	{
		recordModel = first.getRecordModel();
	}

	/** Adds the record's values to its row and column. */
	public void fetchNewRecord(JRecord record)
	{
		int r = index(rowIndex, rowKeys, key(record, rowFields));
		int c = index(colIndex, colKeys, key(record, colFields));
		List at = Arrays.asList(new Integer[] {Integer.valueOf(r), Integer.valueOf(c)});
		Aggregate[] acc = (Aggregate[])cells.get(at);
		if (acc == null) {
			acc = new Aggregate[aggFields.length];
			for (int a = 0; a < acc.length; a++)
				acc[a] = new Aggregate(((JetRptCTAggField)aggFields[a]).function.get());
			cells.put(at, acc);
		}
		for (int a = 0; a < acc.length; a++)
			acc[a].add(cell(record, (JetRptDBField)aggFields[a]));
	}

	/** Sorts rows and columns by their header values and makes the layout machine. */
	public void finishFetchRecords()
	{
		int[] rowOrder = sorted(rowKeys, rowFields);
		int[] colOrder = sorted(colKeys, colFields);
		List rows = new ArrayList(), cols = new ArrayList();
		for (int i = 0; i < rowOrder.length; i++)
			rows.add(rowKeys.get(rowOrder[i]));
		for (int i = 0; i < colOrder.length; i++)
			cols.add(colKeys.get(colOrder[i]));
		DbValue[][][] values = new DbValue[rows.size()][cols.size()][aggFields.length];
		for (int r = 0; r < rowOrder.length; r++)
			for (int c = 0; c < colOrder.length; c++) {
				Aggregate[] acc = (Aggregate[])cells.get(Arrays.asList(new Integer[] {
					Integer.valueOf(rowOrder[r]), Integer.valueOf(colOrder[c])}));
				for (int a = 0; acc != null && a < acc.length; a++)
					values[r][c][a] = acc[a].result();
			}
		machine = new JDSCrossTab(crosstab, rowFields, colFields, aggFields, rows, cols, values);
	}

	/**
	 * Readies the layout machine for the space given and returns the frame of the whole crosstab:
	 * its size, with no fields, which the machine's parts hold. Outside logic mode the machine's
	 * first column block is made.
	 */
	public JRVisiableResult createJRObjectResult(JReportEngine engine, JetRptCTCrossTab crosstab, JRecord record)
		throws UserException
	{
		if (machine == null)
			finishFetchRecords();
		machine.setUseableWidth(useableWidth);
		machine.setUseableHeight(useableHeight);
		machine.setLogicMode(logicMode);
		machine.setNeedNewSpace(needNewSpace);
		if (!logicMode)
			machine.buildBlocks();
		DSCrossTab frame = new DSCrossTab();
		frame.setTemplate(crosstab);
		frame.setTemplateIndex((short)crosstab.getTemplateIndex());
		frame.setObjectType(crosstab.getObjectType());
		return frame;
	}

	/** The layout machine, made when the records are in. */
	public JDSCrossTab getJDSCrossTab()
	{
		return machine;
	}

	/**
	 * The branch (record model of a parallel buffer) of the group panel the crosstab lies in; -1
	 * when it lies in none.
	 */
	public int getSectionBranch()
	{
		for (Object o = crosstab.getParent(); o != null; o = ((JRObjectTemplate)o).getParent()) {
			if (o instanceof JetRptGroupPanel)
				return ((JetRptGroupPanel)o).getBranchIdx();
			if (!(o instanceof JRObjectTemplate))
				break;
		}
		return -1;
	}

	/**
	 * A cube gives cells, not records, so no record is added from it; a cube without cells shows
	 * the crosstab empty.
	 */
	public void fetchDataFromCube(CubeCursor cursor) throws UserException, DSException
	{
		if (cursor.isNoRecord())
			emptyCrosstab = true;
	}

	/** The crosstab shows its structure without data. */
	public void setEmptyCrosstab(boolean emptyCrosstab)
	{
		this.emptyCrosstab = emptyCrosstab;
	}

	public boolean isEmptyCrosstab()
	{
		return emptyCrosstab;
	}

	public void setRecordModel(JRecordModel recordModel)
	{
		this.recordModel = recordModel;
	}

	public JRecordModel getRecordModel()
	{
		return recordModel;
	}

	public void setEngine(JReportEngine engine)
	{
		this.engine = engine;
	}

	public JReportEngine getEngine()
	{
		return engine;
	}

	public void setUseableWidth(int useableWidth)
	{
		this.useableWidth = useableWidth;
	}

	public void setUseableHeight(int useableHeight)
	{
		this.useableHeight = useableHeight;
	}

	public void setLogicMode(boolean logicMode)
	{
		this.logicMode = logicMode;
	}

	/** The space given is already a new one, so the crosstab does not ask for another. */
	public void setNeedNewSpace(boolean needNewSpace)
	{
		this.needNewSpace = needNewSpace;
	}

	private static int index(Map index, List keys, List key)
	{
		Integer i = (Integer)index.get(key);
		if (i == null) {
			i = Integer.valueOf(keys.size());
			index.put(key, i);
			keys.add(key.toArray(new DbValue[key.size()]));
		}
		return i.intValue();
	}

	private static List key(JRecord record, JRObjectTemplate[] fields)
	{
		DbValue[] key = new DbValue[fields.length];
		for (int i = 0; i < fields.length; i++) {
			DbValue v = cell(record, (JetRptDBField)fields[i]);
			key[i] = v == null ? null : (DbValue)v.clone();
		}
		return Arrays.asList(key);
	}

	/** The record's cell of the field's column (its name, else the part after the last dot). */
	private static DbValue cell(JRecord record, JetRptDBField field)
	{
		String name = field.columnName.get();
		if (record.indexOfCell(name) < 0 && name.lastIndexOf('.') >= 0)
			name = name.substring(name.lastIndexOf('.') + 1);
		return record.indexOfCell(name) < 0 ? null : record.getCell(name);
	}

	/** The order of the keys by their values, field by field, descending where SortOrder is 1. */
	private static int[] sorted(final List keys, final JRObjectTemplate[] fields)
	{
		Integer[] order = new Integer[keys.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = Integer.valueOf(i);
		Arrays.sort(order, new Comparator() {
			public int compare(Object a, Object b)
			{
				DbValue[] x = (DbValue[])keys.get(((Integer)a).intValue());
				DbValue[] y = (DbValue[])keys.get(((Integer)b).intValue());
				for (int i = 0; i < fields.length; i++) {
					int c = x[i] == null ? (y[i] == null ? 0 : -1) : x[i].compareTo(y[i]);
					if (((JetRptCTHdDBField)fields[i]).sortOrder.get() == 1)
						c = -c;
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		int[] result = new int[order.length];
		for (int i = 0; i < order.length; i++)
			result[i] = order[i].intValue();
		return result;
	}

	/** The running value of one aggregate in one cell. */
	private static class Aggregate
	{
		private final String function;
		private int count;
		private double sum;
		private DbValue max;
		private DbValue min;

		Aggregate(String function)
		{
			this.function = function;
		}

		void add(DbValue v)
		{
			if (v == null || v.isNull())
				return;
			count++;
			if (v instanceof DbNumber)
				sum += ((DbNumber)v).doubleValue();
			if (max == null || v.compareTo(max) > 0)
				max = (DbValue)v.clone();
			if (min == null || v.compareTo(min) < 0)
				min = (DbValue)v.clone();
		}

		DbValue result()
		{
			if ("Count".equalsIgnoreCase(function))
				return new DbDouble(count);
			if ("Max".equalsIgnoreCase(function))
				return max;
			if ("Min".equalsIgnoreCase(function))
				return min;
			if ("Avg".equalsIgnoreCase(function) || "Average".equalsIgnoreCase(function))
				return count == 0 ? null : new DbDouble(sum / count);
			return new DbDouble(sum);
		}
	}
}
