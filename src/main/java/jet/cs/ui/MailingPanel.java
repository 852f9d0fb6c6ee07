/*
 * A Swing panel for editing a task's mail recipients, in one of two modes. In list mode, a sorted
 * list of JRMail entries is kept in step with the shared `mails` Vector and edited through
 * CSNewMailDlg. In multi-mail mode, one shared set of subject, comments, compression and
 * sending-format controls is used instead. The panel is its own LayoutManager and sets absolute
 * bounds in layoutContainer and layoutBottomPanel. Call init, directly or through the Vector
 * constructor, before use, and call toProperties last to write the chosen setup into a Properties
 * object.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.ValidationEditor;
import guitools.toolkit.CheckGroupBox;
import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.JCliResource;
import jet.cs.JRMail;
import jet.export.mail.mailconfig;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class MailingPanel extends JPanel implements ItemListener, ActionListener, LayoutManager, SortCompareInterface
{
	JLabel listLabel = new JLabel(JCliResource.getMessage("CS_MSG_94") + ":");

	/**
	 * Holds one display string per element of `mails`, in the same order, so a list index can be
	 * used directly as an index into `mails`.
	 */
	DefaultListModel addModel = new DefaultListModel();
	JList addList = new JList(addModel);
	EtchedBorder listBorder;

	JRButton newButton = new JRButton(JCliResource.getMessage("CS_MSG_18") + "...");
	JRButton editButton = new JRButton(JCliResource.getMessage("CS_MSG_19") + "...");
	JRButton deleteButton = new JRButton(JCliResource.getMessage("CS_MSG_20"));

	JCheckBox multiMailCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_163"), false);

	JPanel bottomPanel = new JPanel();
	DefaultListModel formatListModel = new DefaultListModel();
	JList formatList = new JList(formatListModel);
	JCheckBox compressCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_162"), false);
	JRButton formatButton = new JRButton("Sending format");

	JCheckBox formatCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_130"), false);
	JCheckBox newCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_136"), true);
	JCheckBox elementCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_171"), false);

	/**
	 * AWT limits a scrollbar's value to maximum minus visible amount, so with visible 1 and
	 * maximum 101 this starts at 20 and ranges 0 to 100.
	 */
	Scrollbar scrollBar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 1, 0, 101);

	ValidationEditor validationEditor = new ValidationEditor();
	JLabel percentLabel = new JLabel("%");

	ButtonGroup sizeGroup = new ButtonGroup();
	JRadioButton sizeRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_134"), false);
	JRadioButton sourceRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_135"), true);

	JCheckBox textCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_143"), false);
	JCheckBox indexCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_168"), true);
	JCheckBox initCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_179"), false);
	JTextArea commentsArea = new JTextArea("", 250, 80);
	TextEditor subjectEditor = new TextEditor();
	JTextField selectedField = new JTextField();
	JTextField leftField = new JTextField();
	JLabel lengthLabel = new JLabel(JCliResource.getMessage("CS_MSG_132") + ":");
	JLabel mailformatLabel = new JLabel(JCliResource.getMessage("CS_MSG_131") + ":");
	JLabel subjectLabel = new JLabel(JCliResource.getMessage("CS_MSG_164") + ":");
	CheckGroupBox putBox = new CheckGroupBox();
	CheckGroupBox removeBox = new CheckGroupBox(JCliResource.getMessage("CS_MSG_165"));
	CheckGroupBox removeAllBox = new CheckGroupBox(JCliResource.getMessage("CS_MSG_166"));

	/**
	 * Set by both setMultiMail and setPageSecurity; when true, layoutContainer also places the
	 * multi-mail check box and bottomPanel.
	 */
	boolean multiMail;
	/**
	 * Reapplied to newCheck each time format index 3 is chosen, so any earlier toggle of that box
	 * is discarded.
	 */
	boolean newDefault = true;
	/**
	 * Elements are JRMail objects; the Vector is shared with the caller and stays null until init
	 * supplies one or doNew creates it.
	 */
	Vector mails = null;
	/**
	 * Shared sending-format table: taken from a mail in initFromMail and replaced by doFormat.
	 * toProperties refuses to build a multi-mail entry while it is null.
	 */
	Hashtable sendingFormat = null;
	private boolean dlgFlag = false;

	private Properties dlgProperties = null;
	/**
	 * Chooses the non-burst format table in initFromMail and is passed on to both dialogs.
	 */
	public boolean hasNonBurst = false;

	/**
	 * Installs the panel itself as layout manager; no children exist until init runs.
	 */
	public MailingPanel()
	{
		setLayout(this);
	}

	public MailingPanel(Vector mails)
	{
		this();
		init(mails, false, null);
	}

	/**
	 * The order matters: initComponents adds the children and, because the multi-mail check starts
	 * unselected, fills and sorts the list from `mails`. The shared controls are filled from the
	 * first mail only when the check was already selected.
	 */
	public void init(Vector mails, boolean dlgFlag, Properties dlgProperties)
	{
		this.mails = mails;
		this.dlgFlag = dlgFlag;
		this.dlgProperties = dlgProperties;
		initComponents();
		sizeGroup.add(sizeRadio);
		sizeGroup.add(sourceRadio);
		// This takes element 0, so `mails` must hold at least one mail when multi-mail mode is on.
		if (multiMailCheck.isSelected() && mails != null)
		{
			initFromMail((JRMail) mails.elementAt(0));
		}
	}

	private void initComponents()
	{
		listBorder = new EtchedBorder();
		addList.setBorder(listBorder);

		add(listLabel);
		add(addList);

		setUpPanel();

		add(multiMailCheck);
		add(bottomPanel);

		// The listener is added only after the check's initial state is set, so building the panel
		// never triggers the mode switch that empties `mails`.
		multiMailCheck.addItemListener(this);

		add(newButton);
		add(editButton);
		add(deleteButton);

		newButton.addActionListener(this);
		editButton.addActionListener(this);
		deleteButton.addActionListener(this);
		formatButton.addActionListener(this);

		if (!multiMailCheck.isSelected())
		{
			addElement(null);
		}
	}

	/**
	 * Edit and Delete are enabled only while the list has at least one row.
	 */
	private void updateButtons()
	{
		if (addList.getModel().getSize() > 0)
		{
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
		else
		{
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object src = e.getSource();
		if (src != addList)
		{
			if (src == multiMailCheck)
			{
				boolean selected = multiMailCheck.isSelected();
				bottomPanel.setVisible(selected);
				listLabel.setVisible(!selected);
				addList.setVisible(!selected);
				newButton.setVisible(!selected);
				editButton.setVisible(!selected);
				deleteButton.setVisible(!selected);

				// Switching mode in either direction discards every mail and list row, so entries
				// from one mode never carry into the other.
				mails.removeAllElements();
				addModel.removeAllElements();
				updateButtons();
			}
			else if (src == formatList)
			{
				// add(boolean) shows the text option instead of the format option only when format
				// index 9 is selected.
				add(formatList.getSelectedIndex() == 9);
				if (formatList.getSelectedIndex() == 1)
				{
					selectedField.setVisible(true);
					leftField.setVisible(true);
					lengthLabel.setVisible(true);
					mailformatLabel.setVisible(true);
					putBox.setVisible(true);
					initCheck.setVisible(true);
				}
				else
				{
					selectedField.setVisible(false);
					leftField.setVisible(false);
					lengthLabel.setVisible(false);
					mailformatLabel.setVisible(false);
					putBox.setVisible(false);
					// initCheck must stay visible for index 1 or 5, so each hide branch skips it
					// when the other index is selected; for index 5, the first block leaves it
					// visible and the second block shows it together with indexCheck.
					if (formatList.getSelectedIndex() != 5)
					{
						initCheck.setVisible(false);
					}
				}
				if (formatList.getSelectedIndex() == 5)
				{
					indexCheck.setVisible(true);
					initCheck.setVisible(true);
				}
				else
				{
					indexCheck.setVisible(false);
					if (formatList.getSelectedIndex() != 1)
					{
						initCheck.setVisible(false);
					}
				}

				// Index 3 is the only format that shows the percentage scrollbar, the size and
				// source radios, and the new-element options.
				if (formatList.getSelectedIndex() == 3)
				{
					newCheck.setVisible(true);
					newCheck.setSelected(newDefault);
					elementCheck.setVisible(true);
					scrollBar.setVisible(true);
					validationEditor.setVisible(true);
					percentLabel.setVisible(true);
					sizeRadio.setVisible(true);
					sourceRadio.setVisible(true);
				}
				else
				{
					newCheck.setVisible(false);
					sizeRadio.setVisible(false);
					sourceRadio.setVisible(false);
					elementCheck.setVisible(false);
					scrollBar.setVisible(false);
					validationEditor.setVisible(false);
					percentLabel.setVisible(false);
				}
			}
		}
	}

	/** update the controls displaying the datas from the mail object */
	public void initFromMail(JRMail m)
	{
		// A null subject or comment leaves the editor's current text unchanged rather than
		// clearing it.
		if (m != null)
		{
			String s = m.subject;
			if (s != null)
			{
				subjectEditor.setText(s);
			}

			s = m.comments;
			if (s != null)
			{
				commentsArea.setText(s);
			}

			if (m instanceof JRMail)
			{
				// The panel keeps a reference to whichever of the mail's two format tables matches
				// hasNonBurst.
				if (hasNonBurst)
				{
					sendingFormat = m.nonburstSendingFormat;
				}
				else
				{
					sendingFormat = m.sendingFormat;
				}
				compressCheck.setSelected(m.compress);
			}
			else
			{
				formatList.setVisible(false);
				compressCheck.setVisible(false);
			}
		}

		add(formatList.getSelectedIndex() == 9);
	}

	/**
	 * Every call also clears textCheck, so its selection never survives a format change.
	 */
	private void add(boolean state)
	{
		textCheck.setSelected(false);
		textCheck.setVisible(state);

		formatCheck.setVisible(!state);
	}

	/**
	 * Once init has registered the listener, a real change of the check box state here also runs
	 * itemStateChanged, which empties `mails`.
	 */
	public void setMultiMail(boolean flag)
	{
		multiMail = flag;
		multiMailCheck.setSelected(multiMail);
		listLabel.setVisible(!multiMail);
		addList.setVisible(!multiMail);
		newButton.setVisible(!multiMail);
		editButton.setVisible(!multiMail);
		deleteButton.setVisible(!multiMail);
	}

	/**
	 * Sets the same multiMail flag as setMultiMail but only shows or hides the check box, leaving
	 * its selection unchanged.
	 */
	public void setPageSecurity(boolean flag)
	{
		multiMail = flag;
		multiMailCheck.setVisible(multiMail);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == editButton || src == addList)
		{
			doEdit();
		}
		else if (src == newButton)
		{
			doNew();
			updateButtons();
		}
		else if (src == deleteButton)
		{
			doDelete();
			updateButtons();
		}
		else if (src == formatButton)
		{
			doFormat();
		}

	}

	/**
	 * The button stays disabled until show returns; a mail is created and added only when the
	 * dialog reports OK, and addElement then re-sorts the list and selects the new entry.
	 */
	public void doNew()
	{
		newButton.setEnabled(false);
		CSNewMailDlg dlg = new CSNewMailDlg(GuiUtil.getFrame(this), null, null, dlgFlag, hasNonBurst, dlgProperties);
		dlg.show();
		newButton.setEnabled(true);
		if (dlg.isOK())
		{
			JRMail mm = new JRMail();
			dlg.setTo(mm);
			if (mails == null)
			{
				mails = new Vector();
			}
			mails.addElement(mm);
			addElement(mm);
		}
	}

	/**
	 * The list index addresses `mails` directly because addElement builds both in the same sorted
	 * order.
	 */
	public void doEdit()
	{
		int selectedIndex = addList.getSelectedIndex();
		if (selectedIndex >= 0 && mails != null)
		{
			editButton.setEnabled(false);
			JRMail m = (JRMail) mails.elementAt(selectedIndex);
			String title = JCliResource.getMessage("CS_MSG_24") + " - ";
			CSNewMailDlg dlg = new CSNewMailDlg(GuiUtil.getFrame(this), m, m.to == null ? title : title + m.to, dlgFlag, hasNonBurst, dlgProperties);
			dlg.show();
			editButton.setEnabled(true);
			if (dlg.isOK())
			{
				dlg.setTo(m);
				// The edit may have changed the recipient, so the whole list is rebuilt and
				// re-sorted with the edited mail reselected.
				addElement(m);
			}
		}
	}

	/**
	 * Removes the same index from the model and from `mails`, then selects the row that moved into
	 * that slot, or the last row. For example, deleting index 2 of 3 leaves size 2, so the
	 * selection clamps to 1.
	 */
	public void doDelete()
	{
		addList.setVisible(false);
		int selected = addList.getSelectedIndex();
		if (selected >= 0 && mails != null)
		{
			deleteButton.setEnabled(false);
			addList.clearSelection();
			addModel.remove(selected);

			mails.removeElementAt(selected);
			int sz = mails.size();
			if (sz > 0)
			{
				if (selected >= sz)
				{
					selected = sz - 1;
				}
				addList.setModel(addModel);
				addList.setSelectedIndex(selected);
			} 
			deleteButton.setEnabled(true);
		}
		addList.setVisible(true);
	}

	/**
	 * The format table changes only when the dialog reports OK; toHashtable receives the current
	 * table together with the burst mode.
	 */
	public void doFormat()
	{
		formatButton.setEnabled(false);
		MailAttachDlg dlg = new MailAttachDlg(GuiUtil.getFrame(this), sendingFormat, null, dlgFlag, hasNonBurst);
		dlg.show();
		if (dlg.isOK())
		{
			sendingFormat = dlg.toHashtable(sendingFormat, hasNonBurst);
		}
		formatButton.setEnabled(true);
	}
	/**
	 * Rebuilds the whole model from the sorted `mails`, showing a null recipient as an empty row.
	 * It then selects the given mail's new position, or the first row when no mail is given.
	 */
	private void addElement(JRMail mm)
	{
		addList.setVisible(false);
		addModel.removeAllElements();
		addList.removeAll();

		// MiniSort orders the mails through this panel's isExchangeSortOrder, and the Vector it
		// returns replaces `mails`.
		mails = MiniSort.sort(mails, this);
		if (mails != null)
		{
			int selected = -1;
			int c = mails.size();

			for (int i = 0; i < c; i++)
			{
				JRMail ee = (JRMail) mails.elementAt(i);
				String nm = ee.to;
				if (nm == null)
				{
					nm = "";
				}
				addModel.addElement(nm);
			}
			addList.setModel(addModel);

			if (c > 0)
			{
				if (mm != null)
				{
					selected = mails.indexOf(mm);
					if (selected >= 0)
					{
						addList.setSelectedIndex(selected);
					}
				}
				else
				{
					addList.setSelectedIndex(0);
				}
			}
			updateButtons();
		}

		addList.setVisible(true);
	}

	/**compare the to of two mail object */
	public boolean isExchangeSortOrder(Object o1, Object o2)
	{
		// Returns true only when o1's recipient compares strictly below o2's, with a null
		// recipient treated as empty; for example "ann" against "bob" gives true, and equal names
		// or a null object give false.
		if (o1 != null && o2 != null)
		{
			JRMail e1 = (JRMail) o1;
			String nm1 = e1.to;
			if (nm1 == null)
			{
				nm1 = "";
			}

			JRMail e2 = (JRMail) o2;
			String nm2 = e2.to;
			if (nm2 == null)
			{
				nm2 = "";
			}

			if (nm1.compareTo(nm2) < 0)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isLargerOrEqual(Object t1, Object t2)
	{
		return false;
	}

	public boolean isLessOrEqual(Object t1, Object t2)
	{
		return false;
	}

	/**layout with "none" layout manager */

	private void setUpPanel()
	{
		// bottomPanel uses no layout manager; its children get their bounds in layoutBottomPanel.
		bottomPanel.setLayout(null);
		for (int i = 0; i < mailconfig.mailformat.length; i++)
		{
			formatListModel.addElement(mailconfig.mailformat[i]);
		}

		bottomPanel.add(formatButton);
		bottomPanel.add(compressCheck);

		bottomPanel.add(commentsArea);
		bottomPanel.add(subjectEditor);
		bottomPanel.add(subjectLabel);
		bottomPanel.add(removeBox);
	}

	/**
	 * With w 400, the subject editor is 330 wide at y 10, removeBox is 380 by 120 at y 40 with the
	 * comments area inset at (20, 60, 360, 90), and the format button sits at y 178 with the
	 * compress check at x 200.
	 */
	private void layoutBottomPanel(int w, int h)
	{
		if (formatList.getListSelectionListeners().length == 0)
			formatList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
				}
			});

		int H_GAP = 10;
		int V_GAP = 10;
		int border = 10;

		int x = border;
		int y = border;
		int txtW = 50;
		int txtH = 20;

		subjectLabel.setBounds(x, y, txtW, txtH);
		subjectEditor.setBounds(x + txtW, y, w - x - txtW - border, txtH);

		y += txtH + V_GAP;

		int listW = w - border * 2;
		int listH = 120;
		removeBox.setBounds(x, y, listW, listH);
		commentsArea.setBounds(x + H_GAP, y + V_GAP * 2, listW - 2 * H_GAP, listH - V_GAP * 3);

		y += listH + V_GAP;

		int btnW = 180;

		int dH = h - y - border;
		formatButton.setBounds(x + H_GAP, y + V_GAP - 2, 120, 25);
		x += btnW + H_GAP;
		compressCheck.setBounds(x, y + V_GAP, w - x + border * 3, txtH);

	}

	/**
	 * Sizes come from this panel's size minus its insets. For 500 by 400 with no insets, txtW is
	 * 500-75-20-10-20 = 375 and txtH is 400-24-20-50 = 306. The buttons then go in a column at x
	 * 395, 34 pixels apart.
	 */
	public void layoutContainer(Container parent)
	{
		Insets insets = getInsets();
		Dimension d = getSize();
		int w = d.width - insets.left - insets.right;
		int h = d.height - insets.top - insets.bottom;

		int H_GAP = 10;
		int V_GAP = 10;

		int x = insets.left + H_GAP;
		int y = insets.top + V_GAP;

		int btnW = 75;
		int btnH = 24;

		int sep = 20;
		int colGap = 10;
		int rowGap = 10;

		int txtW = w - btnW - 2 * H_GAP - insets.left - insets.right - colGap - sep;
		int txtH = h - btnH - 2 * V_GAP - insets.top - insets.bottom - 50;
		if (multiMail)
		{
			multiMailCheck.setBounds(x, y, txtW + 40, btnH);
			y += btnH;
			bottomPanel.setBounds(x, y, txtW, txtH);
			// In multi-mail mode, the list starts one row lower and loses one row of height; with
			// the figures above, the list goes at y 58 and is 282 tall.
			layoutBottomPanel(txtW, txtH);
			boolean selected = multiMailCheck.isSelected();
			// Visibility is reapplied on every layout so that bottomPanel always matches the check
			// box.
			bottomPanel.setVisible(selected);
			txtH -= btnH;
		}

		listLabel.setBounds(x, y, txtW, btnH);

		y += btnH;
		addList.setBounds(x, y, txtW, txtH);

		x += txtW + colGap;
		newButton.setBounds(x, y, btnW, btnH);
		y += btnH + rowGap;

		editButton.setBounds(x, y, btnW, btnH);

		y += btnH + rowGap;
		deleteButton.setBounds(x, y, btnW, btnH);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return null;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return null;
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	

	/**
	 * In multi-mail mode, `mails` is replaced by a single JRMail built from the shared controls;
	 * blank subject or comments are left unset, and a missing sending format raises an exception.
	 * The to_mail flag, under a key chosen by hasNonBurst, is then set or removed depending on
	 * whether any mail remains. JRMail.toProperties writes the mails themselves, and its result is
	 * returned.
	 */
	public Properties toProperties(Properties pp, boolean hasNonBurst) throws Exception
	{
		if (multiMailCheck.isSelected())
		{
			JRMail m = new JRMail();
			String s = subjectEditor.getText();
			if (s != null && s.trim().length() > 0)
			{
				m.subject = s;
			}

			s = commentsArea.getText();
			if (s != null && s.trim().length() > 0)
			{
				m.comments = s;
			}

			m.compress = compressCheck.isSelected();

			if( sendingFormat == null )
				throw new Exception( JCliResource.getMessage( "MailAttachDlg.Error2") );
				
			if( hasNonBurst )
				m.nonburstSendingFormat = sendingFormat;
			else
				m.sendingFormat = sendingFormat;

			mails.removeAllElements();
			mails.addElement(m);
			// This flag is written only in multi-mail mode and is never removed here.
			pp.put("jrs.mail_to_referuser", "true");
		}
		if (mails.size() > 0)
		{
			if(hasNonBurst)
				pp.put("jrs.nonbursting$jrs.to_mail", String.valueOf(true));
			else
				pp.put("jrs.to_mail", String.valueOf(true));
		}
		else
		{
			if(hasNonBurst)
				pp.remove("jrs.nonbursting$jrs.to_mail");
			else
			pp.remove("jrs.to_mail");
		}
		pp = JRMail.toProperties(mails, pp, hasNonBurst);

		return pp;
	}

	/**
	 * True when multi-mail mode is on or at least one mail exists; `mails` must be non-null.
	 */
	public boolean checkTask()
	{
		boolean flag =false;
		if(multiMailCheck.isSelected())
			flag = true;
		if(mails.size() > 0)
			flag = true;

		return flag;
	}

}
