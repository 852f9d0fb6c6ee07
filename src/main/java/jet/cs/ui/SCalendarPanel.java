/*
 * All state is one calendar, a clone of the given date. The arrow buttons move it by a month and
 * rebuild the grid through fill, while a day button only sets its day of month. The getters read
 * that calendar, so a caller reads the year, 0-based month and day once the user is done.
 */
package jet.cs.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

/**
 * A month calendar for picking a date: the month with buttons to the previous and next month
 * above a grid of its days; the picked day stays selected.
 */
public class SCalendarPanel extends JPanel implements ActionListener {
    /**
     * This is a clone, so paging and picking never change the caller's calendar.
     */
    private final GregorianCalendar shown;
    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JButton prev = new JButton("<");
    private final JButton next = new JButton(">");
    private final JPanel days = new JPanel(new GridLayout(7, 7));

    /** Shows the month of the given date with that day picked; the date itself is not changed. */
    public SCalendarPanel(GregorianCalendar date) {
        super(new BorderLayout());
        shown = (GregorianCalendar) date.clone();
        JPanel top = new JPanel(new BorderLayout());
        top.add(prev, BorderLayout.WEST);
        top.add(title, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        prev.addActionListener(this);
        next.addActionListener(this);
        fill();
        setSize(280, 220);
    }

    private void fill() {
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
            days.add(new JLabel(names[i], SwingConstants.CENTER));
        GregorianCalendar first = (GregorianCalendar) shown.clone();
        first.set(Calendar.DATE, 1);
        // DAY_OF_WEEK counts Sunday as 1. A month starting on Wednesday (4) gets three blank
        // cells, which puts day 1 under the Wednesday heading.
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++)
            days.add(new JLabel());
        ButtonGroup group = new ButtonGroup();
        // The shared group keeps one day selected; the button matching shown's day starts
        // selected.
        for (int d = 1; d <= shown.getActualMaximum(Calendar.DATE); d++) {
            JToggleButton b = new JToggleButton(String.valueOf(d), d == shown.get(Calendar.DATE));
            b.setMargin(new java.awt.Insets(0, 0, 0, 0));
            // The action command carries the day number, which actionPerformed parses back.
            b.setActionCommand(String.valueOf(d));
            b.addActionListener(this);
            group.add(b);
            days.add(b);
        }
        title.setText(new DateFormatSymbols().getMonths()[shown.get(Calendar.MONTH)] + " " + shown.get(Calendar.YEAR));
        // Cells were replaced after the panel may already be showing, so the grid must be laid out
        // and painted again.
        days.revalidate();
        days.repaint();
    }

    /**
     * A day click only sets the day; the grid is not rebuilt, since the toggle group already shows
     * the new choice.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == prev || e.getSource() == next) {
            int day = shown.get(Calendar.DATE);
            // The day is reset to 1 before the month moves, then restored and capped at the new
            // month's length. For example, January 31 moved forward becomes February 28 in a
            // non-leap year.
            shown.set(Calendar.DATE, 1);
            shown.add(Calendar.MONTH, e.getSource() == prev ? -1 : 1);
            shown.set(Calendar.DATE, Math.min(day, shown.getActualMaximum(Calendar.DATE)));
            fill();
        } else
            shown.set(Calendar.DATE, Integer.parseInt(e.getActionCommand()));
    }

    public int getYear() {
        return shown.get(Calendar.YEAR);
    }

    /** The month, 0-based as Calendar counts. */
    public int getMonth() {
        return shown.get(Calendar.MONTH);
    }

    /** The day of the month. */
    public int getDate() {
        return shown.get(Calendar.DATE);
    }
}
