package jet.reportLogic.objectLogic;

import jet.report.JRObjectTemplate;
import jet.report.mode.common.RptRenderer;

/**
 * Reads how report objects are drawn: the renderer their mode currently uses.
 */
public interface ModeRendererLogic {
	/** The current renderer of the object's mode, or null when it has no mode. */
	RptRenderer getComponentCurrentRenderer(JRObjectTemplate obj);
}
