package jet.util;

import jet.rptengine.JReportEngine;

/**
 * What the caller of a report set run does at two points of each view's run: after the
 * parameters are set and before the layout starts. Returning false marks the view as failed.
 */
public interface EngineExecuter {
	boolean afterInitParameter(JReportEngine engine);

	boolean beforeRun(JReportEngine engine);
}
