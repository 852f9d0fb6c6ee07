/*
 * Collects every descendant of a report that is an instance of any class in the list, depth-first
 * in tree order; the report itself is never tested.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * {@link ReportSetLogic} by walking a report's object tree.
 */
class ReportSetLogicImpl implements ReportSetLogic {

	public Vector getDataContainers(JetObject report, Vector classes) {
		Vector found = new Vector();
		collect(report, classes, found);
		return found;
	}

	/**
	 * A child is added at most once, because the class loop breaks on the first match. Its subtree
	 * is searched whether or not it matched.
	 */
	private static void collect(JetObject obj, Vector classes, Vector found) {
		Vector children = obj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JetObject))
				continue;
			JetObject c = (JetObject) children.elementAt(i);
			for (int j = 0; j < classes.size(); j++) {
				if (((Class) classes.elementAt(j)).isInstance(c)) {
					found.addElement(c);
					break;
				}
			}
			collect(c, classes, found);
		}
	}
}
