package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * What a running report set knows of one view of a report, as the view's engine found it: the
 * tree of its data containers with the parameters they use, the parameters the view shows, the
 * data sets it is bound to, what its sub reports take as parameters and its navigator state.
 *
 * Pending with the engine: what JRptSetEngine reads of a view (its report view, sub report
 * engines, container names, NLS and dynamic styles).
 */
public class ReportViewCenter implements IReportViewCenter {
	private final String viewName;
	private DataContainerNode rootDataContainer;
	private SubRptParamInfo subRptParamInfo = new SubRptParamInfo();
	private Vector bindedDataSet = new Vector();
	private Hashtable parameters = new Hashtable();
	private final NavigatorInfo[] navigatorInfos = new NavigatorInfo[2];

	public ReportViewCenter(String viewName, DataContainerNode rootDataContainer) {
		this.viewName = viewName;
		this.rootDataContainer = rootDataContainer;
	}

	public String getViewName() {
		return viewName;
	}

	/** The view's own container, the root of its data containers' tree. */
	public DataContainerNode getRootDataContainer() {
		return rootDataContainer;
	}

	public SubRptParamInfo getSubRptParamInfo() {
		return subRptParamInfo;
	}

	public void setSubRptParamInfo(SubRptParamInfo info) {
		this.subRptParamInfo = info;
	}

	/** The names of the data sets the view's containers read, each once. */
	public Vector getBindedDataSet() {
		return bindedDataSet;
	}

	public void setBindedDataSet(Vector names) {
		this.bindedDataSet = names;
	}

	/** Name to ParamDesc of the parameters the view shows. */
	public Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	/** The navigator state of the given kind (0 normal, 1 built-in), or null when there is none. */
	public NavigatorInfo getNavigatorInfo(int type) {
		return navigatorInfos[type];
	}

	public void setNavigatorInfo(int type, NavigatorInfo info) {
		navigatorInfos[type] = info;
	}
}
