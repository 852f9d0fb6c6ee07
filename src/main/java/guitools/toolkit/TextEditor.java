package guitools.toolkit;

/** A one-line text field of the toolkit: a {@link TextComp} with no text to start with. */
public class TextEditor extends TextComp {
    public TextEditor() {
        super("");
    }
}
