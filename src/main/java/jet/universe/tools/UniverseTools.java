package jet.universe.tools;

import java.util.Vector;

import jet.universe.JetUDBField;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Look-ups in a catalog that the report-set service makes.
 */
public class UniverseTools {
	/**
	 * The resource names of the fields of a query (or any queriable) of a data source, in the
	 * query's order; empty when the catalog has no such query.
	 */
	public static Vector getFieldResourceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector names = new Vector();
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			return names;
		Vector children = q.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetUDBField)
				names.addElement(((JetUResourceEntity) child).getResourceName());
		}
		return names;
	}

	/**
	 * The description of the catalog's parameter of that name in the data source (in any data
	 * source when dataSourceName is null); null when there is none.
	 */
	public static jet.formula.ParamDesc getParamDesc(String name, JetUUniverse universe, String dataSourceName,
			boolean keepExtTabAlias) {
		if (universe == null || name == null)
			return null;
		JetUResourceEntity r = dataSourceName == null ? universe.getResourceByName(name)
				: universe.getResourceByName(dataSourceName, null, name);
		return r instanceof jet.universe.JetUParameter ? ((jet.universe.JetUParameter) r).getParamDesc() : null;
	}

	/** The description of the catalog's parameter of that name; null when there is none. */
	public static jet.formula.ParamDesc getParamDesc(String name, JetUUniverse universe, boolean keepExtTabAlias) {
		return getParamDesc(name, universe, null, keepExtTabAlias);
	}
}
