package jet.reportLogic.objectLogic;

import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * {@link ModeRendererLogic} through the mode an object holds.
 */
class ModeRendererLogicImpl implements ModeRendererLogic {

	public RptRenderer getComponentCurrentRenderer(JRObjectTemplate obj) {
		JetRptMode mode = obj.getJetRptMode();
		return mode == null ? null : mode.getCurrentRender();
	}
}
