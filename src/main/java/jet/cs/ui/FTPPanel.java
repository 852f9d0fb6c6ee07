/*
 * A panel that manages a list of FTP destinations, each a Hashtable of settings kept in the
 * entries vector and shown in a JList as "host" or "host:port". New and Edit open CSNewFTPDlg and,
 * on OK, add a table or update one in place. addEntry then re-sorts entries through MiniSort, with
 * this panel as the comparator, and rebuilds the list so list row i always shows entries element
 * i. Delete removes the same index from both. The panel also lays itself out, and toProperties
 * reports the destinations under plain or "jrs.nonbursting$" keys.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * A class for the FTP panel.
 * 
 * 
 */
public class FTPPanel extends JPanel implements 
	ActionListener, LayoutManager, SortCompareInterface {
	JLabel label = new JLabel(JCliResource.getMessage("CS_MSG_252") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
	DefaultListModel listModel = new DefaultListModel();
	JList list = new JList(listModel);
	EtchedBorder border;
	JRButton newButton = new JRButton(JCliResource.getMessage("CS_MSG_18") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
	JRButton editButton = new JRButton(JCliResource.getMessage("CS_MSG_19") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
	JRButton deleteButton = new JRButton(JCliResource.getMessage("CS_MSG_20")); //$NON-NLS-1$

	/**
	 * One settings table per destination, kept parallel to the list rows; null until init or the
	 * first New.
	 */
	Vector entries = null;
	ReportListIntf reportList;
	/**
	 * Passed to every CSNewFTPDlg this panel opens.
	 */
	public boolean hasNonBurst = false;
	/**
	 * FTPPanel
	 */
	public FTPPanel(ReportListIntf reportList) {
		this.reportList = reportList;
		// The panel is its own layout manager, so layoutContainer places all children.
		setLayout(this);
	}

	/**
	 * FTPPanel
	 */
	public FTPPanel(Vector v, ReportListIntf reportList) {
		
		this(reportList);
		init(v);
	}

	/**
	 * init
	 */
	public void init(Vector v) {
		// The given vector is stored; addEntry then replaces the field with MiniSort's result.
		entries = v;
		build();
	}

	/**
	 * build
	 */
	private void build() {
		border = new EtchedBorder();
		list.setBorder(border);
		add(label);
		add(list);
		add(newButton);
		add(editButton);
		add(deleteButton);
		newButton.addActionListener(this);
		editButton.addActionListener(this);
		deleteButton.addActionListener(this);
		// Fills the list from entries and selects the first row when there is one.
		addEntry(null);
	}

	/**
	 * updateButtons
	 */
	private void updateButtons() {
		// Edit and Delete are usable only while the list has at least one row.
		if (list.getModel().getSize() > 0) {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		} else {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * actionPerformed
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == editButton || source == list)
			doEdit();
		else if (source == newButton) {
			doNew();
			updateButtons();
		} else if (source == deleteButton) {
			doDelete();
			updateButtons();
		}

	}

	/**
	 * doNew
	 */
	public void doNew() {
		// New stays disabled while the modal dialog is open, because show() blocks until it
		// closes.
		newButton.setEnabled(false);
		CSNewFTPDlg dlg = new CSNewFTPDlg(GuiUtil.getFrame(this), null, null, reportList, hasNonBurst);
		dlg.show();
		newButton.setEnabled(true);
		// An entry is added only when the dialog was closed with OK.
		if (dlg.isOK()) {
			// A null argument makes the dialog return a fresh table for the new destination.
			Hashtable ht = dlg.toHashtable(null);
			if (entries == null)
				entries = new Vector();
			entries.addElement(ht);
			// Sorting may move the new entry, so addEntry finds it again with indexOf to select
			// it.
			addEntry(ht);
		}
	}

	/**
	 * doEdit
	 */
	public void doEdit() {
		// The list index is valid in entries because the two are kept parallel.
		int index = list.getSelectedIndex();
		if (index >= 0) {
			if (entries != null) {
				editButton.setEnabled(false);
				Hashtable ht = (Hashtable) entries.elementAt(index);
				// Host "a" with port "21" gives a title ending "- a:21"; the port is added only
				// when a host exists and the port is non-empty.
				String ftpTitle = JCliResource.getMessage("CS_MSG_254") + " - ";  //$NON-NLS-1$
				String tmp = (String) ht.get("jrs.ftpHost"); //$NON-NLS-1$
				String ph = (String) ht.get("jrs.ftpPort"); //$NON-NLS-1$
				if (tmp != null) {
					ftpTitle += tmp;
					if (ph != null && ph.length() > 0)
						ftpTitle += ":" + ph; //$NON-NLS-1$
				}
				CSNewFTPDlg dlg = new CSNewFTPDlg(GuiUtil.getFrame(this), ht, ftpTitle, reportList, hasNonBurst);
				dlg.show();
				editButton.setEnabled(true);
				if (dlg.isOK()) {
					// The dialog writes into the same table already held in entries, so only a
					// re-sort and redisplay are needed.
					dlg.toHashtable(ht);
					addEntry(ht);
				}
			}
		}
	}

	/**
	 * doDelete
	 */
	public void doDelete() {
		// The list is hidden while its model changes and shown again at the end.
		list.setVisible(false);
		int index = list.getSelectedIndex();
		if (index >= 0) {
			if (entries != null) {
				deleteButton.setEnabled(false);
				list.clearSelection(); // deselect...
				listModel.remove(index);
				// The same index is removed from both the model and entries to keep them parallel.
				entries.removeElementAt(index);
				int size = entries.size();
				if (size > 0) {
					// With 3 entries, deleting index 2 leaves size 2, so the selection moves to
					// index 1, the new last row; deleting the only entry leaves no selection.
					if (index >= size)
						index = size - 1;
					list.setModel(listModel);
					list.setSelectedIndex(index);
				}
				deleteButton.setEnabled(true);
			}
		}
		list.setVisible(true);

	}

	/**
	 * addEntry
	 * 
	 * @param ht
	 */
	private void addEntry(Hashtable ht) {
		list.setVisible(false);

		// The list is rebuilt from scratch on every call.
		listModel.removeAllElements();
		list.removeAll();
		// MiniSort orders the entries using isExchangeSortOrder below.
		entries = MiniSort.sort(entries, this);

		if (entries != null) {
			String label = null;
			String tmp = null;
			String tmp2 = null;
			int size = entries.size();
			int i;
			for (i = 0; i < size; i++) {
				tmp = (String) ((Hashtable) entries.elementAt(i))
						.get("jrs.ftpHost"); //$NON-NLS-1$
				if (tmp == null)
					tmp = ""; //$NON-NLS-1$
				tmp2 = (String) ((Hashtable) entries.elementAt(i))
						.get("jrs.ftpPort"); //$NON-NLS-1$
				// A null host shows as an empty string; a non-empty port is appended after a
				// colon.
				if (tmp2 != null && tmp2.length() > 0)
					tmp += ":" + tmp2; //$NON-NLS-1$
				listModel.addElement(tmp);
			}
			list.setModel(listModel);
			if (size > 0) {
				if (ht != null) {
					// Hashtable equality compares contents, so if two entries hold equal settings
					// the first of them is selected.
					int index = entries.indexOf(ht);
					if (index >= 0)
						list.setSelectedIndex(index);
				} else
					list.setSelectedIndex(0);
			}
			// Buttons are only updated when entries exists.
			updateButtons();
		}
		list.setVisible(true);
	}

	/**
	 * MiniSort callback Compare 2 ftp entries and also compares the port
	 * numbers. If different ports on the same machine, then the host name and
	 * ports need to be compared or they will always be considered equal to each
	 * other
	 * 
	 */
	public boolean isExchangeSortOrder(Object smaller, Object larger) {

		// Host and port are joined with no separator: "a"+"21" gives "a21" and "a"+"3" gives "a3",
		// so "a21" sorts first and this returns true. A null argument also returns false.
		if (smaller != null && larger != null) {

			Hashtable one = (Hashtable) smaller;
			Hashtable two = (Hashtable) larger;
			String hostPortOne = (String) one.get("jrs.ftpHost"); //$NON-NLS-1$
			if (hostPortOne == null)
				hostPortOne = ""; //$NON-NLS-1$
			String portOne = (String) one.get("jrs.ftpPort"); //$NON-NLS-1$
			if (portOne != null && portOne.length() > 0)
				hostPortOne += portOne;
			String hostPortTwo = (String) two.get("jrs.ftpHost"); //$NON-NLS-1$
			if (hostPortTwo == null)
				hostPortTwo = ""; //$NON-NLS-1$
			String portTwo = (String) two.get("jrs.ftpPort"); //$NON-NLS-1$
			if (portTwo != null && portTwo.length() > 0)
				hostPortTwo += portTwo;
			if (hostPortOne.compareTo(hostPortTwo) < 0)
				return true;

		}
		return false;
	}

	/**
	 * MiniSort callback
	 * 
	 */
	public boolean isLargerOrEqual(Object smaller, Object larger) {
		return false;
	}

	/**
	 * MiniSort callback
	 * 
	 */
	public boolean isLessOrEqual(Object smaller, Object larger) {
		return false;
	}

	/**
	 * layoutContainer
	 * 
	 * @param target
	 */
	public void layoutContainer(Container target) {
		// With zero insets and a 400x300 panel, w = 400-75-20-10-20 = 275 and h = 300-24-20-50 =
		// 206. The label sits at (10,10), the list at (10,34), and the buttons at x=295 with y of
		// 34, 68 and 102.
		Insets insets = getInsets();
		Dimension size = getSize();
		int totalWidth = size.width - insets.left - insets.right;
		int totalHeight = size.height - insets.top - insets.bottom;
		int hGap = 10;
		int vGap = 10;
		int x, y;
		x = insets.left;
		y = insets.top;
		x += hGap;
		y += vGap;

		int buttonWidth = 75;
		int buttonHeight = 24;
		int d = 20;
		int hOffset = 10;
		int vOffset = 10;

		int w = totalWidth - buttonWidth - 2 * hGap - insets.left
				- insets.right - hOffset - d;
		int h = totalHeight - buttonHeight - 2 * vGap - insets.top
				- insets.bottom - 50;

		label.setBounds(x, y, w, buttonHeight);
		y += buttonHeight;
		list.setBounds(x, y, w, h);
		x += (w + hOffset);
		newButton.setBounds(x, y, buttonWidth, buttonHeight);
		y += (buttonHeight + vOffset);
		editButton.setBounds(x, y, buttonWidth, buttonHeight);
		y += (buttonHeight + vOffset);
		deleteButton.setBounds(x, y, buttonWidth, buttonHeight);

	}

	/**
	 * minimumLayoutSize
	 * 
	 * @param target
	 * @return Dimension
	 */
	public Dimension minimumLayoutSize(Container target) {
		return null;
	}

	/**
	 * preferredLayoutSize
	 * 
	 * @param target
	 * @return Dimension
	 */
	public Dimension preferredLayoutSize(Container target) {
		return null;
	}

	/**
	 * addLayoutComponent
	 * 
	 * @param name
	 * @param comp
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * removeLayoutComponent
	 * 
	 * @param comp
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * toProperties
	 * 
	 * @param p Properties to be populated. Not null 
	 * @param nonBursting true if creating properties for the given destination schedule
	 * @return Properties
	 * @throws Exception
	 */
	public Properties toProperties(Properties p, boolean nonBursting) throws Exception {
		// jrs.to_FTP
		if (entries.size() > 0)
			if(nonBursting)
				p.put("jrs.nonbursting$jrs.to_FTP", String.valueOf(true));
			else
				p.put("jrs.to_FTP", String.valueOf(true));
		else {
			// With no destinations, the flag for the chosen mode is removed, so an earlier true
			// does not remain.
			if(nonBursting)
				p.remove("jrs.nonbursting$jrs.to_FTP");
			else
				p.remove("jrs.to_FTP");
		}
		// entries must be non-null here (set by init or New), since its size is read above.
		return CSUtil.toProperties(entries, p, nonBursting);
	}

	/**
	 * checkTask
	 */
	public boolean checkTask() {
		// True only when at least one destination exists; entries must be non-null.
		boolean bRet = false;
		if (entries.size() > 0)
			bRet = true;
		return bRet;
	}
}
