package jet.reportset;

/**
 * A data set over one query of a catalog data source.
 */
public class JetRptQueryDataSet extends JetRptDataSet {
	public JetRptQueryDataSet() {
		mappingListSrc.set(1);
	}

	/** The data source name. */
	public String getDsName() {
		return getDataSourceName();
	}
}
