package jet.rptservice.api.infocenter;

import jet.reportLogic.objectInfo.NavigatorInfo;

/**
 * The view side of a running report: it keeps the navigator state of the report's views.
 */
public interface IReportViewCenter {
	/** The navigator state of the given kind (0 normal, 1 built-in), or null when there is none. */
	NavigatorInfo getNavigatorInfo(int type);
}
