package jet.cs.ui;

import guitools.SpinChangedListener;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A time-of-day spin field (hour, minute, AM/PM) shown in the 12-hour style.
 */
public class STimeSpin extends JPanel {
    private final SpinnerDateModel model = new SpinnerDateModel();
    /** True while the value is set in code, which listeners are not told of. */
    private boolean setting;
    private final JSpinner spinner = new JSpinner(model);

    /**
     * @param hour hour 0-12 on the 12-hour clock (12 and 0 both mean the start of the half day)
     * @param min minute
     * @param pm whether the time is after noon
     */
    public STimeSpin(int hour, int min, boolean pm) {
        super(new BorderLayout());
        spinner.setEditor(new JSpinner.DateEditor(spinner, "hh:mm a"));
        setTime(hour, min, pm);
        add(spinner, BorderLayout.CENTER);
    }

    private GregorianCalendar cal() {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime((Date) model.getValue());
        return c;
    }

    /** Sets the time; hour is on the 12-hour clock, where 12 counts as 0. */
    public void setTime(int hour, int min, boolean pm) {
        GregorianCalendar c = new GregorianCalendar(2000, 0, 1, hour % 12 + (pm ? 12 : 0), min);
        setting = true;
        try {
            model.setValue(c.getTime());
        } finally {
            setting = false;
        }
    }

    /** The hour on the 12-hour clock, 0-11. */
    public int getHour() {
        return cal().get(Calendar.HOUR);
    }

    /** The hour of the day, 0-23. */
    public int getHourOfDay() {
        return cal().get(Calendar.HOUR_OF_DAY);
    }

    public int getMin() {
        return cal().get(Calendar.MINUTE);
    }

    public boolean isPM() {
        return cal().get(Calendar.AM_PM) == Calendar.PM;
    }

    /** Tells the listener each time the user changes the time. */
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
