package jet.reportLogic.objectLogic;

import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;

/**
 * Reads how report objects are drawn: the renderer their mode currently uses.
 */
public interface ModeRendererLogic {
	/** The current renderer of the object's mode, or null when it has none. */
	RptRenderer getComponentCurrentRenderer(JetRptObject obj);
}
