package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * One undoable edit of a report: a subclass is prepared with what to do, then
 * {@link #doAtomicAction()} carries it out. Objects are remembered by their path (child indexes
 * from a root), so that they can be found again after other edits replaced them.
 */
public abstract class AtomicAction {
	/** What the action does; the codes are the subclass's. */
	protected int actionType;

	/** What the last run changed, as ActionResultInfo entries. */
	protected Vector rstInfo = new Vector();

	protected AtomicAction(int actionType) {
		this.actionType = actionType;
	}

	/** Carries out the prepared edit and returns the object it made or changed. */
	protected abstract Object doAtomicAction();

	/** The root that paths of the object are taken from: the top of its tree. */
	protected JetObject getCheckPosRoot(JetObject obj) {
		return obj.getRoot();
	}

	/** Child indexes leading from root down to obj; empty for root itself, null when obj is not under root. */
	protected int[] checkPos(JetObject root, JetObject obj) {
		Vector indexes = new Vector();
		JetObject o = obj;
		while (o != root) {
			JetContainable parent = o.getParent();
			if (!(parent instanceof JetObject)) {
				return null;
			}
			indexes.insertElementAt(Integer.valueOf(parent.getChildren().indexOf(o)), 0);
			o = (JetObject) parent;
		}
		int[] path = new int[indexes.size()];
		for (int i = 0; i < path.length; i++) {
			path[i] = ((Integer) indexes.get(i)).intValue();
		}
		return path;
	}

	/** The object that the path leads to from root. */
	protected JetObject getObjAtPos(JetObject root, int[] path) {
		JetObject o = root;
		for (int i = 0; i < path.length; i++) {
			o = (JetObject) o.getChildren().get(path[i]);
		}
		return o;
	}

	/** Index of child among the container's children, or -1. */
	protected int getChildrenIndex(JetObject container, JetObject child) {
		return container.getChildren().indexOf(child);
	}
}
