/*
 * Shows a modal dialog where the user names and describes a new condition trigger, checks the name
 * against the server, and creates the trigger. Button clicks go through actionPerformed to
 * checkName, saveTrigger or cancel. Both name paths first apply isValidName, and only checkName
 * asks the server whether the name is taken. saveTrigger and cancel both close the dialog and set
 * okPressed, which the caller reads through isOk after the modal dialog returns.
 */
package jet.cs.ui.schedule.condition;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.ReportListIntf;
import jet.cs.ui.JRButton;

public class CreateNewTriggerDialog extends JDialog implements ActionListener {

    private JPanel panel = new JPanel();
    private JLabel triggerNameLabel = new JLabel(JCliResource.getDlgText("CreateNewTriggerDialog", "labTriggerName"));
    protected JTextField tfTriggerName = new JTextField();
    private JRButton checkButton = new JRButton(JCliResource.getDlgText("CreateNewTriggerDialog", "btnConflickCheck"));
    private JLabel descriptionLabel = new JLabel(JCliResource.getDlgText("CreateNewTriggerDialog", "labDescription"));
    private JTextArea descriptionArea = new JTextArea();

    private JRButton okButton = new JRButton(JCliResource.getDlgText("CreateNewTriggerDialog", "btnOK"));
    private JRButton cancelButton = new JRButton(JCliResource.getDlgText("CreateNewTriggerDialog", "btnCancel"));

    /**
     * Stays false unless the server call in saveTrigger succeeds.
     */
    private boolean okPressed = false;
    private Frame owner = null;
    private ReportListIntf reportList = null;

    public CreateNewTriggerDialog(Frame owner, ReportListIntf reportList) {
        super(owner);
        this.owner = owner;
        this.reportList = reportList;
        init();
    }

    private void init() {
        // Modal, so the caller blocks until dispose. Null layouts use absolute bounds: the 400x240
        // dialog holds a 370x160 bordered panel, with the buttons below it at y 180.
        setModal(true);
        getContentPane().setLayout(null);
        setSize(400, 240);

        // panel
        panel.setLayout(null);
        panel.setBounds(10, 10, 370, 160);
        panel.setBorder(BorderFactory.createEtchedBorder());

        // triggerNameLabel
        triggerNameLabel.setBounds(10, 10, 80, 20);
        // tfTriggerName
        tfTriggerName.setBounds(90, 10, 150, 20);
        //checkButton
        checkButton.setBounds(250, 10, 110, 20);
        // descriptionLabel
        descriptionLabel.setBounds(10, 40, 80, 20);
        // descriptionArea
        JScrollPane sp = new JScrollPane();
        // The description area scrolls inside a fixed 270x100 box.
        sp.setViewportView(descriptionArea);
        sp.setBounds(90, 40, 270, 100);

        // OK button
        okButton.setBounds(100, 180, 90, 25);
        // cancel button
        cancelButton.setBounds(200, 180, 90, 25);

        // add to panel
        panel.add(triggerNameLabel);
        panel.add(tfTriggerName);
        panel.add(checkButton);
        panel.add(descriptionLabel);
        panel.add(sp);

        // add subpanels into dialog
        getContentPane().add(panel);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);

        //add listener
        cancelButton.addActionListener(this);
        checkButton.addActionListener(this);
        okButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();

        if (obj == checkButton) {
            checkName();
        } else if (obj == okButton) {
            saveTrigger();
        } else if (obj == cancelButton) {
            cancel();
        }
    }

    /**
     * check if the trigger name is valid
     * @param name trigger name
     */
    private boolean isValidName(String name) {
        // Accepts only letters, digits and underscores, and needs at least one character. Since
        // the pattern allows no spaces, the trim check only rules out empty text. For example,
        // daily_1 passes, while daily 1, an empty field and a lone space fail.
        return (name != null && name.trim().length() > 0 && name.matches("[\\w]*"));
    }

    /**
     * tells the user whether the trigger name is valid and available.
     */
    private void checkName() {
        String name = tfTriggerName.getText();
        // An invalid name gets a warning and no server call.
        if (!isValidName(name)) {
            JOptionPane.showMessageDialog(
                    this,
                    JCliResource.getMessage("CreateNewTriggerDialog.Msg1", name),
                    JCliResource.getDlgText("Public", "warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Msg3 is the default reply; it changes to Msg2 only when the server lists the name.
        String msg = JCliResource.getMessage("CreateNewTriggerDialog.Msg3", name);
        // name already in use
        if (!isNameAvailable(name)) {
            msg = JCliResource.getMessage("CreateNewTriggerDialog.Msg2", name);
        }
        JOptionPane.showMessageDialog(this, msg, JCliResource.getDlgText("Public", "warning"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * get all trigger names from server and check the name if available
     * @param name trigger name
     * @return true if available
     */
    private boolean isNameAvailable(String name) {
        String[] names = null;
        try {
            // If the lookup fails, the error is shown and names stays null, so the loop is skipped
            // and the name is reported as available.
            names = JRClient.getAllCoditionTrggersName(owner, reportList.getServerURL());
        } catch (Exception exc) {
            JDebug.WARNING(exc);
            JOptionPane.showMessageDialog(
                    this,
                    exc.getMessage(),
                    JCliResource.getDlgText("Public", "error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Matching ignores case, so Daily counts as taken when daily exists.
                if (name.equalsIgnoreCase(names[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * save trigger as a new one if the name is valid
     */
    private void saveTrigger() {
        String name = tfTriggerName.getText();
        // An invalid name keeps the dialog open for correction; availability is not checked on
        // this path.
        if (!isValidName(name)) {
            JOptionPane.showMessageDialog(
                    this,
                    JCliResource.getMessage("CreateNewTriggerDialog.Msg1", name),
                    JCliResource.getDlgText("Public", "warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            JRClient.createConditionTrigger(owner, reportList.getServerURL(), name, descriptionArea.getText());
            // Set only after the create call returns without an exception.
            okPressed = true;
        } catch (Exception exc) {
            JDebug.WARNING(exc);
            JOptionPane.showMessageDialog(
                    this,
                    exc.getMessage(),
                    JCliResource.getDlgText("Public", "error"),
                    JOptionPane.ERROR_MESSAGE);
            // The dialog closes in both outcomes, so the caller learns the result only through
            // isOk.
            okPressed = false;
        }
        // close itself
        dispose();
    }

    /**
     * cancel operation
     */
    private void cancel() {
        okPressed = false;
        dispose();
    }

    /**
     * Read after the modal dialog closes; it is true only when saveTrigger created the trigger.
     */
    public boolean isOk() {
        return okPressed;
    }
}
