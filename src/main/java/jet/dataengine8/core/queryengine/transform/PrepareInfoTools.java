package jet.dataengine8.core.queryengine.transform;

import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;

/**
 * Gathers what a web service query needs before it runs: the formulas the connection's
 * security policy takes its values from, and the parameters those formulas use.
 */
public class PrepareInfoTools {

	/**
	 * Adds to fmls the formulas of the connection's security policy (the formulas the connection
	 * holds), each once.
	 */
	public static void collectionFmlsInSecurityPolicy(JetUWebServiceConnection con, Vector fmls) {
		Vector children = con.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUFormula && !fmls.contains(children.elementAt(i)))
				fmls.addElement(children.elementAt(i));
	}

	/**
	 * Adds to params the names of the parameters the formulas use: directly, through the
	 * formulas of the data source they call, and through the parameters those parameters refer
	 * to. Each name is added once.
	 */
	public static void getParametersInFormula(Vector fmls, Vector params, JetUUniverse universe, String dataSource) {
		JetUDatabase db = universe.getDatabase(dataSource);
		Vector todo = new Vector(fmls), seen = new Vector();
		while (!todo.isEmpty()) {
			JetUFormula f = (JetUFormula) todo.remove(0);
			if (seen.contains(f))
				continue;
			seen.addElement(f);
			Vector names = f.getRefParamFld();
			for (int i = 0; i < names.size(); i++) {
				JetUParameter p = db == null ? null : db.getParameterByResourceName((String) names.elementAt(i));
				java.util.Hashtable refs = new java.util.Hashtable();
				if (p != null)
					p.getAllReferP(universe, dataSource, null, refs);
				if (!params.contains(names.elementAt(i)))
					params.addElement(names.elementAt(i));
				for (java.util.Enumeration e = refs.keys(); e.hasMoreElements();) {
					Object name = e.nextElement();
					if (!params.contains(name))
						params.addElement(name);
				}
			}
			Vector called = f.getRefFormuFld();
			for (int i = 0; db != null && i < called.size(); i++) {
				JetUFormula g = db.getFormulaByResourceName((String) called.elementAt(i));
				if (g != null)
					todo.addElement(g);
			}
		}
	}
}
