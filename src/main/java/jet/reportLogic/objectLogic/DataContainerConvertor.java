package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReportSet;

/**
 * Readies the data containers of a report set for a DHTML run, where the user works on them in
 * the browser: each container reads its data set itself rather than through its parent's (the
 * data set it used through its parent becomes its own).
 */
public class DataContainerConvertor {
	private static final DataContainerConvertor instance = new DataContainerConvertor();

	public static DataContainerConvertor getConvertInstant() {
		return instance;
	}

	public void doConvertDataContainerInReportSet(JetRptReportSet rptSet) {
		Vector containers = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptSet, JetRptDataContainer.class, containers);
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		for (int i = 0; i < containers.size(); i++) {
			JetRptDataContainer c = (JetRptDataContainer) containers.elementAt(i);
			if (c.dataInherit.get()) {
				Object ds = logic.getUsedDataSet(c);
				if (ds != null) {
					c.dataSet.setReference((jet.controls.JetObject) ds);
					c.dataInherit.set(false);
				}
			}
		}
	}
}
