package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;

/**
 * Reads the conditional formats of report objects.
 */
public interface ConditionalFormattingLogic {
	/**
	 * The conditional formats of the object, in order (those of its conditional format list);
	 * empty when it has none.
	 */
	Vector getConditionalFormatting(JetObject obj) throws ConditionException;
}
