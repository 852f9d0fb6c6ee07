/*
 * Returns a copy of an object's conditional formats. They are taken from the list the object
 * exposes as a ConditionalFormatable, or else from a JetRptConditionalFormatList among its direct
 * children.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;

/**
 * {@link ConditionalFormattingLogic} over the conditional format list an object holds (as a
 * {@link ConditionalFormatable}, else as a child).
 */
class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic {

	public Vector getConditionalFormatting(JetObject obj) {
		JetRptConditionalFormatList list = null;
		if (obj instanceof ConditionalFormatable) {
			list = ((ConditionalFormatable) obj).getConditionalFormatList();
		} else {
			Vector children = obj.getChildren();
			// The list == null test ends the scan at the first format list child.
			for (int i = 0; i < children.size() && list == null; i++) {
				if (children.elementAt(i) instanceof JetRptConditionalFormatList) {
					list = (JetRptConditionalFormatList) children.elementAt(i);
				}
			}
		}
		// Callers get a new Vector, so changing it leaves the object's list as it is; an object
		// with no list gives an empty one.
		return list == null ? new Vector() : new Vector(list.getChildren());
	}
}
