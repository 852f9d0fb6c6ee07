package guitools;

import java.awt.Button;

/** The push buttons of the viewer beans' page bars ({@link DefaultButton} is one). */
public abstract class AbstractButton extends Button {
    public AbstractButton() {
        super();
    }

    public AbstractButton(String label) {
        super(label);
    }
}
