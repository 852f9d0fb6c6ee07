package jet.cs.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import guitools.toolkit.JDebug;
import jet.client.api.JRClient;
import jet.cs.JRMail;
import jet.cs.ReportListIntf;
import jet.cs.Schedule;
import jet.cs.ui.schedule.condition.CreateNewTriggerDialog;
import jet.cs.ui.schedule.trigger.TriggerEditorPanel;

/**
 * The task editor: the report of a task, when it runs ({@link RepeatlyPanel}) and where its
 * results go (versions, mail, printer, fax, FTP, user task), shown in tabs inside the dialog that holds it. A bursting
 * report's burst results have tabs of their own (the Versions and E-mail tabs then hold its non-bursting result); the
 * Triggers tab holds the task's value triggers and makes condition triggers on the server. OK gathers
 * the task's jrs.* properties ({@link #toProperties}) and, when asked to, submits them to the
 * list; Cancel or closing the window leaves the task as it was.
 */
public class ScheduleSheet extends JPanel implements ActionListener, WindowListener {
    /** Size of the dialog that holds the sheet. */
    public static final int DEFAULT_WD = 640, DEFAULT_HT = 560;

    private final JDialog owner;
    private final Properties task;
    private final ReportListIntf reportList;
    private final boolean submitOnOk;
    private final String timeZone;
    private boolean ok;
    /** Whether the server offers PDF options in mails. */
    private boolean pdfOptions;

    final JTextField catalogField = new JTextField();
    final JTextField reportField = new JTextField();
    final RepeatlyPanel repeatlyPanel;
    final MailingPanel mailingPanel;
    final PrintPanel printPanel;
    final FaxPanel faxPanel;
    final FTPPanel ftpPanel;
    /** The versions tab; none without a report list (the server it asks about the report). */
    VersionPanel versionPanel;
    UserTaskPanel userTaskPanel;
    /** The burst results' tabs, for a report that the server marks as bursting; otherwise none. */
    BurstTaskVerPanel burstVerPanel;
    BurstTaskMailPanel burstMailPanel;
    /** The Triggers tab (none without a report list): the value triggers and a button for a new condition trigger. */
    TriggerEditorPanel triggerPanel;
    final JPanel triggersTab = new JPanel(new BorderLayout());
    final JButton conditionButton = new JButton("New Condition Trigger...");
    final JTabbedPane tabs = new JTabbedPane();
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");
    /** Opens the report's parameter dialog ({@link ParamsDialog}); its values go into the task. */
    final JButton paramsButton = new JButton("Parameters...");
    /** The jrs.param$ entries set in the parameter dialog. */
    private final Hashtable paramValues = new Hashtable();

    /**
     * @param owner the dialog the sheet sits in; it is closed by OK and Cancel
     * @param task the task's properties (empty for a new task); not changed
     * @param reportList the list the task belongs to
     * @param submitOnOk whether OK submits the task to the list
     * @param timeZone the zone the times are shown in (the machine's zone when null)
     */
    public ScheduleSheet(JDialog owner, Properties task, ReportListIntf reportList, boolean submitOnOk, String timeZone) {
        super(new BorderLayout());
        this.owner = owner;
        task = (Properties) task.clone();   // the sheet works on its own copy; the caller's task stays as given
        this.task = task;
        this.reportList = reportList;
        this.submitOnOk = submitOnOk;
        this.timeZone = timeZone;
        setBounds(0, 0, DEFAULT_WD - 10, DEFAULT_HT - 35);

        JPanel general = new JPanel(new GridLayout(2, 2, 6, 6));
        general.add(new JLabel("Catalog"));
        general.add(catalogField);
        general.add(new JLabel("Report"));
        general.add(reportField);
        catalogField.setText(task.getProperty("jrs.catalog", ""));
        reportField.setText(task.getProperty("jrs.report", ""));
        JPanel generalTab = new JPanel(new BorderLayout());
        generalTab.add(general, BorderLayout.NORTH);
        JPanel paramsRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        paramsRow.add(paramsButton);
        generalTab.add(paramsRow, BorderLayout.CENTER);
        paramsButton.setEnabled(reportList != null);
        paramsButton.addActionListener(this);
        tabs.addTab("General", generalTab);

        repeatlyPanel = new RepeatlyPanel(Schedule.fromHashtable(task, timeZone), timeZone);
        tabs.addTab("Schedule", repeatlyPanel);
        if (reportList != null && task.getProperty("jrs.user") == null && reportList.getLogonUser() != null)
            task.put("jrs.user", reportList.getLogonUser());   // the versions' advanced dialog reads the task's user
        java.awt.Frame frame = guitools.GuiUtil.getFrame(owner);
        boolean bursting = false;
        if (reportList != null)
            try {
                bursting = !JRClient.isNoBurstRpt(frame, reportList.getServerURL(), reportList.getLogonUser(), task);
                pdfOptions = JRClient.hasPdfOptions(frame, reportList.getServerURL());
            } catch (Exception ex) {
                JDebug.WARNING(ex);
            }
        if (bursting)
            task.put("jrs.has_nonbursting_result", "true");   // read by the Versions tab
        versionPanel = reportList == null ? null : new VersionPanel(frame, task, reportList);
        if (versionPanel != null)
            tabs.addTab("Versions", versionPanel);
        mailingPanel = new MailingPanel();
        mailingPanel.hasNonBurst = bursting;
        mailingPanel.init(JRMail.fromProperties(task, bursting), pdfOptions, null);
        tabs.addTab("E-mail", mailingPanel);
        Vector printers = jet.bean.JRDirectViewer.getAllPrinters();
        printPanel = new PrintPanel(task, printers, System.getProperty("java.specification.version"), printerTrays(printers), paperSizes());
        tabs.addTab("Print", printPanel);
        faxPanel = new FaxPanel(null, task);
        tabs.addTab("Fax", faxPanel);
        ftpPanel = new FTPPanel(ftpTargets(task), reportList);
        tabs.addTab("FTP", ftpPanel);
        if (task.getProperty("jrs.task_class") != null) {
            userTaskPanel = new UserTaskPanel(task);
            tabs.addTab("User Task", userTaskPanel);
        }
        if (bursting) {
            burstVerPanel = new BurstTaskVerPanel(frame, task, reportList);
            tabs.addTab("Burst Versions", burstVerPanel);
            burstMailPanel = new BurstTaskMailPanel(frame, burstMails(task), pdfOptions);
            tabs.addTab("Burst E-mail", burstMailPanel);
        }
        if (reportList != null) {
            triggerPanel = new TriggerEditorPanel(frame, reportList, task);
            showTriggers(task);
            triggersTab.add(triggerPanel, BorderLayout.CENTER);
            JPanel conditionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
            conditionRow.add(conditionButton);
            triggersTab.add(conditionRow, BorderLayout.SOUTH);
            conditionButton.addActionListener(this);
            tabs.addTab("Triggers", triggersTab);
            tabs.addChangeListener(e -> {
                askBursting();
                if (tabs.getSelectedComponent() == triggersTab) {
                    Hashtable shown = new Hashtable();
                    triggerPanel.getValues(shown);
                    showTriggers(shown);   // the report may have changed in the General tab
                }
            });
        }
        add(tabs, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /** Whether the user closed the sheet with OK. */
    public boolean isOK() {
        return ok;
    }

    /**
     * The task's properties as the sheet shows them: the given ones, updated from every tab.
     */
    public Properties toProperties() throws Exception {
        Properties p = new Properties();
        for (Enumeration e = task.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            p.put(k, task.get(k));
        }
        putOrRemove(p, "jrs.catalog", catalogField.getText().trim());
        putOrRemove(p, "jrs.report", reportField.getText().trim());
        repeatlyPanel.setSchedule();
        repeatlyPanel.getSchedule().toHashtable(p);
        if (versionPanel != null)
            versionPanel.updateHT(p, burstVerPanel != null);
        mailingPanel.toProperties(p, burstVerPanel != null);
        printPanel.updateHT(p, burstVerPanel != null);
        faxPanel.updateHT(p, burstVerPanel != null);
        ftpPanel.toProperties(p, false);
        if (userTaskPanel != null)
            userTaskPanel.updateHT(p);
        if (burstVerPanel != null) {
            burstVerPanel.updateHT(p);
            burstMailPanel.toHashtable(p);
        }
        if (triggerPanel != null)
            triggerPanel.getValues(p);
        p.putAll(paramValues);
        return p;
    }

    /** The task's FTP targets: field k of target i is saved as k + i (see CSUtil.toProperties). */
    static Vector ftpTargets(Properties task) {
        Vector v = new Vector();
        java.util.regex.Pattern key = java.util.regex.Pattern.compile("(jrs\\.ftp\\D+)(\\d+)");
        for (String k : task.stringPropertyNames()) {
            java.util.regex.Matcher m = key.matcher(k);
            if (m.matches()) {
                int i = Integer.parseInt(m.group(2));
                while (v.size() <= i)
                    v.addElement(new Hashtable());
                ((Hashtable) v.elementAt(i)).put(m.group(1), task.getProperty(k));
            }
        }
        return v;
    }

    /** The paper trays of each printer of this machine, by printer name. */
    static Hashtable printerTrays(Vector printers) {
        Hashtable trays = new Hashtable();
        for (int i = 0; i < printers.size(); i++)
            try {
                trays.put(printers.elementAt(i), jet.bean.JRDirectViewer.getAllMediaTray((String) printers.elementAt(i)));
            } catch (jet.export.print.NoSuchPrintAttributeException e) {
                JDebug.WARNING(e);
            }
        return trays;
    }

    /** The paper size names that javax.print knows. */
    static String[] paperSizes() {
        return new javax.print.attribute.standard.MediaSizeName(0) {
            String[] names() {
                return getStringTable();
            }
        }.names();
    }

    /**
     * The burst mail of a task: its jrs.mail* and jrs.to_mail_* properties (a burst mail goes to the
     * addresses of the burst, so it has no jrs.mailto).
     */
    static Vector burstMails(Properties task) {
        Properties p = new Properties();
        p.putAll(task);
        p.put("jrs.mailto", "");
        Vector mails = JRMail.fromProperties(p, false);
        ((JRMail) mails.elementAt(0)).sendingFormat.remove("jrs.mailto");
        return mails;
    }

    /**
     * The General tab names the task's report: whenever it names another one than the server was
     * last asked about, asks whether the report is bursting and, when the answer changes, gives the
     * sheet or takes from it the burst results' tabs, and builds its Versions tab again, as Edit shows them,
     * with what it held carried over to the keys of the new mode.
     */
    void askBursting() {
        String report = reportField.getText().trim();
        if (reportList == null || report.length() == 0 || report.equals(task.getProperty("jrs.report")))
            return;
        putOrRemove(task, "jrs.catalog", catalogField.getText().trim());
        task.put("jrs.report", report);
        java.awt.Frame frame = guitools.GuiUtil.getFrame(owner);
        boolean bursting;
        try {
            bursting = !JRClient.isNoBurstRpt(frame, reportList.getServerURL(), reportList.getLogonUser(), task);
        } catch (Exception ex) {
            JDebug.WARNING(ex);
            return;
        }
        if (bursting == (burstVerPanel != null))
            return;
        versionPanel.moveHT(task, bursting);   // before the burst tab reads the plain keys
        mailingPanel.hasNonBurst = bursting;
        if (bursting) {
            task.put("jrs.has_nonbursting_result", "true");
            burstVerPanel = new BurstTaskVerPanel(frame, task, reportList);
            tabs.insertTab("Burst Versions", null, burstVerPanel, null, tabs.indexOfComponent(triggersTab));
            burstMailPanel = new BurstTaskMailPanel(frame, burstMails(task), pdfOptions);
            tabs.insertTab("Burst E-mail", null, burstMailPanel, null, tabs.indexOfComponent(triggersTab));
        } else {
            task.remove("jrs.has_nonbursting_result");
            tabs.remove(burstVerPanel);
            tabs.remove(burstMailPanel);
            burstVerPanel = null;
            burstMailPanel = null;
        }
        int versions = tabs.indexOfComponent(versionPanel);
        versionPanel = new VersionPanel(frame, task, reportList);   // its mode follows jrs.has_nonbursting_result
        tabs.setComponentAt(versions, versionPanel);
    }

    /** Shows the value triggers in ht for the boolean parameters of the report named in the General tab. */
    void showTriggers(Hashtable ht) {
        Vector names = new Vector();
        if (reportList instanceof ScheduleListPanel && reportField.getText().trim().length() > 0)
            try {
                names = ((ScheduleListPanel) reportList).getBooleanNames(catalogField.getText().trim(), reportField.getText().trim(), reportList.getLogonUser());
            } catch (Exception ex) {
                JDebug.WARNING(ex);
            }
        triggerPanel.setParameterNames(names);
        triggerPanel.setValues(ht);
    }

    private static void putOrRemove(Properties p, String key, String value) {
        if (value.length() > 0)
            p.put(key, value);
        else
            p.remove(key);
    }

    /**
     * Asks the server for the report's parameters and lets the user set their values (the task's
     * saved values shown first).
     */
    void editParameters() throws Exception {
        Hashtable a = new Hashtable();
        a.put("jrs.catalog", catalogField.getText().trim());
        a.put("jrs.report", reportField.getText().trim());
        Vector descs = jet.client.api.JRClient.getParamDescAndGrpCols(guitools.GuiUtil.getFrame(owner), reportList.getServerURL(), a)[0];
        Vector params = new Vector();
        Vector saved = new Vector();
        for (int i = 0; i < descs.size(); i++) {
            Hashtable d = (Hashtable) descs.elementAt(i);
            String name = (String) d.get("name");
            params.addElement(new jet.cs.Param(name, d.get("default") == null ? "" : (String) d.get("default")));
            Object v = paramValues.containsKey("jrs.param$" + name) ? paramValues.get("jrs.param$" + name) : task.get("jrs.param$" + name);
            if (v instanceof String)
                saved.addElement(new jet.cs.Param(name, (String) v));
        }
        ParamsDialog d = new ParamsDialog(guitools.GuiUtil.getFrame(owner), reportField.getText().trim(), params, saved, false, getLocale(), task);
        d.showDialog();
        if (!d.isCanceled()) {
            paramValues.clear();
            paramValues.putAll(d.getParamValuesInHashtable());
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == paramsButton) {
            try {
                editParameters();
            } catch (Exception ex) {
                JDebug.WARNING(ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getSource() == conditionButton) {
            CreateNewTriggerDialog d = new CreateNewTriggerDialog(guitools.GuiUtil.getFrame(owner), reportList);
            d.setLocationRelativeTo(this);
            d.setVisible(true);
        } else if (e.getSource() == okButton) {
            try {
                askBursting();
                Properties p = toProperties();
                if (submitOnOk)
                    reportList.submit(p);
                ok = true;
                owner.dispose();
            } catch (Exception ex) {
                JDebug.WARNING(ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getSource() == cancelButton)
            owner.dispose();
    }

    /** Closing the window is Cancel. */
    public void windowClosing(WindowEvent e) {
        owner.dispose();
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
}
