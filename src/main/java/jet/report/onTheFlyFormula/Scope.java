package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.ireport.IReport;
import jet.reportset.DataSet;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BLNodeImpl;

/**
 * The business logic a report's data set sees, with the on-the-fly formulas and measures
 * added to it as nodes.
 */
public class Scope {

	private final Object report;
	private final JBusinessLogic businessLogic;

	/** The scope of a report's data set. */
	public Scope(IReport report, DataSet dataSet) {
		this.report = report;
		this.businessLogic = dataSet == null ? null : dataSet.getBusinessLogic();
	}

	/**
	 * The scope of a catalog query: logic type 1 takes its business logic, 2 its business view,
	 * any other none.
	 */
	public Scope(Object report, JetUUniverse universe, String dataSourceName, String resourceName, String blName, int logicType) {
		this.report = report;
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, resourceName);
		JBusinessLogic bl = null;
		if (q != null)
			bl = logicType == 1 ? q.getBL() : logicType == 2 ? q.getBV() : null;
		this.businessLogic = bl != null && (blName == null || blName.equalsIgnoreCase(bl.getName())) ? bl : null;
	}

	public Object getReport() {
		return report;
	}

	public JBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	/** Every node of the scope, depth first, the business logic itself left out. */
	public Vector getNodes() {
		Vector v = new Vector();
		if (businessLogic instanceof BLNodeImpl)
			collect((BLNodeImpl) businessLogic, v);
		return v;
	}

	private static void collect(BLNodeImpl node, Vector into) {
		Vector children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof BLNodeImpl) {
				into.addElement(children.elementAt(i));
				collect((BLNodeImpl) children.elementAt(i), into);
			}
		}
	}

	/** The node whose qualified name (parent names and its own, dot separated) is this one. */
	public BLNode getBLNodeByBLQualifyName(String name) {
		Vector nodes = getNodes();
		for (int i = 0; name != null && i < nodes.size(); i++)
			if (name.equalsIgnoreCase(((BLNodeImpl) nodes.elementAt(i)).getBLQualifyName()))
				return (BLNode) nodes.elementAt(i);
		return null;
	}

	/** The node whose qualified display name (parent and own display names, dot separated) is this one. */
	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		Vector nodes = getNodes();
		for (int i = 0; name != null && i < nodes.size(); i++) {
			BLNodeImpl n = (BLNodeImpl) nodes.elementAt(i);
			String s = n.getDisplayName();
			for (Object p = n.getParent(); p instanceof BLNodeImpl && p != businessLogic; p = ((BLNodeImpl) p).getParent())
				s = ((BLNodeImpl) p).getDisplayName() + "." + s;
			if (name.equalsIgnoreCase(s))
				return n;
		}
		return null;
	}
}
