package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * An optional tool the columned exporters load by class name: it is told of each sub-report and
 * linked-report page before the exporter lays them out.
 */
public interface ExportColumnedTool {
	void setSubCor(DSSubReport subReport);

	void setLinkRpCor(DSPage page);
}
