package jet.reportset;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * A data set of a report set: the query of a catalog data source that report data containers
 * bind to by the data set's instance name. With a data resource type other than 0 the data set
 * reads the query through a business logic ("BLName") of that query.
 */
public class DataSet extends JetRptContainer {
	public JetString dataSourceName;
	public JetString queryName;
	public JetString blName;
	public JetNumber dataResourceType;

	private JetUUniverse universe;

	public DataSet() {
		dataSourceName = new JetString(this, "DataSourceName", "");
		queryName = new JetString(this, "QueryName", "");
		blName = new JetString(this, "BLName", "");
		dataResourceType = new JetNumber(this, "DataResourceType", 0);
	}

	/** The name report objects bind to: the instance name. */
	public String getName() {
		return getInstName();
	}

	public String getDataSourceName() {
		return dataSourceName.get();
	}

	public String getQueryName() {
		return queryName.get();
	}

	public String getBlName() {
		return blName.get();
	}

	/** 0 for a plain catalog query, otherwise the kind of business logic the data set reads. */
	public int getDataResourceType() {
		return dataResourceType.get();
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	/** The catalog of this data set, else the one of the report set holding it, else null. */
	public JetUUniverse getCurrentUniverse() {
		if (universe != null)
			return universe;
		JetObject root = getRoot();
		return root instanceof JetRptReportSet ? ((JetRptReportSet) root).getUniverse() : null;
	}

	/** The resource of the data set's query (field, formula, summary…) of this name, or null. */
	public JetUResourceEntity getResourceByName(String name) {
		JetUUniverse u = getCurrentUniverse();
		return u == null ? null : u.getResourceByName(getDataSourceName(), getQueryName(), name);
	}

	/** The business logic of the data set's query, or null for a plain query. */
	public JBusinessLogic getBusinessLogic() {
		JetUUniverse u = getCurrentUniverse();
		if (getDataResourceType() == 0 || u == null)
			return null;
		JetUQueriable q = u.getQueriableByResourceName(getDataSourceName(), getQueryName());
		if (q == null)
			return null;
		return q.getBV() != null ? q.getBV() : q.getBL();
	}

	/** The business logic element of this name, or null. */
	public BLNode getRefDataElement(String name) {
		JBusinessLogic bl = getBusinessLogic();
		return bl == null || name == null ? null : bl.get(name);
	}

	/**
	 * The query field name behind a business logic element: a measure names the field it
	 * aggregates; any other name is a field name already.
	 */
	public String getRefMappingName(String name) {
		BLNode node = getRefDataElement(name);
		if (node instanceof MeasureInfo && ((MeasureInfo) node).getRefMappingName() != null)
			return ((MeasureInfo) node).getRefMappingName();
		return name;
	}

	public String getInstancePrefix() {
		return "DataSet";
	}
}
