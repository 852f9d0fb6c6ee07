package jet.client.api.misc;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.cs.CSUtil;

/**
 * The Properties tab of the publish dialog: the resource name and description of the selected
 * node. {@link #setState} shows a node, {@link #getState} writes the fields back into it.
 */
public class DeployPropertyPanel extends JPanel {
    private final DeploySettingPanel owner;
    private final JTextField nameField = new JTextField(20);
    private final JTextField descField = new JTextField(20);

    public DeployPropertyPanel(DeploySettingPanel owner) {
        super(new GridBagLayout());
        this.owner = owner;
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0;
        add(new JLabel("Resource name:"), c);
        c.gridx = 1;
        add(nameField, c);
        c.gridx = 0; c.gridy = 1;
        add(new JLabel("Description:"), c);
        c.gridx = 1;
        add(descField, c);
    }

    /** Shows the node's resource name and description. */
    public void setState(DeployNodeInfo node) {
        nameField.setText(node.getResourceName());
        Object d = node.getProp().get("jrs.node_desc");
        descField.setText(d == null ? "" : d.toString());
    }

    /** Writes the fields into the node. */
    public void getState(DeployNodeInfo node) {
        node.setResourceName(nameField.getText().trim());
        node.getProp().put("jrs.node_desc", descField.getText());
    }

    public void clear() {
        nameField.setText("");
        descField.setText("");
    }

    public void setEnable(boolean b) {
        nameField.setEnabled(b);
        descField.setEnabled(b);
    }

    /** True when no resource name is typed. */
    public boolean isResNameNull() {
        return nameField.getText().trim().length() == 0;
    }

    /** True when the typed resource name is a valid one (see {@link CSUtil#isValidNodeName}). */
    public boolean isValidResName() {
        return CSUtil.isValidNodeName(nameField.getText().trim());
    }
}
