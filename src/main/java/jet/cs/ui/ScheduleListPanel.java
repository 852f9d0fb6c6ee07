/*
 * Provides the shared Swing panel for listing scheduled tasks: a twelve-column table in a scroll
 * pane, with a row of action buttons below it that all use this panel as their ActionListener.
 * actionPerformed routes each button to a do* method. Most of those methods are abstract, so
 * subclasses supply data access and task operations. This class itself creates a task through a
 * modal ScheduleSheet and shows batch scripts through a modal ScriptContentDlg. The constructor
 * must build the layout before updateButtons or refreshButtons run, since both use the button
 * fields, and the CSGuiUtil.isInModDlg flag keeps a second guarded dialog from opening while one
 * is up.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jet.JCliResource;
import jet.cs.ReportListIntf;

import toolkit.db.SortCompareInterface;

/**
 * Scheduler panel -- show scheduled task information in table format and a set of buttons
 */
public abstract class ScheduleListPanel extends JPanel implements
																	ActionListener,
																	MouseListener,
																	WindowListener,
																	SortCompareInterface,
																	ReportListIntf
{
	/**
	 * Set by setItLayout, which initLayout calls with an empty table; the same table is wrapped by
	 * scrollpane.
	 */
	protected JTable table  = null;
    protected JScrollPane scrollpane;


	/**
	 * Header labels handed to the JTable in initLayout; they hold the same twelve messages, in the
	 * same order, as ttls.
	 */
	final Object[] columnNames =
		{JCliResource.getMessage("CS_MSG_3"),JCliResource.getMessage("CS_MSG_236"),
		JCliResource.getMessage("CS_MSG_2"),JCliResource.getMessage("CS_MSG_242"),JCliResource.getMessage("CS_MSG_243"),
		JCliResource.getMessage("CS_MSG_8"), JCliResource.getMessage("CS_MSG_6"),
		JCliResource.getMessage("CS_MSG_11"), JCliResource.getMessage("CS_MSG_12"), JCliResource.getMessage("CS_MSG_10"), JCliResource.getMessage("CS_MSG_7"),
		JCliResource.getMessage("CS_MSG_181")
		};

	// Initialize with empty values
	protected Object[][] values       = new Object[0][];

	// Display column headers
	protected String[] ttls =
		{JCliResource.getMessage("CS_MSG_3"),JCliResource.getMessage("CS_MSG_236"),
		JCliResource.getMessage("CS_MSG_2"),JCliResource.getMessage("CS_MSG_242"),JCliResource.getMessage("CS_MSG_243"),
		JCliResource.getMessage("CS_MSG_8"), JCliResource.getMessage("CS_MSG_6"),
		JCliResource.getMessage("CS_MSG_11"), JCliResource.getMessage("CS_MSG_12"), JCliResource.getMessage("CS_MSG_10"), JCliResource.getMessage("CS_MSG_7"),
		JCliResource.getMessage("CS_MSG_181")
		};

	/**
	 * Column indexes into the table and into ttls, matching the header order from 0 for the first
	 * message through 11 for the last.
	 */
	protected static final int COL_SID = 0;
	protected static final int COL_NAME = 1;
	protected static final int COL_CAT = 2;
	protected static final int COL_RPT = 3;
	protected static final int COL_SHEETS = 4;
	protected static final int COL_SUBMITBY = 5;
	protected static final int COL_LAUNCHTYPE = 6;
	protected static final int COL_NEXTTIME = 7;
	protected static final int COL_LASTTIME = 8;
	protected static final int COL_SUCC = 9;
	protected static final int COL_TASKTP = 10;
	protected static final int COL_ENABLED = 11;

	/**
	 * Read during field initialization after ttls is set, so it is 12 when the constructor sizes
	 * va.
	 */
	protected int flds = ttls.length;
	protected Vector recs = new Vector();
	protected String[] va;
	protected JButton btnNew;
	protected JButton btnEdit;
	protected JButton btnDelete;
	protected JButton btnRefresh;
	protected JButton btnRunNow;
	protected JButton btnCopy;
	protected JButton btnBatScriptImport;
	protected JButton btnBatScriptExport;
	/**
	 * Panel of the most recent showScriptDlg call; actionPerformed reads its import flag after the
	 * modal dialog closes.
	 */
	protected ScriptContentDlg tp;
	protected boolean isSubmit = false;
	protected JButton btnEnable;
	protected JButton btnDisable;
	
	/**
	 * Null means the default time zone; it is passed to each ScheduleSheet opened by doNew.
	 */
	protected String timezone = null;
    
	/**
	 * Creator
	 */
	public ScheduleListPanel()
	{
		super();
		// flds is already 12 here because field initializers run before the constructor body.
		va = new String[flds];
		// Creates the table and every button; updateButtons and refreshButtons depend on this
		// having run.
		initLayout();
	}
    
	/**
	 * Set timezone used to display datetime
	 * If tz is null or blank string, use default timezone
	 */
	public void setTimeZone(String tz){
		// A blank string such as "  " is stored as null, so readers need only test for null.
		if( tz != null && tz.trim().length() == 0)
			tz = null;
		timezone = tz;
	}
	
	/**
	 * Get current 'time zone' which is used to display datetime
	 */
	public String getTimeZone(){
		return timezone;
	}

	public void doNew()
	{
         // The wait cursor is set before the guard check, so it is restored below even when no
         // dialog opens.
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// CSGuiUtil.isInModDlg is shared with other dialogs; while it is set, no new-task dialog
		// is opened.
		if( !CSGuiUtil.isInModDlg )
		{
			CSGuiUtil.isInModDlg = true;
			JDialog dlg = new JDialog(GuiUtil.getFrame( this), JCliResource.getMessage("CS_MSG_16"));
			// The sheet gets an empty Properties, this panel, the true flag and the current time
			// zone, and it also listens to the dialog's window events.
			ScheduleSheet sheet = new ScheduleSheet(dlg, new Properties(), this,true, timezone);
			dlg.getContentPane().setLayout(null);
			dlg.setModal(true);
			dlg.setBounds(0,0,ScheduleSheet.DEFAULT_WD, ScheduleSheet.DEFAULT_HT);
			dlg.setResizable(false);
			dlg.getContentPane().add(sheet);
			dlg.addWindowListener(sheet);
			// The dialog is modal, so show blocks here until it is closed; only then is the flag
			// cleared and the cursor restored.
			dlg.show();
			CSGuiUtil.isInModDlg = false;
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Copy a scheduled task
	 */
	public abstract void doCopy();

	public abstract void doRunNow();

	public abstract void doDelete();

	public abstract void doEnable();

	public abstract void doDisable();

	/**
	 * Get latest task history and update report table
	 */
	public abstract void doRefresh();

	public abstract void doBatScriptImport(File parm);
	/**
	 * get bat script content
	 */
	public abstract String doBatScriptExport();
    
	/**
	 * Disables the given button while the modal chooser is up so it cannot be pressed again, and
	 * returns null when the user cancels.
	 */
	public File promptForBatScript(Button button){
		button.setEnabled( false);
		File chosenfile = null;
		JFileChooser choose = new JFileChooser();
		if(choose.showOpenDialog(button) == JFileChooser.APPROVE_OPTION)
			chosenfile = choose.getSelectedFile();
		button.setEnabled( true);
		return chosenfile;
	}

	public void actionPerformed( ActionEvent ae)
	{
		Object src = ae.getSource();
		String reportId =null;
		String reportName = null;
		// Each button maps to one action; the import and export buttons are handled below through
		// the script dialog.
		if (src == btnNew) doNew();
		else if (src == btnEdit) doEdit();
		else if (src == btnDelete) doDelete();
		else if (src == btnRefresh) doRefresh();
		else if (src == btnRunNow) doRunNow();
		else if (src == btnCopy) doCopy();
		else if (src == btnEnable) doEnable();
		else if (src == btnDisable) doDisable();
		else
		if(src == btnBatScriptExport) {
			// Null or blank script content opens no dialog.
			String content = doBatScriptExport();
			if( content != null && content.trim().length() > 0) //if content is not null or blank string
				showScriptDlg(content, null, false); //display the script on the dialog
		}
		else if( src == btnBatScriptImport)
		{	
			// A canceled chooser or a path that does not exist skips both the dialog and the
			// import.
			File file = 	chooseImportFile(btnBatScriptImport); 	
			if( file != null && file.exists())
			{
				// The modal dialog blocks here; getIsImport is true only after Submit, which
				// writes the edited text back to the file before doBatScriptImport is called.
				showScriptDlg( null, file, true);
				if( tp.getIsImport()) {
					doBatScriptImport( file);
				}
			}
		}
		// Revalidates the layout after any action that may have changed the table or panel.
		validate();
	}
	
	/**
	 * Same flow as promptForBatScript but for a JButton: the button is disabled during the open
	 * dialog and null is returned on cancel.
	 */
	private File chooseImportFile(JButton button){
		button.setEnabled( false);
		File chosenfile = null;
		JFileChooser choose = new JFileChooser();
		choose.setVisible(true);
		int returnVal = choose.showOpenDialog(button);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			chosenfile = choose.getSelectedFile();			
		}		
		if(choose.getCurrentDirectory() != null && choose.getFileView() != null) {
		}
		button.setEnabled( true);
		return chosenfile;
	}
    
	public void showScriptDlg(String s_content, File file, boolean isImport)
	{
		// Skipped entirely while another guarded dialog is open, which leaves tp as it was.
		if( !CSGuiUtil.isInModDlg )
		{
			CSGuiUtil.isInModDlg = true;
			JDialog dlg = new JDialog(GuiUtil.getFrame( this),"script content");
			// tp is replaced on each call, so actionPerformed reads the flag of the dialog just
			// shown.
			tp = new ScriptContentDlg(dlg, s_content,file, isImport);
			dlg.getContentPane().setLayout(null);
			dlg.setModal(true);
			dlg.setBounds(0,0,ScriptContentDlg.DEFAULT_WD, ScriptContentDlg.DEFAULT_HT);
			dlg.setResizable(false);
			dlg.getContentPane().add(tp);
			dlg.addWindowListener(tp);
			// Blocks until the ScriptContentDlg disposes the dialog through Save, Cancel, Submit
			// or the window's close box.
			dlg.show();
			CSGuiUtil.isInModDlg = false;
		}
	}

	// Builds an empty table and lays out the panel around it.
	void initLayout()
	{
		setLayout(new BorderLayout());
		// values has zero rows, so the table starts empty with the twelve headers.
		table = new JTable(values, columnNames);
		setItLayout(table);
	}

	/**
	 * Mouse events are accepted and ignored here.
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public abstract Properties getHT(int row);

	/**
	 * Edit the selected scheduled task; does nothing by default
	 */
	public void doEdit()
	{
	}
	
	/**
	 * Get row number of a task using the task id
	 */
	public synchronized int getRowByTaskId(String taskId)
	{
		// Returns -1 for every id in this class, meaning no row found.
		return -1;
	}

	/**
	 * Run Now, Copy, Delete, Edit, Export, Enable and Disable need a selected row, while Refresh,
	 * New and Import are never changed here; for example, with 3 rows and none selected, those
	 * seven buttons are disabled.
	 */
	public void updateButtons()
	{
		boolean hasRows = table.getRowCount() > 0 ?  true:false;
		boolean selected = table.getSelectedRowCount() > 0 ?  true:false;
		btnRunNow.setEnabled(selected&hasRows);
		btnCopy.setEnabled(selected&hasRows);
		btnDelete.setEnabled( selected&hasRows );
		btnEdit.setEnabled( selected&hasRows );
		btnBatScriptExport.setEnabled( selected&hasRows );
		btnEnable.setEnabled( selected&hasRows );
		btnDisable.setEnabled( selected&hasRows );
	}
	/**
	 * Window events are accepted and ignored.
	 */
	public void windowClosed(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public abstract  String submit(Hashtable ht) throws Exception;

	public abstract InputStream getParamfile(String cid, String rid, String fn) throws Exception;

	public abstract Vector getBooleanNames(String catid, String rptid, String uid)  throws Exception;

	public abstract String getLogonUser( );
	
	public abstract String findCatalog(String reportName);

	/**
	 * Returns true when o1 sorts strictly before o2, ignoring case; o2 is cast to the type of o1,
	 * Files compare by name and String arrays by their first element. For example "apple" and
	 * "Banana" become "APPLE" and "BANANA", which compare below zero, so the result is true; equal
	 * names or any null give false.
	 */
	public boolean isExchangeSortOrder(Object o1, Object o2)
	{
		if( o1 == null || o2 == null)
			return false;
		else if( o1 instanceof File)
		{     // compare file names
			File f1 = (File)o1;
			File f2 = (File)o2;
			if( f1.getName().toUpperCase().compareTo( f2.getName().toUpperCase()) < 0)
				return true;
		}
		else if( o1 instanceof String)
		{
			String s1 = (String)o1;
			String s2 = (String)o2;
			if( s1.toUpperCase().compareTo( s2.toUpperCase()) < 0)
				return true;
		}
        else if(o1 instanceof String[])
        {
            String s1 = ((String[])o1)[0];
            String s2 = ((String[])o2)[0];
            if( s1.toUpperCase().compareTo(s2.toUpperCase()) < 0)
                return true;
        }
		return false;
	}
	
	/**
	 * Returns false for every pair, as does isLessOrEqual.
	 */
	public boolean isLargerOrEqual(Object o1, Object o2)
	{
		return false;
	}
	
	public boolean isLessOrEqual(Object o1, Object o2)
	{
		return false;
	}

	/**
	 * Puts the table in a scroll pane at the center and creates all ten buttons in one south panel
	 * with this panel as listener; refreshButtons later removes that panel as the parent of
	 * btnRefresh, so all buttons must stay in the same panel.
	 */
	public void setItLayout(JTable itable)
	{
		table = itable;
		scrollpane = new JScrollPane( table);
		add(scrollpane,BorderLayout.CENTER);
		JPanel pn = new JPanel();
		add(pn,BorderLayout.SOUTH);
		btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
		btnRefresh.addActionListener(this);
		pn.add(btnRefresh);
		btnNew = new JButton(JCliResource.getMessage("CS_MSG_18"));
		btnNew.addActionListener(this);
		pn.add(btnNew);
		btnEdit = new JButton(JCliResource.getMessage("CS_MSG_19"));
		btnEdit.addActionListener(this);
		pn.add(btnEdit);
		btnDelete = new JButton(JCliResource.getMessage("CS_MSG_20"));
		btnDelete.addActionListener(this);
		pn.add(btnDelete);
		btnRunNow = new JButton("Run Now");
		btnRunNow.addActionListener(this);
		pn.add(btnRunNow);
		btnCopy = new JButton("Copy");
		btnCopy.addActionListener(this);
		pn.add(btnCopy);
		btnBatScriptImport = new JButton(JCliResource.getMessage("CS_MSG_169"));
		btnBatScriptImport.addActionListener(this);
		pn.add(btnBatScriptImport);
		btnBatScriptExport = new JButton(JCliResource.getMessage("CS_MSG_170"));
		btnBatScriptExport.addActionListener(this);
		pn.add(btnBatScriptExport);
		btnEnable = new JButton("Enable");
		btnEnable.addActionListener(this);
		pn.add(btnEnable);
		btnDisable = new JButton("Disable");
		btnDisable.addActionListener(this);
		pn.add(btnDisable);
	}
    
	/**
	 * Replaces all button fields with new instances in a new south panel, so later enabling and
	 * dispatch act on these new buttons; the old buttons' panel is removed. Import and Export use
	 * fixed labels here, not resource messages.
	 */
	public void refreshButtons()
	{
		// The parent of btnRefresh is the south panel built by setItLayout or a previous call, so
		// btnRefresh must already exist.
		remove(btnRefresh.getParent());
		JPanel pn = new JPanel();
		add(pn,BorderLayout.SOUTH);
		btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
		btnRefresh.addActionListener(this);
		pn.add(btnRefresh);
		btnNew = new JButton(JCliResource.getMessage("CS_MSG_18"));
		btnNew.addActionListener(this);
		pn.add(btnNew);
		btnEdit = new JButton(JCliResource.getMessage("CS_MSG_19"));
		btnEdit.addActionListener(this);
		pn.add(btnEdit);
		btnDelete = new JButton(JCliResource.getMessage("CS_MSG_20"));
		btnDelete.addActionListener(this);
		pn.add(btnDelete);
		btnRunNow = new JButton("Run Now");
		btnRunNow.addActionListener(this);
		pn.add(btnRunNow);
		btnCopy = new JButton("Copy");
		btnCopy.addActionListener(this);
		pn.add(btnCopy);
		btnBatScriptImport = new JButton("Import");
		btnBatScriptImport.addActionListener(this);
		pn.add(btnBatScriptImport);
		btnBatScriptExport = new JButton("Export");
		btnBatScriptExport.addActionListener(this);
		pn.add(btnBatScriptExport);
		btnEnable = new JButton("Enable");
		btnEnable.addActionListener(this);
		pn.add(btnEnable);
		btnDisable = new JButton("Disable");
		btnDisable.addActionListener(this);
		pn.add(btnDisable);
	}	

	public abstract Vector getCatVector(String cid);

	public abstract String selCatalog( String folderId, String defaultCat);

	public abstract String getReport(String rptId);

	public abstract String getCatalog(String catId);

	public abstract Vector getReports(String catId);
	
	public abstract Vector getCatalogs(String fdrId);

	public abstract String getFolderPath(String fdId);

	public abstract boolean canExportDhtmlResult(Hashtable ht);

	public abstract String getServerURL();
}
