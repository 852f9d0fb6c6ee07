package jet.report.mode.common.argExpression;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * One argument of a custom action parameter, of a kind told by its type code
 * ("ArgumentExpType").
 */
public class AtomicParamArgExp extends JetRptObject {
	public JetNumber argumentExpType;

	public AtomicParamArgExp() {
		argumentExpType = new JetNumber(this, "ArgumentExpType");
	}

	public AtomicParamArgExp(int type) {
		this();
		argumentExpType.set(type);
	}

	public int getArgumentExpType() {
		return argumentExpType.intValue();
	}

	/** Same kind and same text. */
	public boolean equalsArg(AtomicParamArgExp other) {
		return other != null && other.getArgumentExpType() == getArgumentExpType() && String.valueOf(other).equals(String.valueOf(this));
	}
}
