package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;

/**
 * Answers {@link ReportLogic} questions by walking the report's object tree.
 */
class ReportLogicImpl implements ReportLogic {

	public boolean isSecurity(JetRptReport report) {
		return hasSecureContainer(report);
	}

	private static boolean hasSecureContainer(JetObject obj) {
		if (obj instanceof JetRptDataContainer && ((JetRptDataContainer) obj).isSecurity()) {
			return true;
		}
		Vector children = obj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetObject && hasSecureContainer((JetObject) children.get(i))) {
				return true;
			}
		}
		return false;
	}
}
