package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.report.JetRptDataContainer;

/**
 * A node of the tree of a report view's data containers (the root stands for the view): the
 * parameters the container's own objects use, those of them no data source gives, and the group
 * parameters (a parameter choosing a group field, to the queries whose fields it offers). The
 * getters answer for the node and all the containers under it.
 */
public class DataContainerNode {
	private final JetRptDataContainer container;
	private final List children = new ArrayList();
	private final List usedParamNames = new ArrayList();
	private final List noDataSourceParams = new ArrayList();
	private final Map groupParamInfos = new HashMap();

	/** container: null for the root of a view. */
	public DataContainerNode(JetRptDataContainer container) {
		this.container = container;
	}

	public void addChild(DataContainerNode child) {
		children.add(child);
	}

	/** A parameter the container's own objects use; noDataSource: no data source gives it. */
	public void addUsedParamName(String name, boolean noDataSource) {
		String key = name.toUpperCase();
		if (!usedParamNames.contains(key))
			usedParamNames.add(key);
		if (noDataSource && !noDataSourceParams.contains(key))
			noDataSourceParams.add(key);
	}

	/** A group parameter of the container, offering the group fields of the query. */
	public void addGroupParamQuery(String groupParam, Object query) {
		List qs = (List) groupParamInfos.get(groupParam);
		if (qs == null) {
			qs = new ArrayList();
			groupParamInfos.put(groupParam, qs);
		}
		if (!qs.contains(query))
			qs.add(query);
	}

	/** The upper-case names of the parameters used here and below, each once, parents first. */
	public List getAllUsedParamName() {
		List rv = new ArrayList();
		collect(rv, 0);
		return rv;
	}

	/** The used parameters no data source gives, here and below, each once. */
	public List getNoDataSourceParameters() {
		List rv = new ArrayList();
		collect(rv, 1);
		return rv;
	}

	/** Group parameter to the queries it offers fields of, here and below. */
	public Map getGroupParamInfos() {
		Map rv = new HashMap();
		collectGroups(rv);
		return rv;
	}

	private void collect(List rv, int which) {
		List own = which == 0 ? usedParamNames : noDataSourceParams;
		for (int i = 0; i < own.size(); i++)
			if (!rv.contains(own.get(i)))
				rv.add(own.get(i));
		for (int i = 0; i < children.size(); i++)
			((DataContainerNode) children.get(i)).collect(rv, which);
	}

	private void collectGroups(Map rv) {
		for (Iterator it = groupParamInfos.keySet().iterator(); it.hasNext();) {
			Object g = it.next();
			List qs = (List) rv.get(g);
			if (qs == null) {
				qs = new ArrayList();
				rv.put(g, qs);
			}
			List own = (List) groupParamInfos.get(g);
			for (int i = 0; i < own.size(); i++)
				if (!qs.contains(own.get(i)))
					qs.add(own.get(i));
		}
		for (int i = 0; i < children.size(); i++)
			((DataContainerNode) children.get(i)).collectGroups(rv);
	}
}
