package guitools;

import java.awt.Button;

/** A push button of the viewers' tool bars and of dialogs read from layout streams. */
public class DefaultButton extends Button {
    public DefaultButton() {
        super();
    }

    public DefaultButton(String label) {
        super(label);
    }
}
