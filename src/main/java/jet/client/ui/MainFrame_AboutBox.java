package jet.client.ui;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.ReportEnv;

public class MainFrame_AboutBox extends JDialog {
    JPanel topPanel = new JPanel();
    JPanel textPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel versionLabel = new JLabel();
    JLabel copyrightLabel = new JLabel();
    JLabel logoLabel = new JLabel();
    JButton okButton = new JButton(JCliResource.getDlgText("Public", "ok"));
    ImageIcon logoIcon = new ImageIcon();
    String homeDir = ReportEnv.homePath.trim();
    char fileSeparator = File.separatorChar;
    static Font font = new Font("Arial", Font.ITALIC, 13);

    /**
     * Failures in initUI are not rethrown, so the caller gets a dialog object either way. The
     * error box has no parent component.
     */
    public MainFrame_AboutBox(Frame frame) {
        super(frame);

        try {
            initUI();
        } catch (Exception e) {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(null, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initUI() {
        logoIcon = new ImageIcon(JCliResource.getImage("biglogo"));
        logoLabel.setIcon(logoIcon);

        this.setTitle("About");
        this.setModal(true);
        this.setResizable(false);
        // A null layout makes the setBounds calls below absolute: the three panels sit at y 0, 60
        // and 100 inside the 380 by 170 dialog.
        this.getContentPane().setLayout(null);
        this.setBounds(200, 200, 380, 170);
        topPanel.setBounds(20, 0, 360, 50);
        textPanel.setBounds(20, 60, 360, 40);
        buttonPanel.setBounds(0, 100, 380, 30);
        this.getContentPane().add(topPanel);
        this.getContentPane().add(textPanel);
        this.getContentPane().add(buttonPanel);
        topPanel.setLayout(new BorderLayout());
        topPanel.add(logoLabel, BorderLayout.WEST);
        versionLabel.setText("JReport Desktop Viewer Version " + ReportEnv.getVerWithoutProducteInfo());
        copyrightLabel.setText("Copyright (c)1998-2012 Acme Corp.All Rights Reserved.");
        copyrightLabel.setRequestFocusEnabled(true);
        copyrightLabel.setVerticalAlignment(SwingConstants.CENTER);
        // Three rows with zero columns lets the column count follow the component count. With two
        // labels that gives one column and an empty third row.
        textPanel.setLayout(new GridLayout(3, 0));
        textPanel.add(versionLabel);
        textPanel.add(copyrightLabel);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame_AboutBox.this.dispose();
            }
        });

        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(okButton);

        // Since the dialog is modal, this call blocks until the OK button disposes it.
        this.show();

    }

}
