package guitools.swing.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a message to the user in a modal dialog over the given component. */
public class ShowMessageDialog {
    private ShowMessageDialog() {
    }

    public static void showMessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }
}
