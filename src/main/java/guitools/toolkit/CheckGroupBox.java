package guitools.toolkit;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Label;

/**
 * A group box whose title is a check box: its other components are enabled only while the box
 * is checked (it starts checked).
 */
public class CheckGroupBox extends GroupBox {
    private final Checkbox check = new Checkbox("", true);

    public CheckGroupBox() {
        this("");
    }

    public CheckGroupBox(String label) {
        super("", Label.LEFT);
        check.setLabel(label);
        check.addItemListener(e -> enableContent());
        add(check);
    }

    public void setLabel(String label) {
        check.setLabel(label);
        doLayout();
    }

    /** Places the check box over the top line; the other components keep their bounds. */
    public void doLayout() {
        java.awt.Dimension d = check.getPreferredSize();
        check.setBounds(titleX(d.width), 0, d.width, d.height);
    }

    private void enableContent() {
        for (Component c : getComponents())
            if (c != check)
                c.setEnabled(check.getState());
    }
}
