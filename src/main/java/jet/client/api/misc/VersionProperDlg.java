/*
 * Shows and edits the properties of one stored version in a modal dialog with up to three panels:
 * version info, auto-delete expiry and permissions. The type code picks the panels. The
 * constructor fetches the version's permission tables through JRClient and sets the title and
 * height for the type. init then builds every component with absolute bounds and calls show; for a
 * modal dialog show blocks, so the constructor returns only after the dialog closes. OK runs save,
 * which writes the edited values into the shared properties table, sends it back through JRClient
 * and disposes the dialog. The two listener methods keep the radio buttons and spinners enabled in
 * step with the checkbox and the chosen expiry mode.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.ui.permission.PermissionsPage;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;
import jet.cs.ui.SIntSpin;
import jet.cs.util.APIUtil;

public class VersionProperDlg extends JDialog implements ActionListener, ItemListener
{
	private final int dialogWidth = 540;
	/**
	 * Not final, because the constructor replaces it with a height chosen by type before init
	 * sizes the dialog.
	 */
	private int dialogHeight = 750;
	private final int radioWidth = 140;
	private final int labelWidth = 80;
	private final int panelTop = 330;
	/**
	 * Type 0 shows the permission panel, 1 and 2 show only the expiry panel, and 4 shows only the
	 * info panel. Any other value shows both expiry and permissions. Types 0 and 4 read their
	 * source path from jrs.report; all others read it from jrs.result.
	 */
	private int type;
	private String user = null;
	private boolean isAdmin = false;

	private String deleteMethod;
	/**
	 * Expiry instant as a string of milliseconds, parsed in init; null or empty leaves the expiry
	 * controls off.
	 */
	private String expireTime;
	private boolean hasExpire;

	private JPanel panelInfo = new JPanel();
	private JPanel panelExpire = new JPanel();
	private JPanel panelPermission = new JPanel();
	private JLabel labelTitle = new JLabel(); //Report version of XX or Result version of XX
	private JLabel labelSource = new JLabel(); //source path
	private JLabel labelDate = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labDate"));
	private JLabel labelVersionDate = new JLabel();
	private JLabel labelNumber = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labNumber"));
	private JLabel valueNumber = new JLabel();
	private String title = new String();
	private JLabel labelRealPath = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labRealPath"));
	private JLabel valueRealPath = new JLabel();
	JCheckBox checkAutoDelete = new JCheckBox(JCliResource.getDlgText("VersionProperDlg", "ckbRetAutoDel"), true);
	ButtonGroup group = new ButtonGroup();
	JRadioButton radioExpireIn = new JRadioButton(JCliResource.getDlgText("VersionProperDlg", "rbExpirIn"), true);
	JRadioButton radioExpireAfter = new JRadioButton(JCliResource.getDlgText("VersionProperDlg", "rbExpirAfter"), false);

	Frame parent;

	JLabel labelDays = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labDays"));
	JLabel labelYear = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labYear"));
	JLabel labelMonth = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labMonth"));
	JLabel labelDay = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labDay"));
	JTextField textField = new JTextField();
	SIntSpin spinExpireDays = new SIntSpin(1, 9999, true);
	SIntSpin spinYear = new SIntSpin(1980, 9999, true);
	SIntSpin spinMonth = new SIntSpin(1, 12, false);
	SIntSpin spinDay = new SIntSpin(1, 31, true);

	JCheckBox checkEnablePermission = new JCheckBox(JCliResource.getDlgText("VersionProperDlg", "ckbEnablePermission"));
	PermissionsPage permissionsPage = null;
	JLabel labelHint = new JLabel(JCliResource.getDlgText("VersionProperDlg", "labHint"));

	private String resource;

	private JPanel panelButtons = new JPanel();
	private JRButton buttonOk = new JRButton(JCliResource.getDlgText("Public", "ok"));
	private JRButton buttonCancel = new JRButton(JCliResource.getDlgText("Public", "cancel"));

	/**
	 * Index 0 holds the role table, 1 the user table and 2 the group table, all filled by the
	 * constructor.
	 */
	Hashtable[] permissionTables = new Hashtable[3];
	Hashtable userPermissions = new Hashtable();
	Hashtable rolePermissions = new Hashtable();
	Hashtable groupPermissions = new Hashtable();

	/**
	 * The caller's table is held by reference, so the keys save puts into it are visible to the
	 * caller after the dialog closes.
	 */
	Hashtable properties = new Hashtable();

	/**
	 * Result of the jrs.grant check in init. It decides whether the permission panel is added and
	 * whether save shows a warning afterwards.
	 */
	boolean hasPermission = false;
	/**
	 * Set in init from jrs.report or jrs.result; save passes it into its warning message.
	 */
	String sourcePath = null;

	public VersionProperDlg(Frame parent, String resource, int type, String deleteMethod, String expireTime, Hashtable properties)
	{
		super(parent);
		this.parent = parent;
		this.type = type;
		this.deleteMethod = deleteMethod;
		this.expireTime = expireTime;
		this.resource = resource;
		this.properties = properties;

		if(expireTime != null)
			hasExpire = true;

		// If the fetch throws, the error is shown and the dialog is not opened.
		try
		{
			// The three tables are read by fixed keys and later decide whether the
			// enable-permission box starts checked.
			Hashtable versionProperties = JRClient.getVersionProperties(parent, resource, properties);
			userPermissions = (Hashtable)versionProperties.get("USER_PERMISSION");
			rolePermissions = (Hashtable)versionProperties.get("ROLE_PERMISSION");
			groupPermissions = (Hashtable)versionProperties.get("GROUP_PERMISSION");
			permissionTables[0] = rolePermissions;
			permissionTables[1] = userPermissions;
			permissionTables[2] = groupPermissions;
		}
		catch (Exception ex)
		{
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(parent, ex.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			// Returning here skips init, so no component is built and the dialog is never shown.
			dispose();
			return;
		}

		// Sets title text and height per type. For example, type 3 falls into the last branch and
		// gets height 610, which leaves room for both the expiry and permission panels.
		if(type == 0)
		{
			title = "Properties of Report Version of ";
			dialogHeight = 550;
		}
		else if(type == 4)
		{
			title = "Properties of Report Version of ";
			dialogHeight = 350;
		}
		else if(type == 1)
		{
			title = "Properties of Report Result Version of ";
			dialogHeight = 470;
		}
		else if(type == 2)
		{
			title = "Properties of Result Version of ";
			dialogHeight = 470;
		}
		else
		{
			title = "Properties of Result Version of ";
			dialogHeight = 610;
		}

		init();
	}

	private void init()
	{
		setTitle(JCliResource.getDlgText("VersionProperDlg", "title"));
		setModal(true);
		setResizable(false);

		group.add(radioExpireAfter);
		group.add(radioExpireIn);
		String source = null;
		if(type == 0 || type == 4)
			source = (String)properties.get("jrs.report");
		else
			source = (String)properties.get("jrs.result");
		user = JRClient.getUser();
		String realPath = null;
		try
		{
			// A missing version number parses as 0. Type codes of 2 and above collapse to 2 before
			// the call, so type 3 asks for the same kind of path as type 2.
			realPath = JRClient.getRealPath(parent, resource, source, CSUtil.parseInt((String)properties.get("jrs.version_number"), 0), type >= 2 ? 2 : type);
			isAdmin = JRClient.isAdminUser(parent, resource, user);
			hasPermission = JRClient.checkPermission(parent, resource, user, source, "jrs.grant");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(parent, ex.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}

		radioExpireAfter.addActionListener(this);
		radioExpireIn.addActionListener(this);

		// With a null layout every component is placed by the pixel bounds below, so changing one
		// size means adjusting the offsets that depend on it.
		setBounds(100, 100, dialogWidth, dialogHeight);
		getContentPane().setLayout(null);

		int pTop = 5;
		int pleft = 5;
		int pWidth = 520;

		//panelInfo
		panelInfo.setBounds(pleft, pTop, pWidth, 140);
		panelInfo.setBorder(new TitledBorder(JCliResource.getDlgText("VersionProperDlg", "borderTitle")));
		panelInfo.setLayout(null);

		int infoTop = 20;
		int infoLeft = 10;
		labelTitle.setBounds(infoLeft, infoTop, 210, 20);
		labelTitle.setText(title);

		int infoLeft2 = 220;
		labelSource.setBounds(infoLeft2, infoTop, 300, 20);
		if(type == 0 || type == 4)
		{
			sourcePath = (String)properties.get("jrs.report");
			labelSource.setText(sourcePath);
		}
		else
		{
			sourcePath = (String)properties.get("jrs.result");
			labelSource.setText(sourcePath);
		}

		int infoTop2 = 45;
		labelDate.setBounds(infoLeft, infoTop2, 90, 20);
		int infoLeft3 = 100;
		labelVersionDate.setBounds(infoLeft3, infoTop2, 500, 20);
		labelVersionDate.setText((String)properties.get("jrs.version_date"));

		int infoTop3 = 70;
		labelNumber.setBounds(infoLeft, infoTop3, 90, 20);
		valueNumber.setBounds(infoLeft3, infoTop3, 20, 20);
		valueNumber.setText((String)properties.get("jrs.version_number"));

		int infoTop4 = 100;
		labelRealPath.setBounds(infoLeft, infoTop4, 90, 20);
		int infoWidth = 400;
		valueRealPath.setBounds(infoLeft3, infoTop4, infoWidth, 20);
		valueRealPath.setText(realPath);
		valueRealPath.setToolTipText(realPath);

		panelInfo.add(labelTitle);
		panelInfo.add(labelSource);
		panelInfo.add(labelDate);
		panelInfo.add(labelVersionDate);
		panelInfo.add(labelNumber);
		panelInfo.add(valueNumber);
		panelInfo.add(labelRealPath);
		panelInfo.add(valueRealPath);

		getContentPane().add(panelInfo);

		//panelExpire
		panelExpire.setLayout(null);

		int checkTop = 5;
		int checkLeft = 5;
		checkAutoDelete.setBounds(checkLeft, checkTop, 180, 20);

		long now = System.currentTimeMillis();
		int[] today = APIUtil.getYearMonthDate(new Date(now));
		String expireYear = "";
		String expireMonth = "";
		String expireDay = "";
		int expireDays = 30;
		if(expireTime != null && expireTime.length() != 0)
		{
			long expireMillis = APIUtil.parseLong(expireTime);
			// The returned array holds year, month and day at indexes 0, 1 and 2, with the month
			// counted from 1, as the month - 1 in the day count below relies on.
			int[] expireDate = APIUtil.getYearMonthDate(new java.sql.Date(expireMillis));
			// an expire year 100 or more years ahead counts as no expiry
			if(expireDate[0] - today[0] < 100)
			{
				hasExpire = true;
				expireYear = String.valueOf(expireDate[0]);
				expireMonth = String.valueOf(expireDate[1]);
				expireDay = String.valueOf(expireDate[2]);
				// Whole days from today's local midnight to the expire instant, truncated by
				// integer division. For example, an instant 2.5 days after midnight gives
				// 216000000 / 86400000 = 2.
				expireDays = (int)((expireMillis - new Date(today[0] - 1900, today[1] - 1, today[2]).getTime()) / 86400000L);
			}
		}

		// No usable expiry was found, so the date spinners default to 30 days from now and the
		// whole expiry group starts disabled and unchecked.
		if(expireYear.equals(""))
		{
			GregorianCalendar gCal = new GregorianCalendar();
			gCal.add(GregorianCalendar.DATE, expireDays);
			expireYear = String.valueOf(gCal.get(GregorianCalendar.YEAR));
			expireMonth = String.valueOf(gCal.get(GregorianCalendar.MONTH) + 1);
			expireDay = String.valueOf(gCal.get(GregorianCalendar.DATE));
			checkAutoDelete.setSelected(false);
			radioExpireIn.setEnabled(false);
			radioExpireAfter.setEnabled(false);
			spinYear.setEnabled(false);
			spinMonth.setEnabled(false);
			spinDay.setEnabled(false);
			spinExpireDays.setEnabled(false);
		}
		else
		{
			checkAutoDelete.setSelected(true);
			// "0" selects the expire-in-days mode; any other value selects the fixed-date mode.
			// Only the spinners of the chosen mode are enabled.
			if(deleteMethod.equals("0"))
			{
				radioExpireIn.setSelected(true);
				spinYear.setEnabled(false);
				spinMonth.setEnabled(false);
				spinDay.setEnabled(false);
				spinExpireDays.setEnabled(true);
			}
			else
			{
				radioExpireAfter.setSelected(true);
				spinYear.setEnabled(true);
				spinMonth.setEnabled(true);
				spinDay.setEnabled(true);
				spinExpireDays.setEnabled(false);
			}
		}
		// Added after the initial setSelected calls above, so building the initial state does not
		// run itemStateChanged.
		checkAutoDelete.addItemListener(this);

		// The days row sits 25 pixels below the checkbox and the date row 50 pixels below it, both
		// indented 20 pixels; each spinner is placed 50 pixels after its label.
		int left = checkLeft + 20;
		int expireTop = checkTop + 25;
		int top = checkTop + 50;
		radioExpireIn.setBounds(left, expireTop, radioWidth, 20);
		spinExpireDays.setBounds(left + radioWidth + 5, expireTop, 50, 20);
		labelDays.setBounds(left + radioWidth + 5 + 50 + 5, expireTop, labelWidth / 2, 20);

		radioExpireAfter.setBounds(left, top, radioWidth, 20);
		labelYear.setBounds(left + radioWidth, top, labelWidth / 2, 20);
		spinYear.setBounds(left + radioWidth + 40, top, 50, 20);
		labelMonth.setBounds(left + radioWidth + 90 + 5, top, labelWidth / 2, 20);
		spinMonth.setBounds(left + radioWidth + 140 + 5, top, 50, 20);
		labelDay.setBounds(left + radioWidth + 190 + 10, top, labelWidth / 2, 20);
		spinDay.setBounds(left + radioWidth + 240 + 5, top, 50, 20);

		//init data
		spinExpireDays.setValue(expireDays);
		spinYear.setValue(CSUtil.parseInt(expireYear));
		spinMonth.setValue(CSUtil.parseInt(expireMonth));
		spinDay.setValue(CSUtil.parseInt(expireDay));

		//add components to panel
		panelExpire.add(checkAutoDelete);
		panelExpire.add(radioExpireIn);
		panelExpire.add(spinExpireDays);
		panelExpire.add(labelDays);
		panelExpire.add(radioExpireAfter);
		panelExpire.add(labelYear);
		panelExpire.add(spinYear);
		panelExpire.add(labelMonth);
		panelExpire.add(spinMonth);
		panelExpire.add(labelDay);
		panelExpire.add(spinDay);

		//panelPermission
		panelPermission.setLayout(null);
		String objectType = new String();
		// Only type 0 counts as a report here. That makes the last PermissionsPage argument true;
		// every other type, including 4, passes false.
		if(type == 0)
			objectType = "Report";
		else
			objectType = "Result";

		// Without a signed-in user permissionsPage stays null and panelPermission stays empty.
		if(user != null && user.length() > 0)
		{
			try
			{
				int versionNumber = CSUtil.parseInt((String)properties.get("jrs.version_number"));
				if(objectType.equals("Report"))
					permissionsPage = new PermissionsPage(parent, resource, source, checkEnablePermission.isSelected(), versionNumber, true);
				else
					permissionsPage = new PermissionsPage(parent, resource, source, checkEnablePermission.isSelected(), versionNumber, false);
			}
			catch (Exception ex)
			{
				JDebug.WARNING(ex);
				JOptionPane.showMessageDialog(parent, ex.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
				// Disposing and returning before show means the dialog never opens when the
				// permissions page cannot be built.
				dispose();
				return;
			}
			int permissionTop = 5;
			int permissionLeft = 5;
			int permissionWidth = 300;
			int permissionHeight = 20;
			checkEnablePermission.setBounds(permissionLeft, permissionTop, permissionWidth, permissionHeight);
			// Keeps the page's enabled state matching the checkbox on every later toggle.
			checkEnablePermission.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					permissionsPage.setEnabled(checkEnablePermission.isSelected());
				}
			});

			// Starts checked when any of the three fetched tables has an entry; the
			// non-short-circuit | evaluates all three sizes.
			checkEnablePermission.setSelected(userPermissions.size() > 0 | rolePermissions.size() > 0 | groupPermissions.size() > 0);
			int hintTop = 30;
			labelHint.setBounds(10, hintTop, 500, 20);
			permissionsPage.setBounds(10, hintTop + 30, 480, 250);
			permissionsPage.setEnabled(checkEnablePermission.isSelected());
			panelPermission.add(permissionsPage);
			panelPermission.add(checkEnablePermission);
			panelPermission.add(labelHint);
		}

		//panelButtons
		panelButtons.setLayout(null);

		int buttonTop = 5;
		int buttonHeight = 20;
		int buttonOkWidth = 70;
		int buttonOkLeft = 180;
		int buttonCancelLeft = 290;
		buttonOk.setBounds(buttonOkLeft, buttonTop, buttonOkWidth, buttonHeight);
		buttonCancel.setBounds(buttonCancelLeft, buttonTop, buttonOkWidth, buttonHeight);

		panelButtons.add(buttonOk);
		panelButtons.add(buttonCancel);

		buttonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});

		buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		//adjust layout of panels, display or hide them.
		if(type == 0)
		{
			// Sources whose path starts with /USERFOLDERPATH never get the permission panel,
			// whatever the user's grant.
			if(!source.startsWith("/USERFOLDERPATH"))
			{
				if (hasPermission)
				{
					// Offsets are relative to panelTop 330. For type 0 the permission panel starts
					// at y 150 and the buttons at y 480, inside the 550-pixel height.
					panelPermission.setBounds(5, panelTop - 180, 540, 330);
					getContentPane().add(panelPermission);
				}
			}
			panelButtons.setBounds(0, panelTop + 150, 540, 30);
		}
		else if(type == 4)
		{
			// Type 4 has only the info panel, so the buttons move up to y 260, inside its
			// 350-pixel height.
			panelButtons.setBounds(0, panelTop - 70, 540, 30);
		}
		else
		{
			if(type == 1 || type == 2)
			{
				panelExpire.setBounds(5, 150, 540, 80);
				getContentPane().add(panelExpire);
				// The expiry panel fills y 150 to 230, and the buttons at y 410 fit the 470-pixel
				// height set for types 1 and 2.
				panelButtons.setBounds(0, panelTop + 80, 540, 30);
			}
			else
			{
				panelExpire.setBounds(5, 150, 540, 80);
				getContentPane().add(panelExpire);
				if(!source.startsWith("/USERFOLDERPATH"))
				{
					if (hasPermission && user != null && !user.equals(""))
					{
						// The permission panel starts at y 240, below the expiry panel, and the
						// buttons at y 540 fit the 610-pixel height.
						panelPermission.setBounds(5, panelTop - 90, 540, 330);
						getContentPane().add(panelPermission);
					}
				}
				panelButtons.setBounds(0, panelTop + 210, 540, 30);
			}
		}

		getContentPane().add(panelButtons);

		// For this modal dialog show blocks until OK or Cancel disposes it.
		show();
	}

	private void save()
	{
		// Type 0 writes only permission keys, types 1 and 2 only expiry keys, and other types
		// except 4 write both; type 4 saves the table unchanged.
		if(type == 0)
		{
			if(checkEnablePermission != null)
			{
				if(checkEnablePermission.isSelected())
				{
					properties.put("jrs.define_permission", String.valueOf(true));
					// The page adds its edited permission entries into the same properties table
					// that is sent below.
					permissionsPage.getValues(properties);
				}
				else
					properties.put("jrs.define_permission", String.valueOf(false));
			}
		}
		else
		{
			if(type == 1 || type == 2)
			{
				if(checkAutoDelete.isSelected())
				{
					properties.put("jrs.need_expire", String.valueOf("true"));
					if(radioExpireIn.isSelected())
					{
						properties.put("jrs.auto_delete_method", "0");
						properties.put("jrs.expire_days", String.valueOf(spinExpireDays.getValue()));
					}
					else
					{
						properties.put("jrs.auto_delete_method", "1");
						// GregorianCalendar months count from 0, hence the - 1. The result is
						// midnight at the start of the chosen day.
						GregorianCalendar gCal = new GregorianCalendar(spinYear.getValue(), spinMonth.getValue() - 1, spinDay.getValue());
						Date theDate = new Date();
						theDate.setSeconds(0);
						// The chosen date must lie after the current moment. For example, picking
						// today gives its midnight, which is not later than now, so the error
						// shows. The return skips the save and leaves the dialog open for
						// correction.
						if(theDate.compareTo(gCal.getTime()) >= 0)
						{
							JOptionPane.showMessageDialog(this, JCliResource.getMessage("VersionProperDlg.Msg1"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						String year = String.valueOf(spinYear.getValue());
						String month = String.valueOf(spinMonth.getValue());
						String day = String.valueOf(spinDay.getValue());
						properties.put("jrs.auto_delete_year", year);
						properties.put("jrs.auto_delete_month", month);
						properties.put("jrs.auto_delete_date", day);
					}
				}
				else
					properties.put("jrs.need_expire", String.valueOf("false"));
			}
			else
			{
				if(checkEnablePermission != null)
				{
					if(checkEnablePermission.isSelected())
					{
						properties.put("jrs.define_permission", String.valueOf(true));
						permissionsPage.getValues(properties);
					}
					else
					{
						properties.put("jrs.define_permission", String.valueOf(false));
					}
				}

				// Same expiry handling as the type 1 and 2 branch, applied after the permission
				// keys.
				if(checkAutoDelete.isSelected())
				{
					properties.put("jrs.need_expire", String.valueOf("true"));
					if(radioExpireIn.isSelected())
					{
						properties.put("jrs.auto_delete_method", "0");
						properties.put("jrs.expire_days", String.valueOf(spinExpireDays.getValue()));
					}
					else
					{
						properties.put("jrs.auto_delete_method", "1");
						GregorianCalendar gCal = new GregorianCalendar(spinYear.getValue(), spinMonth.getValue() - 1, spinDay.getValue());
						Date theDate = new Date();
						if(theDate.compareTo(gCal.getTime()) >= 0)
						{
							JOptionPane.showMessageDialog(parent, JCliResource.getMessage("VersionProperDlg.Msg1"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						String year = String.valueOf(spinYear.getValue());
						String month = String.valueOf(spinMonth.getValue());
						String day = String.valueOf(spinDay.getValue());
						properties.put("jrs.auto_delete_year", year);
						properties.put("jrs.auto_delete_month", month);
						properties.put("jrs.auto_delete_date", day);
					}
				}
				else
					properties.put("jrs.need_expire", String.valueOf("false"));
			}
		}

		try
		{
			// On success, a user without the jrs.grant permission is shown a warning naming the
			// user and the source path.
			JRClient.saveVersionProperties(parent, resource, properties);
			if(!hasPermission)
				JOptionPane.showMessageDialog(parent, JCliResource.getMessage("VersionProperDlg.Msg2", new String[]
										{
											user, sourcePath
										}), JCliResource.getDlgText("Public", "warning"), JOptionPane.WARNING_MESSAGE);
		}
		catch (Exception ex)
		{
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(parent, ex.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}

		// Reached after both success and failure of the save call, so the dialog always closes
		// here. Only the date check above keeps it open.
		dispose();
	}

	/*    Implement the ActionListener interface.*/
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// Both branches read radioExpireAfter, because the button group keeps the two radios
		// exclusive. The date spinners are enabled exactly when date mode is chosen, and the days
		// spinner otherwise.
		if(source == radioExpireAfter)
		{
			boolean select = radioExpireAfter.isSelected();
			spinYear.setEnabled(select);
			spinMonth.setEnabled(select);
			spinDay.setEnabled(select);
			spinExpireDays.setEnabled(!select);
		}
		else if(source == radioExpireIn)
		{
			boolean select = radioExpireAfter.isSelected();
			spinYear.setEnabled(select);
			spinMonth.setEnabled(select);
			spinDay.setEnabled(select);
			spinExpireDays.setEnabled(!select);
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource() == checkAutoDelete)
		{
			// Unchecking disables both radios and every spinner. Checking it again re-enables the
			// radios and only the spinners of the mode already selected, for example the days
			// spinner when expire-in is chosen.
			boolean select = checkAutoDelete.isSelected();
			radioExpireIn.setEnabled(select);
			radioExpireAfter.setEnabled(select);
			boolean select2 = select & radioExpireIn.isSelected();
			spinExpireDays.setEnabled(select2);
			boolean select3 = checkAutoDelete.isSelected() & radioExpireAfter.isSelected();
			spinYear.setEnabled(select3);
			spinMonth.setEnabled(select3);
			spinDay.setEnabled(select3);
		}
	}
}
