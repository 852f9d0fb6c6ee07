package jet.report.mode.common.cusAction;

/**
 * A parameter of a custom action, of a kind told by its type code.
 */
public interface CustomActionParam {
	int getCusActionParamType();

	/** Whether the other parameter is of the same kind and has the same values. */
	boolean isEqualCusActParam(CustomActionParam other);
}
