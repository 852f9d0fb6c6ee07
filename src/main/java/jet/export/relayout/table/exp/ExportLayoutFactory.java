package jet.export.relayout.table.exp;

import jet.export.util.ExportCache;

/**
 * Makes the table layouts of the exporters.
 */
public class ExportLayoutFactory {
	private ExportLayoutFactory() {
	}

	/** A table layout for delimited-text export; it keeps nothing in the exporter's cache. */
	public static CsvTable getInstance(ExportCache cache) {
		return new CsvTableLayout();
	}
}
