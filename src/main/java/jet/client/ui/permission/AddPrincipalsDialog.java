package jet.client.ui.permission;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal list of the principals (users, roles or groups) not yet on a permissions list; the ones
 * chosen come back with the permission string the caller offered under "jrs.default_permission"
 * in its items table, else visible and read ("11000000").
 */
public class AddPrincipalsDialog extends JDialog {
    private final JList list;
    private final String defaultPerm;
    private boolean ok = false;

    public AddPrincipalsDialog(Frame owner, Hashtable items, Vector principals, boolean enabled, boolean updateStatus, boolean readOnly, int mode) {
        super(owner, "Add", true);
        Object p = items == null ? null : items.get("jrs.default_permission");
        defaultPerm = p == null ? "11000000" : p.toString();
        list = new JList(principals == null ? new Vector() : principals);
        list.setEnabled(enabled || items == null);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(e -> { ok = true; dispose(); });
        cancelButton.addActionListener(e -> dispose());
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(260, 300);
        setLocationRelativeTo(owner);
    }

    /** True when the dialog was closed with OK. */
    public boolean isBtnOK() {
        return ok;
    }

    /** The chosen principals, each with the offered permission string; null after Cancel. */
    public Hashtable getValues() {
        if (!ok)
            return null;
        Hashtable ht = new Hashtable();
        Object[] sel = list.getSelectedValues();
        for (int i = 0; i < sel.length; i++)
            ht.put(sel[i], defaultPerm);
        return ht;
    }
}
