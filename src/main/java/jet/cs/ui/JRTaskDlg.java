package jet.cs.ui;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JDialog;

import jet.cs.ReportListIntf;

/**
 * The task editor as a modal dialog of its own: shows a {@link ScheduleSheet} for the task and
 * returns when the user closes it.
 */
public class JRTaskDlg extends JDialog {
    private final ScheduleSheet sheet;

    /** Builds and shows the dialog; returns once the user has closed it. */
    public JRTaskDlg(Frame parent, Properties task, ReportListIntf reportList) {
        super(parent, "Task", true);
        sheet = new ScheduleSheet(this, task, reportList, false, null);
        getContentPane().setLayout(null);
        getContentPane().add(sheet);
        addWindowListener(sheet);
        setBounds(0, 0, ScheduleSheet.DEFAULT_WD, ScheduleSheet.DEFAULT_HT);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** The task's properties as set in the dialog, or null when it was canceled. */
    public Properties toProperties() throws Exception {
        return sheet.isOK() ? sheet.toProperties() : null;
    }
}
