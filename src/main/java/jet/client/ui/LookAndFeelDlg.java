/*
 * Modal dialog that lists the installed Swing look-and-feels in a combo box. OK applies the chosen
 * one and closes the dialog, Apply applies it and keeps the dialog open, and Cancel just closes
 * it. Applying sets the UIManager look and feel and then refreshes the component tree of the owner
 * frame.
 */
package jet.client.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelDlg extends JDialog implements ActionListener {
    private final int WIDTH = 250;
    private final int HEIGHT = 100;

    private JFrame frame;
    private LookAndFeelInfo[] lookAndFeels;
    private JComboBox lookAndFeelBox;

    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton applyButton = new JButton("Apply");

    public LookAndFeelDlg(JFrame frame, String title) {
        super(frame, title, true);
        this.frame = frame;
        init();
    }

    public void init() {
        // Fixed 250x100 size with a null layout; every control is placed by absolute bounds.
        setBounds(0, 0, WIDTH, HEIGHT);
        setResizable(false);
        getContentPane().setLayout(null);
        lookAndFeels = getInstalledLookAndFeels();
        lookAndFeelBox = new JComboBox(lookAndFeels);
        lookAndFeelBox.setBounds(5, 5, 220, 20);
        okButton.setBounds(5, 45, 70, 20);
        cancelButton.setBounds(80, 45, 70, 20);
        applyButton.setBounds(155, 45, 70, 20);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        applyButton.addActionListener(this);
        getContentPane().add(lookAndFeelBox);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);
        getContentPane().add(applyButton);
        center();
    }

    public void center() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed size on the screen; on a 1920x1080 screen x = (1920-250+1)/2 = 835 and
        // y = (1080-100+1)/2 = 490.
        int x = (dim.width - WIDTH + 1) / 2;
        int y = (dim.height - HEIGHT + 1) / 2;
        setLocation(x, y);
    }

    /**
     * Copies each installed entry's class name and display name into the local wrapper; returns
     * null when none are installed.
     */
    public LookAndFeelInfo[] getInstalledLookAndFeels() {
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        LookAndFeelInfo[] lafi = null;
        int lafSize = lafs.length;
        if (lafSize > 0) {
            lafi = new LookAndFeelInfo[lafSize];
        }
        for (int i = 0; i < lafSize; i++) {
            lafi[i] = new LookAndFeelInfo(lafs[i].getClassName(), lafs[i].getName());
        }
        return lafi;
    }

    public void setLookAndFeel() {
        LookAndFeelInfo lafi = (LookAndFeelInfo) lookAndFeelBox.getSelectedItem();
        try {
            // A failure is printed and the current look and feel stays, but the owner frame's tree
            // is still refreshed.
            UIManager.setLookAndFeel(lafi.getClassName());
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        }
        SwingUtilities.updateComponentTreeUI(frame);
    }

    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == okButton) {
            setLookAndFeel();
            dispose();
        } else if (src == cancelButton) {
            dispose();
        } else if (src == applyButton) {
            setLookAndFeel();
        }
    }
}
