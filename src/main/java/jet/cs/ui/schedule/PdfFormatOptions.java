package jet.cs.ui.schedule;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;

import jet.cs.CSUtil;
import jet.cs.ui.PdfEncryptDialog;
import jet.cs.ui.PdfSignDialog;

/**
 * The options of the PDF result format: encrypting the PDF ({@link PdfEncryptDialog}) and signing
 * it ({@link PdfSignDialog}). Checking a box opens its dialog; OK keeps the dialog's settings,
 * Cancel leaves the box unchecked. They are task properties whose keys start with the format's
 * prefix: prefix + "encrypt" and prefix + "sign" (true/false), prefix + "encrypt_..." and
 * prefix + "sign_..." for the settings.
 */
public class PdfFormatOptions extends FormatOptions implements ActionListener {
    private static final String NB = "jrs.nonbursting$";

    private final Frame owner;
    private final String prefix;
    private final boolean offered;
    /** Encrypt the PDF (opens the encrypt dialog when checked). */
    public final JCheckBox encryptBox = new JCheckBox("Encrypt...");
    /** Sign the PDF (opens the sign dialog when checked). */
    public final JCheckBox signBox = new JCheckBox("Sign...");
    /** The dialogs' settings, under their keys without the prefix. */
    private final Hashtable values = new Hashtable();

    /**
     * @param owner the frame of the dialogs
     * @param prefix the start of the option keys, e.g. "jrs.to_version_pdf_"
     * @param offered whether the options are offered; when not, the panel is empty and keeps no
     *            property
     */
    public PdfFormatOptions(Frame owner, String prefix, boolean offered) {
        this.owner = owner;
        this.prefix = prefix;
        this.offered = offered;
        setLayout(null);
        if (offered) {
            encryptBox.setBounds(10, 10, 200, 20);
            signBox.setBounds(10, 40, 200, 20);
            add(encryptBox);
            add(signBox);
            encryptBox.addActionListener(this);
            signBox.addActionListener(this);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == encryptBox) {
            if (encryptBox.isSelected()) {
                PdfEncryptDialog d = new PdfEncryptDialog(owner);
                if (values.containsKey("encrypt_compatibility")) {
                    d.cbbCompatibility.setSelectedIndex(CSUtil.parseInt((String) values.get("encrypt_compatibility")));
                    d.pfPassword.setText((String) values.get("encrypt_open_password"));
                    if (CSUtil.getBoolean((String) values.get("encrypt_restrict"), false))
                        d.cbUsePassword.doClick();
                    d.pfPermPasswd.setText((String) values.get("encrypt_permission_password"));
                    d.cbbPrintAllowed.setSelectedIndex(CSUtil.parseInt((String) values.get("encrypt_print")));
                    d.cbbChangAllowed.setSelectedIndex(CSUtil.parseInt((String) values.get("encrypt_change")));
                    d.cbEnableCopying.setSelected(CSUtil.getBoolean((String) values.get("encrypt_copy"), false));
                    d.cbEnableAccess.setSelected(CSUtil.getBoolean((String) values.get("encrypt_access"), false));
                }
                d.setLocationRelativeTo(this);
                d.setVisible(true);
                encryptBox.setSelected(d.isOK());
                if (d.isOK()) {
                    forget("encrypt_");
                    values.put("encrypt_compatibility", String.valueOf(d.cbbCompatibility.getSelectedIndex()));
                    values.put("encrypt_open_password", new String(d.pfPassword.getPassword()));
                    values.put("encrypt_restrict", String.valueOf(d.cbUsePassword.isSelected()));
                    values.put("encrypt_permission_password", new String(d.pfPermPasswd.getPassword()));
                    values.put("encrypt_print", String.valueOf(d.cbbPrintAllowed.getSelectedIndex()));
                    values.put("encrypt_change", String.valueOf(d.cbbChangAllowed.getSelectedIndex()));
                    values.put("encrypt_copy", String.valueOf(d.cbEnableCopying.isSelected()));
                    values.put("encrypt_access", String.valueOf(d.cbEnableAccess.isSelected()));
                }
            }
        } else if (e.getSource() == signBox) {
            if (signBox.isSelected()) {
                PdfSignDialog d = new PdfSignDialog(owner);
                if (values.containsKey("sign_method")) {
                    d.cbbMethod.setSelectedIndex(CSUtil.parseInt((String) values.get("sign_method")));
                    d.tfDigitalID.setText((String) values.get("sign_id_file"));
                    d.tfUserPassword.setText((String) values.get("sign_password"));
                    d.cbbReason.setSelectedItem(values.get("sign_reason"));
                    d.tfLocation.setText((String) values.get("sign_location"));
                    d.tfContact.setText((String) values.get("sign_contact"));
                }
                d.setLocationRelativeTo(this);
                d.setVisible(true);
                signBox.setSelected(d.isOK());
                if (d.isOK()) {
                    forget("sign_");
                    values.put("sign_method", String.valueOf(d.cbbMethod.getSelectedIndex()));
                    values.put("sign_id_file", d.tfDigitalID.getText());
                    values.put("sign_password", new String(d.tfUserPassword.getPassword()));
                    values.put("sign_reason", String.valueOf(d.cbbReason.getSelectedItem()));
                    values.put("sign_location", d.tfLocation.getText());
                    values.put("sign_contact", d.tfContact.getText());
                }
            }
        }
    }

    /** Drops the kept settings whose keys start with start. */
    private void forget(String start) {
        for (Enumeration e = new Vector(values.keySet()).elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            if (k.toString().startsWith(start))
                values.remove(k);
        }
    }

    public void getValues(Hashtable ht) {
        getValues(ht, false);
    }

    public void setValues(Hashtable ht) {
        setValues(ht, false);
    }

    /** Replaces the option properties in ht by the boxes and the kept settings. */
    public void getValues(Hashtable ht, boolean nonBursting) {
        if (!offered)
            return;
        String pre = (nonBursting ? NB : "") + prefix;
        for (Enumeration e = new Vector(ht.keySet()).elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            if (k.toString().startsWith(pre))
                ht.remove(k);
        }
        ht.put(pre + "encrypt", String.valueOf(encryptBox.isSelected()));
        ht.put(pre + "sign", String.valueOf(signBox.isSelected()));
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            ht.put(pre + k, values.get(k));
        }
    }

    /** Checks the boxes and keeps the settings that the option properties in ht give. */
    public void setValues(Hashtable ht, boolean nonBursting) {
        if (!offered)
            return;
        String pre = (nonBursting ? NB : "") + prefix;
        values.clear();
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            String k = e.nextElement().toString();
            if (k.startsWith(pre))
                values.put(k.substring(pre.length()), ht.get(k));
        }
        encryptBox.setSelected(CSUtil.getBoolean((String) values.remove("encrypt"), false));
        signBox.setSelected(CSUtil.getBoolean((String) values.remove("sign"), false));
    }

    /** The boxes follow the panel. */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        encryptBox.setEnabled(enabled);
        signBox.setEnabled(enabled);
    }
}
