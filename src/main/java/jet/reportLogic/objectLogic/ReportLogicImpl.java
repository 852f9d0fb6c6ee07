/*
 * Answers report questions in two ways. Security comes from a depth-first search of the object
 * tree for a data container flagged as secure. Bursting schemas are kept in a map owned by this
 * object and keyed by report.
 */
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

	/**
	 * Tests the node itself before its children and stops at the first secure container. Children
	 * that are not JetObjects are skipped, and the recursion goes as deep as the tree.
	 */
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

	/**
	 * Weak keys let an entry go once its report is no longer referenced elsewhere. The
	 * synchronized wrapper lets threads share the single instance that ObjectLogicFactory hands
	 * out.
	 */
	private final java.util.Map burstingSchemas = java.util.Collections.synchronizedMap(new java.util.WeakHashMap());

	public boolean isBurstingReport(JetRptReport report) {
		return getBurstingSchemas(report).length > 0;
	}

	/**
	 * A null report, or one with no entry, gets a fresh empty array, so isBurstingReport is false
	 * for it.
	 */
	public jet.reportLogic.objectInfo.bursting.BurstingSchema[] getBurstingSchemas(JetRptReport report) {
		Object s = report == null ? null : burstingSchemas.get(report);
		return s == null ? new jet.reportLogic.objectInfo.bursting.BurstingSchema[0] : (jet.reportLogic.objectInfo.bursting.BurstingSchema[]) s;
	}

	/**
	 * Storing null for a report makes later reads return an empty array.
	 */
	public void setBurstingSchemas(JetRptReport report, jet.reportLogic.objectInfo.bursting.BurstingSchema[] schemas) {
		burstingSchemas.put(report, schemas);
	}
}
