package jet.udo;

/**
 * A user-defined result object that can give its content as plain text (for text exports).
 */
public interface TextGeneratable {
	/** The object's content as text. */
	String toText();
}
