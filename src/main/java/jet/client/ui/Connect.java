package jet.client.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.cs.ui.JRButton;

/**
 * Modal prompt for a server URL, shown by its constructor. After it closes, {@link #ok} tells
 * whether a valid URL was given, {@link #getURL()} returns it and {@link #isSSL()} whether SSL is
 * wanted.
 */
public class Connect extends JDialog {
    /** True when closed with OK and a valid URL. */
    public boolean ok = false;
    private URL url = null;
    private final JTextField urlField = new JTextField("http://", 30);
    private final JCheckBox sslBox = new JCheckBox("SSL");

    /**
     * @param frame owner
     * @param initialUrl URL shown first, or null
     * @param title window title, or null
     */
    public Connect(Frame frame, String initialUrl, String title) {
        super(frame, title == null ? "Connect" : title, true);
        if (initialUrl != null)
            urlField.setText(initialUrl);
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(new JLabel("Server URL:"));
        fields.add(urlField);
        getContentPane().add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(sslBox);
        JRButton okButton = new JRButton("OK");
        JRButton cancelButton = new JRButton("Cancel");
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        okButton.addActionListener(e -> onOk());
        cancelButton.addActionListener(e -> dispose());
        pack();
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    private void onOk() {
        try {
            url = new URL(urlField.getText().trim());
            ok = true;
            dispose();
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The URL given. */
    public URL getURL() {
        return url;
    }

    /** Whether SSL was asked for (the box, or an https URL). */
    public boolean isSSL() {
        return sslBox.isSelected() || (url != null && "https".equals(url.getProtocol()));
    }
}
