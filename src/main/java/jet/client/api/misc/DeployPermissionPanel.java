/*
 * Shows a check box that turns permission definitions on or off, above an embedded PermissionsPage
 * placed with absolute bounds. The page is enabled only while the check box is selected, and
 * setEnable, onDefineToggled and setState all keep to that rule. setState loads a node's
 * properties into the check box and the page. getState writes the flag back under
 * "jrs.define_permission" and, when the box is selected, adds the page's own values. Both
 * constructors run initComponents, which creates the page that clear, setEnable and setState use.
 */
package jet.client.api.misc;

import guitools.toolkit.Unit;

import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.client.ui.permission.PermissionsPage;
import jet.cs.CSUtil;

public class DeployPermissionPanel extends JPanel implements ActionListener {

	private int defaultWidth = 500;
	private int defaultHeight = 330;

	// GUI variables
	private JCheckBox defineCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_210_ENABLEUSERPERMISSIONS"));

	private PermissionsPage permissionsPage = null;

	/**
	 * Gates both getState and the toggle handler. When false, getState returns its argument
	 * untouched, even if that is null.
	 */
	private boolean permissionsAllowed = true;
	private boolean message = false;

	private java.util.Vector nodeTypes = null;
	private java.util.Vector props = null;
	private java.util.Vector resolutions = null;
	private java.awt.Frame owner;
	private String values;
	/**
	 * The reference resolution for the coordinates below. Each coordinate is scaled by resolution
	 * / WR.
	 */
	public static final int WR = 96;
	public static final int UR = 106;
	private int resolution = Unit.getResolution();
	private boolean selected = false;

	public DeployPermissionPanel(java.awt.Frame owner, String values, String title, boolean selected) {
		super();
		this.owner = owner;
		this.values = values;
		this.selected = selected;

		initComponents();
	}

	public DeployPermissionPanel(java.util.Vector nodeTypes, java.util.Vector props, java.util.Vector resolutions, boolean accountIsAdmin) {
		super();

		this.nodeTypes = nodeTypes;
		this.props = props;
		this.resolutions = resolutions;
		this.message = accountIsAdmin;

		initComponents();

	}

	private void setPermissionEnabled(boolean state) {

		permissionsPage.setEnabled(state);
	}

	public void clear() {
		defineCheckBox.setSelected(false);

		permissionsPage.setValuesDeploy(null, false);

		setEnable(false);

	}

	private void initComponents() {
		setLayout(null);

		// scale the layout to at most the default resolution
		if (resolution > WR) {
			// Capping at WR means the layout can only shrink. At 72, the offset 10 becomes
			// 10*72/96 = 7 by integer division, and at 120 it stays 10.
			resolution = WR;
		}

		// Only the height of 20 is left unscaled.
		defineCheckBox.setBounds(10 * resolution / WR, 10 * resolution / WR, 180 * resolution / WR, 20);

		defineCheckBox.addActionListener(this);
		// The page is built with the box's starting state, which is still unselected here.
		permissionsPage = new PermissionsPage(owner, values, defineCheckBox.isSelected(), selected);

		permissionsPage.setBounds(15 * resolution / WR, 35 * resolution / WR, 480 * resolution / WR, 350 * resolution / WR);

		// Set the states

		setEnable(true);

		// Now add all the elements
		add(defineCheckBox);
		add(permissionsPage);

	}

	public void setEnable(boolean value) {
		defineCheckBox.setEnabled(value);
		// The non-short-circuit & evaluates both operands, and the page is enabled only when both
		// are true.
		setPermissionEnabled(value & defineCheckBox.isSelected());
	}

	/**
	 * Fills the given table or a new one and returns it. With the box cleared, only the flag is
	 * written and the page is not read.
	 */
	public Hashtable getState(Hashtable props) {
		if (permissionsAllowed) {
			if (props == null)
				props = new Hashtable();

			if (defineCheckBox.isSelected()) {
				props.put("jrs.define_permission", "true");
				permissionsPage.getValues(props);
			} else {
				props.put("jrs.define_permission", "false");
			}
		}
		return props;
	}

	public void actionPerformed(java.awt.event.ActionEvent ae) {
		if (ae.getSource() == defineCheckBox)
			onDefineToggled(ae);
	}

	private void onDefineToggled(java.awt.event.ActionEvent ae) {
		permissionsPage.setEnabled(permissionsAllowed & defineCheckBox.isSelected());
	}

	public void setState(DeployNodeInfo nodeInfo) {
		if (nodeInfo != null) {

			setEnable(nodeInfo.isEnabled());

			Hashtable currentProps = nodeInfo.getProp();
			int NODETYPE = nodeInfo.getNodeType();
			// update status is shown only for node types 3 and 0
			if (NODETYPE == 3 || NODETYPE == 0) {
				permissionsPage.ppUsers.setUpdateStatusVisible(true);
				permissionsPage.ppRoles.setUpdateStatusVisible(true);
				permissionsPage.ppGroups.setUpdateStatusVisible(true);
			} else {
				permissionsPage.ppUsers.setUpdateStatusVisible(false);
				permissionsPage.ppRoles.setUpdateStatusVisible(false);
				permissionsPage.ppGroups.setUpdateStatusVisible(false);
			}

			// set check box selected
			boolean selected = CSUtil.getBoolean((String) currentProps.get("jrs.define_permission"), false);
			// A missing flag falls back to false. This local variable shadows the selected field.
			defineCheckBox.setSelected(selected);
			// set data
			permissionsPage.setValuesDeploy(currentProps, selected);
			// Matches setEnable: the page is enabled only when the node is enabled and its flag is
			// set.
			permissionsPage.setEnabled(nodeInfo.isEnabled() & selected);
		} else {
			// For a null node, resets the box and the page values and leaves everything disabled.
			clear();
			setEnable(false);
		}
	}
}
