/*
 * Reads an object's current renderer through the mode its template holds; an object that is not a
 * JRObjectTemplate, or that has no mode, gives null.
 */
package jet.reportLogic.objectLogic;

import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * {@link ModeRendererLogic} through the mode an object holds.
 */
class ModeRendererLogicImpl implements ModeRendererLogic {

	public RptRenderer getComponentCurrentRenderer(JetRptObject obj) {
		JetRptMode mode = obj instanceof JRObjectTemplate ? ((JRObjectTemplate) obj).getJetRptMode() : null;
		return mode == null ? null : mode.getCurrentRender();
	}
}
