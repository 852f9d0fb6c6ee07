/*
 * A modal dialog where the user ticks which output formats are sent by FTP, and edits each ticked
 * format's own settings in a detail panel. The constructor keeps the given settings table and
 * builds eight check-list rows, each pairing a settings key with a format component. It then calls
 * loadSettings, which sets each row's tick from the table and passes the table to that row's
 * component. Check and selection events swap which component sits in the detail panel. After the
 * dialog closes, callers read isOK and call toHashtable to write the ticks and each component's
 * values back.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.ftp.FTPExcel;
import jet.cs.ui.schedule.ftp.FTPHtml;
import jet.cs.ui.schedule.ftp.FTPPdf;
import jet.cs.ui.schedule.ftp.FTPPostScript;
import jet.cs.ui.schedule.ftp.FTPRst;
import jet.cs.ui.schedule.ftp.FTPRtf;
import jet.cs.ui.schedule.ftp.FTPText;
import jet.cs.ui.schedule.ftp.FTPXml;
import jet.util.JHelp;

/**
 * A class for the FTP formats settings dlg.
 * 
 * 
 */
public class FTPFormatsDlg extends JDialog implements ItemListener,
		CheckListSelectionListener, ActionListener {
	/**
	 * Never null after construction, because a null argument is replaced with an empty Properties.
	 */
	private java.util.Hashtable settings;
	/**
	 * Only the OK button sets this to true, so closing the window any other way leaves it false.
	 */
	private boolean ok;
	private CheckList checkList = null;
	private CheckListItem[] items = null;
	private JPanel detailPanel = new JPanel();
	/**
	 * Bounds of the format component inside detailPanel; both event handlers place the component
	 * here.
	 */
	private Rectangle detailBounds = new Rectangle(10, 20, 390, 260);
	private JRButton okButton = new JRButton(JCliResource.getMessage("CS_MSG_106")); //$NON-NLS-1$
	private JRButton cancelButton = new JRButton(JCliResource.getMessage("CS_MSG_107")); //$NON-NLS-1$
	private JRButton helpButton = new JRButton(JCliResource.getMessage("CS_MSG_108")); //$NON-NLS-1$
	private java.awt.Frame owner = null;
	/**
	 * When true, every key is read and written with the "jrs.nonbursting$" prefix.
	 */
	private boolean nonBursting = false;

	/**
	 * ctor
	 * 
	 * @param Owner
	 * @param S
	 * @param title
	 * @param nonBursting
	 */
	public FTPFormatsDlg(java.awt.Frame Owner, java.util.Hashtable S, String title, boolean nonBursting) {
		super(Owner, title);
		this.owner = Owner;
		if (S == null) {
			settings = new java.util.Properties();
		} else
			settings = S;
		this.nonBursting = nonBursting;
		// Must run after nonBursting is assigned, because loadSettings reads it to choose the
		// keys.
		init(Owner, title);
	}

	/**
	 * init
	 * 
	 * @param Owner
	 * @param title
	 */
	public void init(java.awt.Frame Owner, String title) {
		setLocationRelativeTo(null);
		setSize(640, 365);
		// Being modal, a caller's show() blocks until OK or Cancel calls dispose().
		setModal(true);
		setResizable(false);
		if (title == null)
			setTitle(JCliResource.getMessage("CS_MSG_254")); //$NON-NLS-1$
		else
			setTitle(title);
		// Array order is the row order in the list; each id is the settings key for the tick, and
		// each value is the component that is shown and asked for its own settings.
		items = new CheckListItem[8];
		items[0] = new CheckListItem("jrs.ftpRst", JCliResource.getMessage("CS_MSG_33"), new FTPRst(), false); //$NON-NLS-1$ //$NON-NLS-2$ 
		items[1] = new CheckListItem("jrs.ftpHtml", JCliResource.getMessage("CS_MSG_34"), new FTPHtml(), false); //$NON-NLS-1$ //$NON-NLS-2$ 
		items[2] = new CheckListItem("jrs.ftpPdf", JCliResource.getMessage("CS_MSG_35"), new FTPPdf(owner), false); //$NON-NLS-1$ //$NON-NLS-2$ 
		items[3] = new CheckListItem("jrs.ftpExl", JCliResource.getMessage("CS_MSG_37"), new FTPExcel(), false); //$NON-NLS-1$ //$NON-NLS-2$ 
		items[4] = new CheckListItem("jrs.ftpTxt", JCliResource.getMessage("CS_MSG_36"), new FTPText(), false); //$NON-NLS-1$ //$NON-NLS-2$ 
		items[5] = new CheckListItem("jrs.ftpRtf", JCliResource.getMessage("CS_MSG_127"), new FTPRtf(), false); //$NON-NLS-1$ 
		items[6] = new CheckListItem("jrs.ftpXml", JCliResource.getMessage("CS_MSG_142"), new FTPXml(), false); //$NON-NLS-1$
		items[7] = new CheckListItem("jrs.ftpPs", JCliResource.getMessage("CS_MSG_38"), new FTPPostScript(), false); //$NON-NLS-1$ //$NON-NLS-2$ 

		checkList = new CheckList(items);
		// The dialog listens for both check changes and selection changes on the same list.
		checkList.addCheckItemListener(this);
		checkList.addCheckListSelectionListener(this);
		checkList.setBounds(10, 15, 205, 280);

		detailPanel.setBounds(225, 10, 405, 285);
		detailPanel.setLayout(null);
		detailPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), JCliResource.getMessage("CS_MSG_277"))); //$NON-NLS-1$

		okButton.setBounds(280, 300, 80, 25);
		cancelButton.setBounds(370, 300, 80, 25);
		helpButton.setBounds(460, 300, 80, 25);
		// Pressing Enter in the dialog activates OK.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		// Absolute positioning: every child gets explicit bounds above.
		getContentPane().setLayout(null);
		getContentPane().add(checkList);
		getContentPane().add(detailPanel);
		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
		getContentPane().add(helpButton);

		// Runs last because loadSettings returns early while checkList is still null.
		loadSettings(settings);
	}

	/**
	 * loadSettings
	 * 
	 * @param settings
	 */
	private void loadSettings(java.util.Hashtable settings) {
		if (settings == null || checkList == null)
			return;
		int i, len = checkList.getRowCount();
		CheckListItem item;
		for (i = 0; i < len; i++) {
			item = (CheckListItem) checkList.getValue(i);
			// For example, id "jrs.ftpPdf" is read from "jrs.nonbursting$jrs.ftpPdf" in
			// non-bursting mode; false is passed as the fallback for a missing value.
			if(nonBursting) {
				item.setChecked(CSUtil.getBoolean((String) settings
						.get("jrs.nonbursting$" + item.getId()), false));
			} else {
				item.setChecked(CSUtil.getBoolean((String) settings
						.get(item.getId()), false));
			}
			// Each component receives the whole table and the mode, and is enabled only while its
			// row is ticked.
			if (item.getValue() != null) {
				((ISubItem) item.getValue()).setValues(settings, nonBursting);
				((ISubItem) item.getValue()).setEnabled(item.isChecked());
			}
		}
	}

	/**
	 * toHashtable
	 * 
	 * @param settings
	 * @return Hashtable
	 */
	public java.util.Hashtable toHashtable(java.util.Hashtable settings, boolean nonBursting) {
		// With a null table a new one is created; otherwise the caller's table is changed in place
		// and also returned.
		if (settings == null)
			settings = new java.util.Hashtable();

		int i, len = checkList.getRowCount();
		CheckListItem item;
		for (i = 0; i < len; i++) {
			item = (CheckListItem) checkList.getValue(i);
			if(nonBursting) {
				// Ticks are stored as the strings "true" or "false", the same keys loadSettings
				// reads.
				settings.put("jrs.nonbursting$" + item.getId(), String.valueOf(item.isChecked()));
			} else {
				settings.put(item.getId(), String.valueOf(item.isChecked()));
			}
			// Each component then adds its own keys to the same table.
			if (item.getValue() != null)
				((ISubItem) item.getValue()).getValues(settings, nonBursting);
		}
		return settings;
	}

	/**
	 * isOK
	 * 
	 * @return boolean
	 */
	public boolean isOK() {
		return ok;
	}

	/**
	 * isSelected
	 * 
	 * @return boolean
	 */
	public boolean isSelected() {
		// True as soon as any row is ticked; false when all rows are unticked.
		int i, len = checkList.getRowCount();
		CheckListItem item;
		for (i = 0; i < len; i++) {
			item = (CheckListItem) checkList.getValue(i);
			if (item.isChecked())
				return true;
		}
		return false;
	}

	/**
	 * itemStateChanged
	 * 
	 * @param e
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		Object item = e.getItem();
		if (item instanceof CheckListItem) {
			// The row's component replaces whatever was shown, and its enabled state follows the
			// new tick.
			detailPanel.removeAll();
			Object obj = ((CheckListItem) item).getValue();
			if (obj != null) {
				((JComponent) obj).setBounds(detailBounds = new Rectangle(10,
						20, 390, 260));
				detailPanel.add((Component) obj);
				((ISubItem) obj).setEnabled(((CheckListItem) item).isChecked());
			}
			// Refreshes the panel after its children were swapped.
			detailPanel.updateUI();
		}
	}

	/**
	 * checkListValueChanged
	 * 
	 * @param obj
	 */
	public void checkListValueChanged(Object obj) {
		// Unlike itemStateChanged, this only swaps the shown component and leaves its enabled
		// state alone; a null row leaves the panel empty.
		detailPanel.removeAll();
		if (obj != null) {
			Object obj2 = ((CheckListItem) obj).getValue();
			if (obj2 != null) {
				((JComponent) obj2).setBounds(detailBounds);
				detailPanel.add((Component) obj2);
			}
		}
		detailPanel.updateUI();
	}

	/**
	 * actionPerformed
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			ok = true;
			dispose();
		} else if (source == cancelButton) {
			ok = false;
			dispose();
		} else if (source == helpButton) {
			// Help leaves the dialog open and does not change ok.
			JHelp.helpLink(30018);
		}
	}
}
