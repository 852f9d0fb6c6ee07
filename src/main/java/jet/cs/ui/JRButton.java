package jet.cs.ui;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * The push button of the client's dialogs: a plain button with narrow margins.
 */
public class JRButton extends JButton {
    public JRButton() {
        this(null);
    }

    public JRButton(String text) {
        super(text);
        setMargin(new Insets(2, 6, 2, 6));
    }
}
