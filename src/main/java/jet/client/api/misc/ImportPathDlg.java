/*
 * A modal "Deploy" dialog with a local and a remote import tab for one server node. The
 * constructor fetches the node's properties, then buildUi creates both panels with them and shows
 * the dialog; OK runs doImport on the visible tab and closes, Cancel just closes.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jet.client.api.JRClient;
import jet.client.api.NodeProp;
import jet.cs.ui.JRButton;

public class ImportPathDlg extends JDialog {
    /**
     * Total dialog height; the tab area takes all but the bottom 60 pixels, which hold the
     * buttons.
     */
    int height;
    JPanel contentPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JTabbedPane addTab = new JTabbedPane();
    LocalImportPathPanel localPanel;
    RemoteImportPathPanel remotePanel;
    JRButton okButton = new JRButton("OK");
    JRButton cancelButton = new JRButton("Cancel");
    Frame owner;
    String path;
    String nodeName;
    NodeProp nodeProps;
    boolean extended;
    String mode;

    public ImportPathDlg(Frame frame, String path, String nodeName,
        boolean extended, String mode) {
        owner = frame;
        this.path = path;
        this.nodeName = nodeName;
        this.extended = extended;
        this.mode = mode;
        // Properties are fetched before buildUi because both panels receive them; on failure an
        // error is shown and the panels are built with nodeProps still null.
        try {
            nodeProps = JRClient.getNodeProperties(frame, path, nodeName);
        }
        catch (Exception err) {
            JDebug.WARNING(err);
            JOptionPane.showMessageDialog(this, err, "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        // The extended form is taller (530 against 380 pixels) to give the panels more room.
        if (extended)
            this.height = 530;
        else
            this.height = 380;
        buildUi();
    }

    private void buildUi() {
        setModal(true);
        setTitle("Deploy");
        // The null layout means every component is placed by the fixed bounds set below and is not
        // resized with the dialog.
        this.getContentPane().setLayout(null);
        this.setBounds(300, 200, 500, height);
        contentPanel.setBounds(0, 0, 500, height - 60);
        contentPanel.setLayout(new BorderLayout());
        buttonPanel.setBounds(0, height - 60, 500, 60);
        buttonPanel.setLayout(null);
        this.getContentPane().add(contentPanel);
        this.getContentPane().add(buttonPanel);
        localPanel = new LocalImportPathPanel(owner, path, nodeProps, extended,
            mode);
        remotePanel = new RemoteImportPathPanel(owner, path, nodeProps, extended,
            mode);
        localPanel.setBounds(0, 0, 495, height - 60);
        remotePanel.setBounds(0, 0, 495, height - 60);
        addTab.addTab("Local Import", localPanel);
        addTab.addTab("Remote Import", remotePanel);
        addTab.setSelectedIndex(0);
        contentPanel.add(addTab, BorderLayout.CENTER);
        okButton.setBounds(130, 5, 70, 20);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importAndClose();
            }
        });
        cancelButton.setBounds(240, 5, 70, 20);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // Because the dialog is modal, show blocks here, so the constructor returns only after the
        // dialog is closed.
        this.show();
    }
    private void importAndClose() {
        if (addTab.getSelectedComponent() == localPanel)
            localPanel.doImport();
        else
            remotePanel.doImport();
        this.dispose();
    }
}
