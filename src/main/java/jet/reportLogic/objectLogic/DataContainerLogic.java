package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;

/**
 * Logic of the report objects that get their own data (data containers): which container an
 * object takes its data from, and which data set that container uses.
 */
public interface DataContainerLogic {
	/** The data set the container uses (its parent's when it inherits), or null. */
	DataSet getUsedDataSet(JetObject container);

	/** The data container of the object: the object itself when includeSelf and it is one, else the nearest above it. */
	JetRptDataContainer getDataContainer(JetObject obj, boolean includeSelf);

	/** The kind of the data container, as a type code. */
	int getDataContainerType(JetObject container);

	/** Whether the container takes its parent's data instead of a data set of its own. */
	boolean isInheritDataSet(JetObject container);
}
