package jet.reportLogic.objectLogic.resourceLogic;

import jet.controls.JetObject;

/**
 * Makes the {@link DataContainerInfo} of a data container.
 */
public class DataContainerInfoFactory {

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory();
	}

	/**
	 * The column names the objects of the container use.
	 *
	 * @param nested also the objects of data containers inside it that get their own data
	 * @param withBLColumns also the business-logic column names of the fields
	 */
	public DataContainerInfo createDataContainerInfo(JetObject container, boolean nested, boolean withBLColumns) {
		return new DataContainerInfo(container, nested, withBLColumns);
	}
}
