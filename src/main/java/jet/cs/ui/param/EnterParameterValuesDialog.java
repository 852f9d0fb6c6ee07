package jet.cs.ui.param;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.cs.Param;
import jet.cs.ui.GroupParameterChangeListener;
import jet.formula.ParamDesc;

/**
 * The modal dialog that asks for report parameter values: a text field per parameter (in name
 * order; a multi-value parameter takes comma-separated values) and OK, Default, Cancel and Help.
 * OK and Default are handled by the subclass ({@link #clickOk()}, {@link #clickDefault()}).
 */
public abstract class EnterParameterValuesDialog {
	private static final String MULTIPLE = "_isMultiple_jrs.param$";

	protected JDialog dialog;
	protected Locale locale;
	/** Whether the dialog was closed with OK, with Default, and whether Default was clicked last. */
	protected boolean isOk, isDefault, isDef;

	private final Vector paramDescs = new Vector();
	private final Vector fields = new Vector();
	private final GroupParameterChangeListener listener;

	/**
	 * @param descs the parameters by name
	 * @param paramValues {@link Param}s with values entered before, shown instead of the defaults
	 * @param listener takes each field's text into its parameter
	 * @param paramAdvanced task properties; "_isMultiple_jrs.param$" + name marks a multi-value
	 *            parameter (may be null)
	 */
	public EnterParameterValuesDialog(Frame parent, Hashtable descs, Vector paramValues, Locale locale,
			GroupParameterChangeListener listener, Hashtable paramAdvanced) {
		this.locale = locale;
		this.listener = listener;
		Vector names = new Vector(descs.keySet());
		Collections.sort(names);
		dialog = new JDialog(parent, "Parameters", true);
		JPanel grid = new JPanel(new GridLayout(names.size(), 2, 4, 4));
		for (int i = 0; i < names.size(); i++) {
			ParamDesc desc = (ParamDesc) descs.get(names.elementAt(i));
			if (paramAdvanced != null && "true".equals(paramAdvanced.get(MULTIPLE + desc.getName())))
				desc.setMultipleValue(true);
			String text = desc.getDisplayValue(desc.getValue(), locale);
			for (int j = 0; paramValues != null && j < paramValues.size(); j++) {
				Param p = (Param) paramValues.elementAt(j);
				if (p.getName().equals(desc.getName()))
					text = p.getValue();
			}
			JTextField field = new JTextField(text == null ? "" : text, 15);
			field.setName(desc.getName());
			paramDescs.addElement(desc);
			fields.addElement(field);
			grid.add(new JLabel(desc.getName()));
			grid.add(field);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("OK", () -> clickOk()));
		buttons.add(button("Default", () -> clickDefault()));
		buttons.add(button("Cancel", () -> {
			isOk = false;
			isDefault = false;
			dialog.dispose();
		}));
		buttons.add(button("Help", () -> onClickHelp()));
		dialog.getContentPane().add(grid, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
	}

	private static JButton button(String text, Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

	/** Shows the dialog; returns when it is closed. */
	public void showDialog() {
		dialog.setVisible(true);
	}

	public boolean isOk() {
		return isOk;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/** The parameters in name order. */
	public Vector getParamDescs() {
		return paramDescs;
	}

	/**
	 * Takes the entered texts into the parameters.
	 *
	 * @return the message for the first text its parameter cannot take, or null
	 */
	protected String serverValidateParam() {
		for (int i = 0; i < paramDescs.size(); i++) {
			ParamDesc desc = (ParamDesc) paramDescs.elementAt(i);
			try {
				listener.valueChanged(desc, ((JTextField) fields.elementAt(i)).getText());
			} catch (RuntimeException e) {
				return desc.getName() + ": " + e.getMessage();
			}
		}
		return null;
	}

	/** Validates the entered values; shows the message and returns false when one is refused. */
	protected boolean validateParam() {
		return check(serverValidateParam());
	}

	/**
	 * Checks that each parameter has a value: its default value when Default was clicked, else
	 * the value entered (a multi-value parameter may have none).
	 */
	protected boolean checkReqValue() {
		for (int i = 0; i < paramDescs.size(); i++) {
			ParamDesc desc = (ParamDesc) paramDescs.elementAt(i);
			boolean missing = isDef ? !desc.isMultipleValue() && desc.getDefaultValue() == null
					: !desc.isMultipleValue() && desc.getValue().isNull();
			if (missing)
				return check("No value for " + desc.getName());
		}
		return true;
	}

	private boolean check(String message) {
		if (message == null)
			return true;
		JOptionPane.showMessageDialog(dialog, message, "Parameters", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	protected abstract void clickOk();

	protected abstract void clickDefault();

	protected abstract void onClickHelp();
}
