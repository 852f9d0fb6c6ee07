package guitools;

/** A push button of the viewers' tool bars and of dialogs read from layout streams. */
public class DefaultButton extends AbstractButton {
    public DefaultButton() {
        super();
    }

    public DefaultButton(String label) {
        super(label);
    }
}
