package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Looks up what a data set reads in the catalog: resources, business logic elements, the
 * parameters its query uses, and the default format and alignment of a field showing a resource.
 */
public interface DataSetLogic {
	/** The business logic element of this name in the data set's query, or null. */
	BLNode getRefDataElementByBLQualifyName(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, String blQualifyName);

	/** The business logic element of this name in the data set, or null. */
	BLNode getRefDataElement(DataSet dataSet, String name);

	/** The catalog resource a business logic element maps to, or null. */
	JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, DataElementInfo element);

	/** The resource of a name: a business logic element's name when isBL, else a resource name. */
	JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, String name, boolean isBL);

	/** The resource of the data set's query of this name, or null. */
	JetUResourceEntity getResourceByName(DataSet dataSet, String name);

	/** The business logic (or view) of the data set, or null for a plain query. */
	JBusinessLogic getBusinessLogic(DataSet dataSet);

	/** The business view of a query (its business logic when it has no view), or null. */
	JBusinessLogic getBusinessView(JetUUniverse universe, String dataSourceName, String queryName);

	/** Whether the object takes its data from a data set on business logic. */
	boolean isFromBl(JetObject obj);

	/** The SQL type of a resource (of a business logic element's resource when isBL). */
	int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean isBL, String name);

	/** The SQL type of an aggregate function's result over values of sqlType. */
	int getFuncSqlType(String function, int sqlType);

	/** The default format of a field showing the resource, aggregated by agg when not empty. */
	String getDefaultFormat(JetUResourceEntity entity, String agg);

	/** The default format of a field showing a column of the data set. */
	String getDefaultFormat(DataSet dataSet, String columnName, String agg);

	/** The default horizontal alignment code of a field showing the resource. */
	String getDefaultHAlignment(JetUResourceEntity entity, String agg);

	/** The default vertical alignment code of a field showing the resource. */
	String getDefaultVAlignment(JetUResourceEntity entity, String agg);

	/** Gives the field the default format and alignments of the resource. */
	void setFieldStyle(JetUResourceEntity entity, String agg, JetRptField field);

	/** The names of the data source's parameters that the data set's query refers to. */
	Vector getParameterNamesInDataset(JetRptDataSet dataSet);

	/** The parameters the data set uses: those of its query and those among its mapping names. */
	Vector getUsedParameterNames(JetRptDataSet dataSet);
}
