package jet.export.relayout.table.exp;

import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.reLayout.ExcelTableLayout;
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

	/** A table layout for the columned Excel export; colours go to the register. */
	public static ExcelTable getInstance(ExcelFormular formular, Register register, ChartFactory chartFactory,
			boolean expBitmapPattern, ExcelCache cache) {
		return new ExcelTableLayout(formular, register, chartFactory, expBitmapPattern, cache);
	}
}
