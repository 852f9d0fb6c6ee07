package jet.cs.ui;

import java.awt.BorderLayout;

import guitools.SpinChangedListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * An integer spin field with a lower and upper bound.
 */
public class SIntSpin extends JPanel {
    private final SpinnerNumberModel model;
    /** True while the value is set in code, which listeners are not told of. */
    private boolean setting;
    private final JSpinner spinner;

    /**
     * @param min lowest value
     * @param max highest value
     * @param editable whether the value can also be typed
     */
    public SIntSpin(int min, int max, boolean editable) {
        super(new BorderLayout());
        model = new SpinnerNumberModel(min, min, max, 1);
        spinner = new JSpinner(model);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(editable);
        add(spinner, BorderLayout.CENTER);
    }

    public int getValue() {
        return model.getNumber().intValue();
    }

    /** Sets the value, kept within the bounds. */
    public void setValue(int v) {
        int min = ((Number) model.getMinimum()).intValue(), max = ((Number) model.getMaximum()).intValue();
        setting = true;
        try {
            model.setValue(Integer.valueOf(Math.max(min, Math.min(max, v))));
        } finally {
            setting = false;
        }
    }

    /** Tells the listener each time the user changes the value. */
    public void addSpinChangedListener(final SpinChangedListener l) {
        model.addChangeListener(e -> {
            if (!setting)
                l.changed(this);
        });
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
