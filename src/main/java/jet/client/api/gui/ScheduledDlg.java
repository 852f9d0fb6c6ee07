/*
 * A modal dialog whose layout is built entirely in the constructor; the caller should call
 * setReportParameters before showing it, or no parameters are sent. Pressing OK runs submit, which
 * builds the request from a copy of the task and closes the dialog only when the send succeeds; on
 * any failure it shows the error and stays open so the user can correct the time.
 */
package jet.client.api.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.client.api.JRClient;
import jet.cs.ui.JRButton;

/**
 * Schedules one run of a report on the server: shows the report, asks when to run it, and on OK
 * sends the task (its settings, the report parameters as {@code jrs.param$<name>} and
 * {@code jrs.launch_time} in milliseconds).
 */
public class ScheduledDlg extends JDialog {
    private final String serverUrl;
    private final Hashtable task;
    private Hashtable reportParameters = new Hashtable();
    /**
     * Starts at the current minute, in the same pattern that submit parses, so OK without edits
     * schedules a run for now.
     */
    private final JTextField timeField = new JTextField(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), 16);

    /**
     * @param task the task settings (jrs.catalog, jrs.report, jrs.task_class, ...)
     */
    public ScheduledDlg(Frame owner, String serverUrl, String report, Hashtable task) {
        super(owner, "Schedule - " + report, true);
        this.serverUrl = serverUrl;
        this.task = task;
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Report:"));
        fields.add(new JLabel(report));
        fields.add(new JLabel("Run at (yyyy-MM-dd HH:mm):"));
        fields.add(timeField);
        getContentPane().add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JRButton ok = new JRButton("OK");
        JRButton cancel = new JRButton("Cancel");
        ok.addActionListener(e -> submit());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The parameter values the scheduled run uses. */
    public void setReportParameters(Hashtable params) {
        // Null becomes an empty table, so submit's loop never needs a null check.
        reportParameters = params == null ? new Hashtable() : params;
    }

    private void submit() {
        try {
            Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeField.getText().trim());
            // Copied so the caller's task table is left unchanged, and a retry after an error
            // starts from the original settings.
            Hashtable props = new Hashtable(task);
            for (Enumeration e = reportParameters.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                // For example, parameter Region with value East is sent as jrs.param$Region =
                // "East".
                props.put("jrs.param$" + k, String.valueOf(reportParameters.get(k)));
            }
            // Epoch milliseconds of the typed time, read in the default time zone.
            props.put("jrs.launch_time", String.valueOf(when.getTime()));
            JRClient.submitSchedule((Frame) getOwner(), serverUrl, props);
            dispose();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
