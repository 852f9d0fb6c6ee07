package jet.parameter;

/**
 * A parameter value as the user entered it (or as it is shown to the user).
 */
public interface UserInput {
	String getUserInput();
}
