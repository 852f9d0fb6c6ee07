package jet.report;

import jet.report.mode.common.RptRenderer;

/**
 * An object that can be shown by one of several renderers (see {@link RptRenderer}).
 */
public interface Renderable {
	/** The render types the object may use. */
	int[] getCanUsedRenderTypes();

	/** The renderer in use, or null. */
	RptRenderer getCurrentUsedRenderer();
}
