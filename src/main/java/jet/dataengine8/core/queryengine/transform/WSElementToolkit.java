package jet.dataengine8.core.queryengine.transform;

import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.webservice.JetUWSElement;

/**
 * Reads the elements of a web service operation's messages. An element that the data source
 * has a parameter of the same name for is given that parameter's value when the operation is
 * called.
 */
public class WSElementToolkit {

	/**
	 * Adds to params the names of the data source's parameters the element and its nested
	 * elements are bound to (each name once, as the parameter spells it), with the parameters
	 * those refer to in turn.
	 */
	public static void getParameters(JetUWSElement element, Vector params, JetUUniverse universe, String dataSource) {
		JetUDatabase db = universe.getDatabase(dataSource);
		if (db == null)
			return;
		JetUParameter p = db.getParameterByResourceName(element.getResourceName());
		if (p != null) {
			java.util.Hashtable refs = new java.util.Hashtable();
			refs.put(p.getResourceName(), p);
			p.getAllReferP(universe, dataSource, null, refs);
			for (java.util.Enumeration e = refs.keys(); e.hasMoreElements();) {
				Object name = e.nextElement();
				if (!params.contains(name))
					params.addElement(name);
			}
		}
		Vector children = element.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUWSElement)
				getParameters((JetUWSElement) children.elementAt(i), params, universe, dataSource);
	}
}
