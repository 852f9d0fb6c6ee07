package jet.export.relayout.table.exp;

import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.excel.reLayout.ExcelInfo;

/**
 * Lays a table object out as a grid for the columned Excel export. Tables are registered in the
 * first pass (their colours and cell edges), then laid out in the second.
 */
public interface ExcelTable {
	/** Sheet, page and the exporter's chart tables the next registered table belongs to. */
	void setCurrentInfo(int sheetIndex, int blockIndex, Hashtable fieldCounts, Hashtable errorImages,
			Hashtable chartInfos);

	/** Takes a table in the first pass. */
	void register(DSTableObject table);

	/** The table as rows of cells placed from the position in the info. */
	Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException;

	/** Releases what the layout keeps. */
	void free();
}
