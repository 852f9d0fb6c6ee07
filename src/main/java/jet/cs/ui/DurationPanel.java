package jet.cs.ui;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The time limit of a run: how many minutes the server may take before it stops the report
 * (empty for no limit). It is sent as {@code jrs.duration}.
 */
public class DurationPanel extends JPanel {
    private final JTextField minutesField = new JTextField();

    /** @param initial earlier values (jrs.duration), or null */
    public DurationPanel(Properties initial) {
        super(new GridLayout(2, 1));
        add(new JLabel("Maximum run time (minutes):"));
        add(minutesField);
        if (initial != null && initial.getProperty("jrs.duration") != null)
            minutesField.setText(initial.getProperty("jrs.duration"));
    }

    /** Adds the limit to p (when one is typed) and returns p. */
    public Properties toProperties(Properties p) {
        String m = minutesField.getText().trim();
        if (m.length() > 0)
            p.setProperty("jrs.duration", m);
        return p;
    }
}
