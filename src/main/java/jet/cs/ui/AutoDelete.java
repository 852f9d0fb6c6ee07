/*
 * Shows and edits a task's auto-delete settings. A check box turns deletion on, two grouped radio
 * buttons choose between a day count and a calendar date, and spin fields hold the numbers.
 * setValues copies the task's strings into the controls and getValues writes them back, each
 * optionally under the non-bursting key prefix. Any change to a selection or to enabling ends in
 * itemStateChanged, which recomputes which controls are enabled.
 */
package jet.cs.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jet.cs.CSUtil;

/**
 * When a task's result versions are deleted: not at all, after a number of days
 * (jrs.auto_delete_method 0, jrs.expire_days) or on a date (method 1, jrs.auto_delete_year,
 * _month, _date), as jrs.need_expire says; the keys take "jrs.nonbursting$" in front for the
 * non-bursting result.
 */
public class AutoDelete extends JPanel implements ItemListener {
    final JCheckBox checkAutoDelete = new JCheckBox("Auto-delete");
    final JRadioButton radioExpireIn = new JRadioButton("Expire in days", true);
    final JRadioButton radioExpireOn = new JRadioButton("Expire on (y/m/d)");
    /**
     * Days run from 1 to 9999. The month spin counts 1-12, unlike Calendar's 0-based months, so
     * values are converted when read from a calendar.
     */
    final SIntSpin spinExpireDays = new SIntSpin(1, 9999, true);
    final SIntSpin spinYear = new SIntSpin(1970, 9999, true);
    final SIntSpin spinMonth = new SIntSpin(1, 12, true);
    final SIntSpin spinDay = new SIntSpin(1, 31, true);

    public AutoDelete() {
        // With no layout manager, the setBounds calls below fix each control's place, and resizing
        // the panel does not move them.
        setLayout(null);
        // The group makes the two radio buttons exclusive; radioExpireIn starts selected because
        // of its constructor flag.
        ButtonGroup g = new ButtonGroup();
        g.add(radioExpireIn);
        g.add(radioExpireOn);
        checkAutoDelete.setBounds(5, 5, 150, 20);
        radioExpireIn.setBounds(20, 30, 140, 20);
        spinExpireDays.setBounds(165, 30, 60, 20);
        radioExpireOn.setBounds(20, 55, 140, 20);
        spinYear.setBounds(165, 55, 65, 20);
        spinMonth.setBounds(235, 55, 45, 20);
        spinDay.setBounds(285, 55, 45, 20);
        add(checkAutoDelete);
        add(radioExpireIn);
        add(spinExpireDays);
        add(radioExpireOn);
        add(spinYear);
        add(spinMonth);
        add(spinDay);
        // The default date is tomorrow. Adding the day before reading the fields lets the calendar
        // roll over, so on December 31 the spins show January 1 of the next year.
        GregorianCalendar now = new GregorianCalendar();
        now.add(GregorianCalendar.DATE, 1);
        spinYear.setValue(now.get(GregorianCalendar.YEAR));
        spinMonth.setValue(now.get(GregorianCalendar.MONTH) + 1);
        spinDay.setValue(now.get(GregorianCalendar.DATE));
        checkAutoDelete.addItemListener(this);
        radioExpireIn.addItemListener(this);
        radioExpireOn.addItemListener(this);
        // The check box starts unticked, so this first call leaves every option disabled.
        itemStateChanged(null);
    }

    public void itemStateChanged(ItemEvent e) {
        // Both conditions are needed, so a disabled panel greys its options even while the box
        // stays ticked.
        boolean on = checkAutoDelete.isSelected() && checkAutoDelete.isEnabled();
        radioExpireIn.setEnabled(on);
        radioExpireOn.setEnabled(on);
        spinExpireDays.setEnabled(on && radioExpireIn.isSelected());
        spinYear.setEnabled(on && radioExpireOn.isSelected());
        spinMonth.setEnabled(on && radioExpireOn.isSelected());
        spinDay.setEnabled(on && radioExpireOn.isSelected());
    }

    /**
     * JPanel's own setEnabled does not reach its children, so the flag is passed to the check box
     * and the enabling rule is run again.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkAutoDelete.setEnabled(enabled);
        itemStateChanged(null);
    }

    public void setValues(Hashtable ht) {
        setValues(ht, false);
    }

    public void getValues(Hashtable ht) {
        getValues(ht, false);
    }

    /** Shows the auto-delete settings of the task. */
    public void setValues(Hashtable ht, boolean nonBursting) {
        String p = nonBursting ? "jrs.nonbursting$" : "";
        // A missing need_expire counts as false.
        checkAutoDelete.setSelected(CSUtil.getBoolean((String) ht.get(p + "jrs.need_expire"), false));
        // Only the exact text "1" picks the date; any other value, or none, picks the day count.
        boolean onDate = "1".equals(ht.get(p + "jrs.auto_delete_method"));
        radioExpireOn.setSelected(onDate);
        radioExpireIn.setSelected(!onDate);
        // The spin's current value is passed as the default, so a missing key keeps the earlier
        // value, such as tomorrow's date. setValue clamps out-of-range numbers, so a stored 0 days
        // shows as 1.
        spinExpireDays.setValue(CSUtil.parseInt((String) ht.get(p + "jrs.expire_days"), spinExpireDays.getValue()));
        spinYear.setValue(CSUtil.parseInt((String) ht.get(p + "jrs.auto_delete_year"), spinYear.getValue()));
        spinMonth.setValue(CSUtil.parseInt((String) ht.get(p + "jrs.auto_delete_month"), spinMonth.getValue()));
        spinDay.setValue(CSUtil.parseInt((String) ht.get(p + "jrs.auto_delete_date"), spinDay.getValue()));
        // Rerun here so enabling matches the loaded values even when no selection changed and no
        // item event fired.
        itemStateChanged(null);
    }

    /** Writes the auto-delete settings into the task. */
    public void getValues(Hashtable ht, boolean nonBursting) {
        String p = nonBursting ? "jrs.nonbursting$" : "";
        ht.put(p + "jrs.need_expire", String.valueOf(checkAutoDelete.isSelected()));
        // When deletion is off, the method, day and date keys already in ht stay as they were.
        if (!checkAutoDelete.isSelected())
            return;
        // Only the chosen method's keys are written; the other method's keys keep any earlier
        // values.
        if (radioExpireIn.isSelected()) {
            ht.put(p + "jrs.auto_delete_method", "0");
            ht.put(p + "jrs.expire_days", String.valueOf(spinExpireDays.getValue()));
        } else {
            ht.put(p + "jrs.auto_delete_method", "1");
            ht.put(p + "jrs.auto_delete_year", String.valueOf(spinYear.getValue()));
            ht.put(p + "jrs.auto_delete_month", String.valueOf(spinMonth.getValue()));
            ht.put(p + "jrs.auto_delete_date", String.valueOf(spinDay.getValue()));
        }
    }
}
