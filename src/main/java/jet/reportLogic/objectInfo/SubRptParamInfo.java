package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the parameters of a report reach its sub-reports: the parameters passed on to a sub-report
 * (parameter name to sub-report), the group fields each sub-report makes available to a parameter
 * (sub-report to a map of parameter name to a Vector of field names), and the parameters the
 * sub-report links use. The maps and the list start empty and are filled in place.
 */
public class SubRptParamInfo {
	private final Map paramToSubRpt = new HashMap();
	private final Map subRptAvlGrp = new HashMap();
	private final List subRptLinkParams = new ArrayList();

	public Map getParamToSubRpt() {
		return paramToSubRpt;
	}

	public Map getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	public List getSubRptLinkParams() {
		return subRptLinkParams;
	}
}
