package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;

/**
 * Lays a table object out as a grid of its cells' contents for delimited-text export.
 */
public interface CsvTable {
	/** Takes a table before its grid is asked for. */
	void register(DSTableObject table);

	/** The table as rows of cells; a cell holds the object to write there or null. */
	Object[][] getTableObject(DSTableObject table);

	/** Releases what the layout keeps. */
	void free();
}
