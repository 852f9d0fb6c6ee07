package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

/**
 * Names of catalog resources, as access rights are checked on them.
 */
public class ResourceTool {
	/**
	 * The qualified names of the data elements (fields, measures…) of the business view (else
	 * business logic) of a query of the data source; empty for a plain query.
	 */
	public static Vector getBusinessLogicResorceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector names = new Vector();
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, dataSourceName, queryName);
		TreeIterater it = new TreeIterater(bl, false, false);
		for (Object node = it.next(); node != null; node = it.next()) {
			if (node instanceof DataElementInfo && ((DataElementInfo) node).getBLQualifyName() != null) {
				names.addElement(((DataElementInfo) node).getBLQualifyName());
			}
		}
		return names;
	}
}
