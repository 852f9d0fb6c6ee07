package jet.client.api.misc;

import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A one-line permission editor for the users or the roles of an import: choose a principal, tick
 * its rights (visible, read, write, delete, execute, schedule, grant). {@link #updateHT} writes
 * every principal given rights as {@code jrs.perm.user.<name>} or {@code jrs.perm.role.<name>}.
 */
public class PermissionPanel extends JPanel {
    private static final String[] RIGHTS = {"Visible", "Read", "Write", "Delete", "Execute", "Schedule", "Grant"};

    private final String kind;
    private final JComboBox principalBox;
    private final JCheckBox[] boxes = new JCheckBox[RIGHTS.length];
    private final Hashtable perms = new Hashtable();

    /**
     * @param kind "jrs.user" or "jrs.role"
     * @param principals the names to choose from
     * @param target the resource the rights are for
     * @param editable whether rights start editable
     */
    public PermissionPanel(String kind, Vector principals, String target, boolean editable) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        this.kind = kind.endsWith("role") ? "role" : "user";
        principalBox = new JComboBox(principals == null ? new Vector() : principals);
        add(principalBox);
        for (int i = 0; i < RIGHTS.length; i++) {
            final int bit = i;
            boxes[i] = new JCheckBox(RIGHTS[i]);
            boxes[i].addActionListener(e -> store(bit));
            add(boxes[i]);
        }
        principalBox.addActionListener(e -> show(principalBox.getSelectedItem()));
        show(principalBox.getSelectedItem());
        setEnabled(editable);
    }

    private void store(int bit) {
        Object p = principalBox.getSelectedItem();
        if (p == null)
            return;
        char[] c = ((String) perms.getOrDefault(p, "00000000")).toCharArray();
        c[bit] = boxes[bit].isSelected() ? '1' : '0';
        perms.put(p, new String(c));
    }

    private void show(Object principal) {
        String v = principal == null ? "00000000" : (String) perms.getOrDefault(principal, "00000000");
        for (int i = 0; i < boxes.length; i++)
            boxes[i].setSelected(v.charAt(i) == '1');
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        principalBox.setEnabled(b);
        for (int i = 0; i < boxes.length; i++)
            boxes[i].setEnabled(b);
    }

    /** Writes the rights set into p. */
    public void updateHT(Properties p) {
        for (Enumeration e = perms.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            p.put("jrs.perm." + kind + "." + name, perms.get(name));
        }
    }
}
