/*
 * Drives ScheduleSheet, the task editor, against a ReportServer started once for the class on the
 * stubs/server-data folder, which answers the sheet's questions about the chosen report. Tests
 * fill the sheet's fields, press its buttons and read the task back through toProperties or a
 * recording list. They then build a second sheet from that output to check that editing shows the
 * same settings again. Modal dialogs the sheet opens are answered by a background thread, armed
 * before the button that opens them is pressed. JRClient credentials set in start apply to every
 * call of the class.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JDialog;

import jet.cs.ReportListIntf;

import org.junit.Test;

public class ScheduleSheetTest {
    /** The versions tab asks the server about the report: the stand-in on the shipped data folder (only read). */
    static jet.server.standin.ReportServer server;
    static String url;

    @org.junit.BeforeClass
    public static void start() throws Exception {
        // Port 0 with getPort afterwards builds the URL from whichever port the server actually
        // opened.
        server = new jet.server.standin.ReportServer(new java.io.File("stubs/server-data"), 0);
        server.start();
        url = "http://localhost:" + server.getPort() + "/jrserver";
        // JRClient keeps user and password statically, so setting them once here serves every test
        // in the class.
        jet.client.api.JRClient.setUser("admin");
        jet.client.api.JRClient.setPassword("admin");
    }

    @org.junit.AfterClass
    public static void stop() {
        server.stop();
    }

    /** A list that keeps what is submitted. */
    static class Submits implements ReportListIntf {
        /**
         * The task of the latest submit call; it stays null when submit was never reached.
         */
        Hashtable last;
        public String getServerURL() { return url; }
        public String getLogonUser() { return "admin"; }
        public String getFolderPath(String path) { return path; }
        public boolean canExportDhtmlResult(Hashtable task) { return false; }
        public boolean hasPageSecurity(String user, String catalog, String report) { return false; }
        /**
         * Records the task and answers with "task1" as the new task's id.
         */
        public String submit(Hashtable task) { last = task; return "task1"; }
    }

    @Test
    public void okSubmitsTheTaskAndEditingShowsItAgain() throws Exception {
        Submits list = new Submits();
        JDialog dlg = new JDialog();
        // An empty Properties gives a blank sheet; the fields and the weekly repeat are then
        // filled by hand before OK.
        ScheduleSheet sheet = new ScheduleSheet(dlg, new Properties(), list, true, "UTC");
        sheet.catalogField.setText("/Demo/Demo.cat");
        sheet.reportField.setText("/Demo/orders.cls");
        sheet.repeatlyPanel.ceaseMinuteRadio.setSelected(true);
        sheet.repeatlyPanel.weekIntervalSpin.setValue(2);
        sheet.okButton.doClick();
        assertTrue(sheet.isOK());
        Hashtable t = list.last;
        assertEquals("/Demo/orders.cls", t.get("jrs.report"));
        // The weekly radio with interval 2 is sent as days id "1" and week "2", the same mapping
        // RepeatlyPanelTest checks on the panel alone.
        assertEquals("1", t.get("jrs.schedule_days_id"));
        assertEquals("2", t.get("jrs.schedule_week"));

        // The submitted task plus fax, FTP, versions and advanced printer keys: a sheet built from
        // it must give each of these keys back unchanged.
        Properties saved = new Properties();
        saved.putAll(t);
        saved.put("jrs.to_fax", "true");
        saved.put("jrs.to_fax_to_fax_number", "555-0100");
        saved.put("jrs.to_FTP", "true");
        saved.put("jrs.to_version", "true");
        saved.put("jrs.to_version_pdf", "true");
        saved.put("jrs.ftpHost0", "ftp.example.org");
        saved.put("jrs.ftpLoc0", "out");
        saved.put("jrs.ftpPdf0", "true");
        saved.put("jrs.to_printer", "true");
        saved.put("jrs.print_usejdk", "2");   // advanced print settings: this Java and javax.print's paper sizes
        saved.put("jrs.print_copies", "3");
        saved.put("jrs.print_size", "iso-a4");
        ScheduleSheet again = new ScheduleSheet(new JDialog(), saved, list, false, "UTC");
        assertEquals("/Demo/Demo.cat", again.catalogField.getText());
        Properties back = again.toProperties();
        // Only the saved keys are compared, so extra keys added by toProperties do not fail; the
        // key name is the failure message.
        for (Object k : saved.keySet())
            assertEquals(k.toString(), saved.get(k), back.get(k));
    }

    @Test
    public void parameterValuesComeBackAsTheTasksProperties() throws Exception {
        Properties saved = new Properties();
        saved.put("jrs.catalog", "/Demo/Demo.cat");
        saved.put("jrs.report", "/Demo/orders.cls");
        saved.put("jrs.param$ENDDATE", "1998-06-30");
        ScheduleSheet sheet = new ScheduleSheet(new JDialog(), saved, new Submits(), false, "UTC");
        String[] shown = new String[1];
        // Armed before paramsButton is pressed: it records the ENDDATE field, filled from the
        // saved value, types a STARTDATE and presses OK.
        ParamsDialogTest.onDialog(w -> {
            shown[0] = ParamsDialogTest.find(w, javax.swing.JTextField.class, "ENDDATE").getText();
            ParamsDialogTest.find(w, javax.swing.JTextField.class, "STARTDATE").setText("1998-06-01");
            ParamsDialogTest.find(w, javax.swing.AbstractButton.class, "OK").doClick();
        }, "STARTDATE");
        sheet.paramsButton.doClick();
        assertEquals("1998-06-30", shown[0]);
        // Both the loaded and the newly typed parameter are written as "jrs.param$" plus the
        // parameter name.
        Properties p = sheet.toProperties();
        assertEquals("1998-06-01", p.get("jrs.param$STARTDATE"));
        assertEquals("1998-06-30", p.get("jrs.param$ENDDATE"));
    }

    @Test
    public void aBurstingReportsBurstTabsAndTriggersComeBackOnEdit() throws Exception {
        Properties saved = new Properties();
        saved.put("jrs.catalog", "/Demo/Demo.cat");
        saved.put("jrs.report", "/Demo/Monthly/monthly.cls");   // bursting, boolean parameter LATE
        saved.put("jrs.to_version", "true");
        saved.put("jrs.to_version_pdf", "true");
        saved.put("jrs.mailfrom", "sales@example.org");
        // A ScheduledTasksPanel on the server's URL is the list here, unlike the recording Submits
        // of the other tests.
        ScheduledTasksPanel list = new ScheduledTasksPanel(null, url);
        ScheduleSheet sheet = new ScheduleSheet(new JDialog(), saved, list, false, "UTC");
        assertEquals("sales@example.org", sheet.burstMailPanel.fromField.getText());
        sheet.burstMailPanel.subjectField.setText("Monthly");
        // Adds one value trigger; with the report's boolean parameter LATE it is saved as trigger
        // 0 named LATE.
        sheet.triggerPanel.btnAdd.doClick();
        sheet.printPanel.toPrinterCheckBox.doClick();
        ParamsDialogTest.find(sheet.faxPanel, javax.swing.AbstractButton.class, "CLI_MSG_240_TOFAX").doClick();
        Properties p = sheet.toProperties();
        assertEquals("Monthly", p.get("jrs.mailsubject"));
        // For a bursting report the saved plain version keys belong to Burst Versions, while the
        // ordinary Versions tab is written under "jrs.nonbursting$". Its to_version is "false"
        // here, and the burstVerPanel check below reads "true" for the plain pdf key.
        assertEquals("false", p.get("jrs.nonbursting$jrs.to_version"));
        assertEquals("LATE", p.get("jrs.value_trigger$0$name"));
        // Editing the result: the subject, one trigger row and the printer and fax ticks must all
        // return.
        ScheduleSheet again = new ScheduleSheet(new JDialog(), p, list, false, "UTC");
        assertEquals("Monthly", again.burstMailPanel.subjectField.getText());
        assertEquals(1, again.triggerPanel.triggerTable.getRowCount());
        assertTrue(again.printPanel.toPrinterCheckBox.isSelected());
        assertTrue(ParamsDialogTest.find(again.faxPanel, javax.swing.AbstractButton.class, "CLI_MSG_240_TOFAX").isSelected());
        Properties burst = new Properties();
        again.burstVerPanel.updateHT(burst);
        assertEquals("true", burst.get("jrs.to_version_pdf"));
    }

    @Test
    public void aNewTaskForABurstingReportGetsTheTabsOfEdit() throws Exception {
        ScheduledTasksPanel list = new ScheduledTasksPanel(null, url);
        ScheduleSheet sheet = new ScheduleSheet(new JDialog(), new Properties(), list, false, "UTC");
        sheet.catalogField.setText("/Demo/Demo.cat");
        sheet.reportField.setText("/Demo/sales.cls");
        sheet.tabs.setSelectedIndex(1);   // leaving the General tab: the report is known
        sheet.tabs.setSelectedIndex(0);
        // Set while the report is still ordinary: 5 days of auto-delete, pressing "Auto-delete"
        // and then OK.
        advanced(sheet.versionPanel, 5, "Auto-delete", "OK");   // no format ticked
        sheet.reportField.setText("/Demo/Monthly/monthly.cls");   // another report, bursting
        // Leaving General again lets the sheet see the new, bursting report and add its burst
        // tabs.
        sheet.tabs.setSelectedIndex(1);
        sheet.burstMailPanel.subjectField.setText("Monthly");
        sheet.printPanel.toPrinterCheckBox.doClick();
        // Days 0 leaves the spinner alone; pressing "Custom Folder:" is what yields
        // archive_location "2" below.
        advanced(sheet.versionPanel, 0, "Custom Folder:", "OK");
        Properties p = sheet.toProperties();
        // The Versions settings made before the switch stay with that tab and move under the
        // "jrs.nonbursting$" prefix.
        assertEquals("false", p.get("jrs.nonbursting$jrs.to_version"));
        assertEquals("2", p.get("jrs.nonbursting$jrs.archive_location"));
        assertEquals("true", p.get("jrs.nonbursting$jrs.need_expire"));
        assertEquals("5", p.get("jrs.nonbursting$jrs.expire_days"));
        assertNull(p.get("jrs.need_expire"));   // the burst versions' auto-delete
        ScheduleSheet again = new ScheduleSheet(new JDialog(), p, list, false, "UTC");
        assertEquals("Monthly", again.burstMailPanel.subjectField.getText());
        assertTrue(again.printPanel.toPrinterCheckBox.isSelected());
        tick(again.versionPanel, "jrs.to_version_pdf");
        Properties kept = again.toProperties();   // OK without opening Versions > Advanced
        // Carried from the loaded task into the output even though its Advanced dialog was never
        // reopened.
        assertEquals("2", kept.get("jrs.nonbursting$jrs.archive_location"));
        assertEquals("true", kept.get("jrs.nonbursting$jrs.need_expire"));
        again.reportField.setText("/Demo/sales.cls");   // not bursting; OK without leaving the General tab
        again.okButton.doClick();
        // OK on a non-bursting report removes the Burst Versions tab, so indexOfTab gives -1.
        assertEquals(-1, again.tabs.indexOfTab("Burst Versions"));
        Properties plain = again.toProperties();
        assertEquals("true", plain.get("jrs.to_printer"));
        assertEquals("true", plain.get("jrs.to_version_pdf"));   // the Versions tab's settings, now under the plain keys
        assertEquals("2", plain.get("jrs.archive_location"));
        assertEquals("true", plain.get("jrs.need_expire"));
        // The prefixed copy is dropped once the same values sit under the plain keys.
        assertNull(plain.get("jrs.nonbursting$jrs.need_expire"));
        tick(again.versionPanel, "jrs.to_version_txt");
        advanced(again.versionPanel, 9, "OK");
        again.reportField.setText("/Demo/Monthly/monthly.cls");   // bursting again
        again.okButton.doClick();
        // Saved, loaded into a new sheet and saved again, so the check covers what editing the
        // stored task would show.
        Properties edited = new ScheduleSheet(new JDialog(), again.toProperties(), list, false, "UTC").toProperties();
        assertEquals("true", edited.get("jrs.nonbursting$jrs.to_version_txt"));   // shown again under Versions
        assertEquals("9", edited.get("jrs.nonbursting$jrs.expire_days"));
        assertNull(edited.get("jrs.need_expire"));   // Burst Versions > Advanced unchanged
    }

    /** Opens a Versions tab's Advanced dialog, sets its auto-delete days (unless 0) and clicks the buttons. */
    private static void advanced(VersionPanel tab, int days, String... buttons) {
        // Armed before Advanced is clicked, so the handler is already polling when the dialog
        // opens; it runs on the event thread while the dialog is up.
        onDialog(VersionAdvanPanel.class, w -> {
            // The AutoDelete page is the third tab of the tabbed pane that is the dialog's first
            // content component; 0 days skips it.
            if (days > 0)
                ((AutoDelete) ((javax.swing.JTabbedPane) w.getContentPane().getComponent(0)).getComponentAt(2)).spinExpireDays.setValue(days);
            for (String b : buttons)
                ParamsDialogTest.find(w, javax.swing.AbstractButton.class, b).doClick();
        });
        ParamsDialogTest.find(tab, javax.swing.AbstractButton.class, "Advanced").doClick();
    }

    /** Ticks a format in a Versions tab's list. */
    private static void tick(VersionPanel tab, String id) {
        // The format list is the tab's first child; a matching item is checked on the item itself,
        // with no click event.
        jet.cs.ui.schedule.CheckList list = (jet.cs.ui.schedule.CheckList) tab.getComponent(0);
        for (int i = 0; i < list.getRowCount(); i++)
            if (((jet.cs.ui.schedule.CheckListItem) list.getValue(i)).getId().equals(id))
                ((jet.cs.ui.schedule.CheckListItem) list.getValue(i)).setChecked(true);
    }

    /**
     * Depth-first walk of the component tree that sets every JPasswordField found to the same
     * text, whatever the dialog's layout.
     */
    private static void setPasswords(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents())
            if (k instanceof javax.swing.JPasswordField)
                ((javax.swing.JPasswordField) k).setText(text);
            else if (k instanceof java.awt.Container)
                setPasswords((java.awt.Container) k, text);
    }

    private static jet.cs.ui.schedule.PdfFormatOptions pdfOptions(VersionPanel tab) {
        jet.cs.ui.schedule.CheckList list = (jet.cs.ui.schedule.CheckList) tab.getComponent(0);
        // Returns the value of the first list row whose value is a PdfFormatOptions, the row that
        // owns the encrypt box.
        for (int i = 0;; i++)
            if (((jet.cs.ui.schedule.CheckListItem) list.getValue(i)).getValue() instanceof jet.cs.ui.schedule.PdfFormatOptions)
                return (jet.cs.ui.schedule.PdfFormatOptions) ((jet.cs.ui.schedule.CheckListItem) list.getValue(i)).getValue();
    }

    @Test
    public void pdfEncryptionSetInTheFormatListIsSavedAndShownAgain() throws Exception {
        Properties saved = new Properties();
        saved.put("jrs.report", "/Demo/orders.cls");
        saved.put("jrs.to_version", "true");
        saved.put("jrs.to_version_pdf", "true");
        ScheduleSheet sheet = new ScheduleSheet(new JDialog(), saved, new Submits(), false, "UTC");
        // Armed before the encrypt box is clicked, which opens PdfEncryptDialog; it fills every
        // password field with "s3cret" and confirms.
        onDialog(PdfEncryptDialog.class, w -> {
            setPasswords(w, "s3cret");
            ParamsDialogTest.find(w, javax.swing.AbstractButton.class, "OK").doClick();
        });
        pdfOptions(sheet.versionPanel).encryptBox.doClick();
        Properties p = sheet.toProperties();
        // Encryption is saved as a flag plus the open password, both under the pdf version key.
        assertEquals("true", p.get("jrs.to_version_pdf_encrypt"));
        assertEquals("s3cret", p.get("jrs.to_version_pdf_encrypt_open_password"));
        ScheduleSheet again = new ScheduleSheet(new JDialog(), p, new Submits(), false, "UTC");
        assertTrue(pdfOptions(again.versionPanel).encryptBox.isSelected());
        String[] shown = new String[1];
        onDialog(PdfEncryptDialog.class, w -> {
            shown[0] = new String(w.pfPassword.getPassword());
            ParamsDialogTest.find(w, javax.swing.AbstractButton.class, "Cancel").doClick();
        });
        pdfOptions(sheet.versionPanel).encryptBox.doClick();   // off, then on again and cancelled
        pdfOptions(sheet.versionPanel).encryptBox.doClick();
        // Reopening shows the stored password, and Cancel leaves it in the output.
        assertEquals("s3cret", shown[0]);
        assertEquals("s3cret", sheet.toProperties().get("jrs.to_version_pdf_encrypt_open_password"));
    }

    /** Runs act on the event thread once a dialog of the type shows. */
    private static <W extends java.awt.Window> void onDialog(Class<W> type, java.util.function.Consumer<W> act) {
        // A background thread polls all open windows every 50 ms until one of the type is showing,
        // then queues act on the event thread and ends; an interrupt also ends it.
        new Thread(() -> {
            for (;;) {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (type.isInstance(w) && w.isShowing()) {
                        // Queued with invokeLater because Swing components are touched only on the
                        // event thread. A modal dialog keeps dispatching events, so act runs while
                        // it is open.
                        javax.swing.SwingUtilities.invokeLater(() -> act.accept(type.cast(w)));
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    @Test
    public void cancelSubmitsNothing() {
        Submits list = new Submits();
        // Cancel must leave isOK false and never reach submit, so last stays null.
        ScheduleSheet sheet = new ScheduleSheet(new JDialog(), new Properties(), list, true, null);
        sheet.cancelButton.doClick();
        assertFalse(sheet.isOK());
        assertNull(list.last);
    }
}
