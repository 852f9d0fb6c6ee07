package jet.parameter;

/**
 * A parameter value as the user entered it (or as it is shown to the user).
 */
public interface UserInput {
	String getUserInput();

	/** True when the input is an expression to evaluate; a plain value unless the input says so. */
	default boolean isExpression() {
		return false;
	}
}
