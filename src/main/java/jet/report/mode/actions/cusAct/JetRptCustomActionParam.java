package jet.report.mode.actions.cusAct;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.report.JetRptContainer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * Base of the parameters of a custom action. Its arguments are its children; a number property
 * of the subclass tells which child holds which argument (-1 for none).
 */
public abstract class JetRptCustomActionParam extends JetRptContainer implements CustomActionParam {
	/** The argument held by the child at the index, or null for an index out of range. */
	protected AtomicParamArgExp getValueFromChildren(int index) {
		Vector ch = getChildren();
		if (index < 0 || index >= ch.size())
			return null;
		return (AtomicParamArgExp) ch.elementAt(index);
	}

	/** The number properties that tell which child holds which argument. */
	protected abstract JetNumber[] getIndexProperties();

	/**
	 * Puts the argument in place of the one the index property names (or adds it when there is
	 * none) and points the index property at it; null removes the argument. Another index past
	 * the last child holds none, and one past a removed child moves down with it.
	 */
	protected void setParameter(JetNumber indexProp, AtomicParamArgExp arg) {
		AtomicParamArgExp old = getValueFromChildren(indexProp.intValue());
		int at = old == null ? children.size() : indexProp.intValue();
		if (old != null)
			remove(old);
		JetNumber[] others = getIndexProperties();
		for (int i = 0; i < others.length; i++) {
			int n = others[i].intValue();
			if (others[i] == indexProp || n < at)
				continue;
			if (old == null)
				others[i].set(-1);
			else if (arg == null && n > at)
				others[i].set(n - 1);
		}
		if (arg == null) {
			indexProp.set(-1);
			return;
		}
		add(arg, at);
		indexProp.set(at);
	}

	/** Both null, or both of the same kind with the same text. */
	protected boolean isEqualsValue(AtomicParamArgExp a, AtomicParamArgExp b) {
		if (a == null || b == null)
			return a == b;
		return a.equalsArg(b);
	}
}
