/*
 * Shows the versions the server keeps for one page report, result or catalog, and lets the user
 * view, delete and inspect them and set a maximum version count. The constructor derives a panel
 * type and a one- or two-row toolbar from the resource type, version kind and path. buildLayout
 * wires the toolbar and ends by calling refresh, which fetches VersionRecord objects through
 * JRClient into the 18-column rows array and rebuilds the sorted table. Mouse handlers and refresh
 * keep the selection state in step: the selected version and record, the per-format availability
 * flags, and the sheet vectors that feed the sheet combo. View actions go through exportFormat,
 * which either downloads result files into the temp folder or builds a server view URL, then
 * passes the target to openFile to launch an application or browser.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.TimeoutException;
import jet.client.api.VersionRecord;
import jet.client.api.gui.JRClientGUI;
import jet.client.ui.Relation;
import jet.client.ui.ToolBarButton;
import jet.client.ui.UiKit;
import jet.cs.CSUtil;
import jet.cs.ui.TableSorter;
import jet.udos.IEExecuter;
import jet.util.JHelp;

/**
 * Panel listing the versions of a report, result or catalog, with buttons
 * and a popup menu to view, delete and inspect the selected versions.
 */
public class VersionsPanel extends JPanel implements MouseListener {
	//~ Static fields/initializers ---------------------------------------------

	/** Path prefix of resources in the user folder */
    public static final String MY_RESOURCE_PATH = "/USERFOLDERPATH/";

    /**
     * Column headers used when the resource is not a page report; the constructor stores the
     * chosen array in columnNames for refresh to pass to VersionModel.
     */
    final String[] resultColumns = {"Version Date", "Number"};

    /**
     * Column headers for page reports; they hold the same two titles as resultColumns, and the
     * constructor picks one array by resource type.
     */
    final String[] pageReportColumns = {"Version Date", "Number"};

    //~ Instance fields --------------------------------------------------------

	/** The parent that initiates the panel */
	private Frame parentFrame = null;

	/** The owner of error messages */
	private Frame errorOwner = new Frame();

	/** The url connects the server */
	private String serverUrl = null;

	/** The selected report path */
	private String resourceUri = null;

	/** The report category */
	private String resourceType = null;

	/** The version type */
	private int versionKind = 0;

	/** The selected path of resources */
	private String parentPath = null;

	/** The column names of the table */
	private String[] columnNames = null;

	/** The result file name of the selected version */
	private String resultName = null;

	/** Whether the versions belong to a result document */
	private boolean isResultDoc = false;
    /**
     * True for panel types 1 and 2, which are Result versions and Result bookmarks under the user
     * folder; with isResultDoc it selects the two-row toolbar holding the view buttons and the
     * sheet combo.
     */
    private boolean resultLayout = false;
    /**
     * Format codes passed to exportFormat, which picks one branch per code; openFile also hands
     * the code to Relation when the user associates an application.
     */
    private static int FORMAT_HTML = 0;
    private static int FORMAT_PDF = 1;
    private static int FORMAT_TEXT = 2;
    private static int FORMAT_EXCEL = 3;
    private static int FORMAT_PS = 4;
    private static int FORMAT_RTF = 5;
    private static int FORMAT_XML = 6;
    /**
     * Availability flags of the selected version, one per format. loadAvailability copies them
     * from row columns 8 to 15 and resetAvailability clears them. They decide which view buttons
     * and popup items are enabled.
     */
    private boolean rstAvailable = false;
    private boolean htmlAvailable = false;
    private boolean pdfAvailable = false;
    private boolean textAvailable = false;
    private boolean excelAvailable = false;
    private boolean postScriptAvailable = false;
	private boolean rtfAvailable = false;
	private boolean xmlAvailable = false;
	private static String versionFlag = String.valueOf(1);
	/**
	 * exportFormat normalises this to "true" or "false" from the open-HTML-in-local option. "true"
	 * downloads the files and runs a local command; "false" views the version through a server
	 * URL.
	 */
	private String downloadMode = "true";
	private String rstVersion = null;
	private String runTarget = null;
	/**
	 * Extension chosen by the last exportFormat call. buildCommand substitutes it for
	 * ${FileExtension}, and JRIEExecuter receives it in server-view mode.
	 */
	private String formatExtension = null;

	/** The popup menu of the table */
	JPopupMenu popupMenu = null;
	/**
	 * Popup items are recreated on every right-click by showPopupMenu, so these fields only hold
	 * the most recent menu.
	 */
	JMenuItem propertiesItem = null;
	JMenuItem parameterItem = null;
	JMenuBar menuBar = null;
	JMenu viewAsMenu = null;
	JMenuItem resultItem = null;
	JMenuItem htmlItem = null;
	JMenuItem pdfItem = null;
	JMenuItem textItem = null;
	JMenuItem excelItem = null;
	JMenuItem postScriptItem = null;
	JMenuItem rtfItem = null;
	JMenuItem xmlItem = null;

	/** It stores the Versions relating to the selected report. */
	Object[][] rows;
	Vector expirationMethods = new Vector();
	/**
	 * Internal sheet names of the selected version. loadSheetInfo replaces this with the Vector
	 * stored in row column 16. buildViewUrl and downloadFile index it by the combo's selected
	 * index, so it must stay parallel to sheetDisplayNames.
	 */
	Vector sheetNames = new Vector();
	/**
	 * Labels shown in sheetCombo. fillSheetCombo copies them in order, so combo index i names the
	 * sheet at sheetNames index i.
	 */
	Vector sheetDisplayNames = new Vector();

	/** The container holding two panels */
	JPanel centerPanel = new JPanel();
	/**
	 * toolPanel and centerPanel use null layouts, so their children show only where buildLayout
	 * places them with setBounds.
	 */
	JPanel toolPanel = new JPanel();

	/** The table model which records the details of the versions */
	VersionModel model;
	/**
	 * The table is built on this sorter. Lookups into rows from a selection therefore go by the
	 * version number in column 1, through findRecord and selectRow, rather than by view row index.
	 */
	TableSorter sorter;
	/**
	 * refresh replaces this with a new JTable each time, so listeners and styling are applied
	 * there and not once at construction.
	 */
	JTable table;
	/**
	 * Downloads and default run directories live under homeDir + "temp" (see downloadFile,
	 * hasResultFile and openFile).
	 */
	String homeDir = ReportEnv.homePath.trim();
	char separator = java.io.File.separatorChar;
	JScrollPane scrollPane = null;
	/**
	 * Icons are loaded from JCliResource by key once per panel instance.
	 */
	ImageIcon refreshIcon = new ImageIcon(JCliResource.getImage("refresh"));
	ImageIcon selectIcon = new ImageIcon(JCliResource.getImage("select"));
	ImageIcon deleteIcon = new ImageIcon(JCliResource.getImage("delete"));
	ImageIcon helpIcon = new ImageIcon(JCliResource.getImage("help"));
	ImageIcon submitIcon = new ImageIcon(JCliResource.getImage("help"));
	ImageIcon separatorIcon = new ImageIcon(JCliResource.getImage("separator"));
	ImageIcon viewIcon = new ImageIcon(JCliResource.getImage("view"));
	ImageIcon rstIcon = new ImageIcon(JCliResource.getImage("rst"));
	ImageIcon htmlIcon = new ImageIcon(JCliResource.getImage("html"));
	ImageIcon pdfIcon = new ImageIcon(JCliResource.getImage("pdf"));
	ImageIcon txtIcon = new ImageIcon(JCliResource.getImage("txt"));
	ImageIcon excelIcon = new ImageIcon(JCliResource.getImage("excel"));
	ImageIcon psIcon = new ImageIcon(JCliResource.getImage("ps"));
	ImageIcon rtfIcon = new ImageIcon(JCliResource.getImage("rtf"));
	ImageIcon xmlIcon = new ImageIcon(JCliResource.getImage("xml"));
	ImageIcon propertiesIcon = new ImageIcon(JCliResource.getImage("properties"));
	ImageIcon parameterIcon = new ImageIcon(JCliResource.getImage("parameter"));

	/** The component in tool panel */
	ToolBarButton refreshButton = new ToolBarButton(refreshIcon, true, "Refresh");
	ToolBarButton deleteButton = new ToolBarButton(deleteIcon, true, "Delete");
	ToolBarButton helpButton = new ToolBarButton(helpIcon, true, "Help");
	/**
	 * View buttons start disabled. enableViewButtons turns each one on only while the selected
	 * version has that format.
	 */
	ToolBarButton viewResultButton = new ToolBarButton(rstIcon,false, "View Result");
	ToolBarButton viewHtmlButton = new ToolBarButton(htmlIcon,false, "View HTML");
	ToolBarButton viewPdfButton = new ToolBarButton(pdfIcon,false, "View PDF");
	ToolBarButton viewTextButton = new ToolBarButton(txtIcon,false, "View Text");
	ToolBarButton viewExcelButton = new ToolBarButton(excelIcon,false, "View Excel");
	ToolBarButton viewPsButton = new ToolBarButton(psIcon,false, "View PostScript");
	ToolBarButton viewRtfButton = new ToolBarButton(rtfIcon,false, "View RTF");
	ToolBarButton viewXmlButton = new ToolBarButton(xmlIcon,false, "View XML");
	ToolBarButton viewParamButton = new ToolBarButton(parameterIcon,false,"View Parameter");

	JLabel separatorLabel = new JLabel(separatorIcon);
	JLabel resultFilesLabel = new JLabel(separatorIcon);
	JLabel reportTabLabel = new JLabel(" For report tab:");
	/**
	 * Built on the initial sheetDisplayNames vector. Later reassignments of that field do not
	 * reach the combo, so fillSheetCombo repopulates it item by item.
	 */
	JComboBox sheetCombo = new JComboBox(sheetDisplayNames);
	/**
	 * buildLayout replaces this checkbox and the field below when versionKind is 0, and only those
	 * new instances are placed and get listeners.
	 */
	JCheckBox maxVersionsCheck = new JCheckBox("Maximum Number of Versions:");
	JTextField maxVersionsField = new JTextField(4);
	ToolBarButton submitButton = new ToolBarButton(submitIcon, false, "Submit");

	/**
	 * Set to rows.length by each refresh.
	 */
	int versionCount = 0;
	/**
	 * Limit last read from or sent to the server, always stored as a non-negative magnitude;
	 * setAmount compares against it to skip unchanged submissions.
	 */
	int maxVersionLimit = 0;
	/**
	 * View row of the auto-selected or double-clicked version; refresh sets it to -1 when the
	 * table is empty.
	 */
	int selectedRow = 0;
    /**
     * Panel type from 0 to 3, chosen in the constructor. It is passed to showPopupMenu and
     * VersionProperDlg and sent as the "type" argument.
     */
    private int panelType;
    /**
     * Row under the last mouse press. mouseReleased, the Properties action and showParameters
     * reuse it after the press.
     */
    private int rowIndex;
    private int columnIndex;
    private String selectedVersion;
	/**
	 * Built by findRecord from a row of rows. It is null when no row carries the looked-up version
	 * number.
	 */
	SubVersionRecord selectedRecord = null;

    /**
     * Placeholders in a user-configured application command, matched case-insensitively by
     * replaceToken. buildCommand replaces the file, directory, extension, current-dir, resource
     * and version tokens for downloaded files, and ${ResultURL} otherwise.
     */
    private String filePathToken = "${FilePath}", resultUrlToken = "${ResultURL}",
                   fileDirToken = "${FileDir}", fileNameToken = "${FileName}",
                   fileExtToken = "${FileExtension}", currentDirToken = "${CurrentDir}",
                   resourcePathToken = "${ResourcePath}", versionNumberToken = "${VersionNumber}",
                   initialFolderToken = "%INITIAL_FOLDER%";

	//~ Constructors -----------------------------------------------------------

	/**
	 * Creates a new Version Panel object.
     *
	 * @param owner the parent
	 * @param url the url connects the server
	 * @param ap the selected path of resources
	 * @param rp the selected report path
	 * @param resourceType the category of the resource (Page Report, Result or Catalog)
	 * @param verType the version type
	 * @param drillButton whether the versions belong to a result document
	 */
	public VersionsPanel(Frame owner, String url, String ap, String rp,
		String resourceType, int verType, boolean drillButton) {
		// These values feed every later server call: refresh, delete, download and the limit
		// requests all read them.
		parentFrame = owner;
		serverUrl = url;
		parentPath = ap;
		resourceUri = rp;
		this.resourceType = resourceType;
		versionKind = verType;
		this.isResultDoc = drillButton;

		// resourceType must not be null, since it is dereferenced here. Only "Page Report" gets
		// pageReportColumns.
		if (resourceType.equals("Page Report")) {
			columnNames = pageReportColumns;
		} else {
			columnNames = resultColumns;
		}
		// version type 0 lists versions, 1 lists bookmarks
		if (resourceType.equals("Page Report") &&
			(verType == 1)) {
			// Examples: ("Page Report", 1) gives 0; ("Result", 0) gives 1; ("Result", 1,
			// "/USERFOLDERPATH/x") gives 2; ("Result", 1, "/x") or ("Catalog", 0) gives 3. rp is
			// read only on the third test.
			panelType = 0;
		} else if (resourceType.equals("Result") &&
			(verType == 0)) {
			panelType = 1;
			this.resultLayout = true;
		} else if (resourceType.equals("Result") &&
			(verType == 1) &&
			rp.startsWith(MY_RESOURCE_PATH)) {
			panelType = 2;
			this.resultLayout = true;
		} else {
			panelType = 3;
		}
		// Must run after panelType and resultLayout are set, because buildLayout branches on them
		// and finishes by calling refresh.
		buildLayout();
	}

	//~ Methods ----------------------------------------------------------------

	/**
	 * Build layout.
	 */
	private void buildLayout() {
		// Creates the tool rows and the scroll pane, places them by absolute bounds, then loads
		// the version list.
		this.setLayout(new BorderLayout());
		// The scroll pane starts without a table; refresh later installs its new JTable with
		// setViewportView, so it needs this pane to exist first.
		scrollPane = new JScrollPane(table);
        JPanel checkPanel = new JPanel();
        JPanel viewPanel = new JPanel();
        JPanel actionPanel = new JPanel();
        JPanel tabPanel = new JPanel();
		// Single toolbar row for page reports and catalogs. Result layouts use two rows: the check
		// and action panels at y 0, and the view buttons and sheet tab panel at y 35.
		if (!this.resultLayout && !isResultDoc) {
			checkPanel.setBounds(0, 0, 220, 35);
			viewPanel.setBounds(230, 0, 150, 35);
			actionPanel.setBounds(380, 0, 400, 35);
		} else {
			checkPanel.setBounds(0, 0, 280, 35);
			actionPanel.setBounds(350, 0, 400, 35);
			viewPanel.setBounds(0, 35, 300, 35);
			tabPanel.setBounds(310, 35, 350, 35);
		}
		// Each toolbar button delegates to one method: Refresh reloads the list, Delete removes
		// the selected versions and Help opens a help topic.
		refreshButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					refresh();
				}
			});

		deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doDelete();
				}
			});

		helpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doHelp();
				}
			});

		// View buttons and the sheet chooser exist only in result layouts. They start disabled
		// until a row is selected, and their listeners are attached once here.
		if (this.resultLayout || this.isResultDoc) {
			viewPanel.add(viewResultButton);
			viewPanel.add(resultFilesLabel);
			viewPanel.add(viewHtmlButton);
			viewPanel.add(viewPdfButton);
			viewPanel.add(viewTextButton);
			viewPanel.add(viewExcelButton);
			viewPanel.add(viewPsButton);
			viewPanel.add(viewRtfButton);
			viewPanel.add(viewXmlButton);
			tabPanel.add(reportTabLabel);
			tabPanel.add(sheetCombo);
			this.disableViewButtons();
			addViewListeners();
		}

		// With a null layout, the setBounds calls on the four sub-panels are their only positions
		// inside toolPanel.
		this.toolPanel.setLayout(null);
		if (this.resultLayout || this.isResultDoc) {
			actionPanel.add(viewParamButton);
		}
		actionPanel.add(refreshButton);
		actionPanel.add(deleteButton);
		actionPanel.add(helpButton);
		// Only the version list, not bookmarks, gets the maximum-count controls. The item listener
		// keeps the field and Submit button enabled exactly while the box is checked.
		if (versionKind == 0) {
			maxVersionsCheck = new JCheckBox("Maximum Number of Versions:");
			maxVersionsCheck.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					if (maxVersionsCheck.isSelected()){
						maxVersionsField.setEnabled(true);
						submitButton.setEnabled(true);
					} else {
						maxVersionsField.setEnabled(false);
						submitButton.setEnabled(false);
					}
				}
			});

			maxVersionsField = new JTextField(4);
			// Runs after the item listener is added. When the server limit is positive,
			// setSelected(true) fires the listener and enables the field and Submit; otherwise
			// both stay disabled as updateVersionAmount left them.
			updateVersionAmount();

			submitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					setAmount();
				}
			});
			checkPanel.add(maxVersionsCheck);
			checkPanel.add(maxVersionsField);
			checkPanel.add(submitButton);
			checkPanel.add(separatorLabel);
		}
		this.toolPanel.add(checkPanel);
		this.toolPanel.add(viewPanel);
		this.toolPanel.add(actionPanel);
		this.toolPanel.add(tabPanel);
        // The tool area is 40 pixels high with one row and 75 with two, and the scroll pane starts
        // just below it; both variants end at y 445.
        if (!this.resultLayout && !isResultDoc) {
			toolPanel.setBounds(0, 0, 630, 40);
			scrollPane.setBounds(5, 45, 625, 400);
        } else {
			toolPanel.setBounds(0, 0, 630, 75);
			scrollPane.setBounds(5, 80, 625, 365);
		}
		this.centerPanel.setLayout(null);
		this.centerPanel.add(toolPanel);
		this.centerPanel.add(scrollPane);

		this.add(centerPanel, BorderLayout.CENTER);
		// Fetches versions and builds the first table. It relies on scrollPane created above.
		this.refresh();
	}

	/**
	 * Sets the width of columns.
	 */
	private void setColumnWidths() {
		// Both header arrays have exactly two columns, so indexes 0 and 1 always exist here.
		table.getColumnModel().getColumn(0).setPreferredWidth(230);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
	}

	/*
	 * responding to the mouse actions.
	 */
	public void mousePressed(MouseEvent e) {
		// Loads the clicked version as the current selection, refreshes the view buttons and,
		// unless the click repeated a right-click on the same row, refills the sheet combo.
		Point p = e.getPoint();
		boolean changed = true;
		// A right-press on the row already current leaves changed false, so the sheet combo keeps
		// the sheet the user picked.
		if (SwingUtilities.isRightMouseButton(e) && this.rowIndex == this.table.rowAtPoint(p)) {
			changed = false;
		}
		this.rowIndex = table.rowAtPoint(p);
		this.columnIndex = table.columnAtPoint(p);
		// Column 1 holds the version number; findRecord and selectRow both resolve the row in rows
		// by that value, so sorting does not disturb the lookup.
		this.selectedVersion = (String) table.getValueAt(rowIndex, 1);
		this.selectedRecord = this.findRecord(this.selectedVersion);
		// Flags are cleared before selectRow so that a number matching no row leaves every format
		// off rather than keeping the previous row's flags.
		this.resetAvailability();
		this.selectRow(table.getValueAt(rowIndex, 1).toString());
		this.enableViewButtons();

		if (changed) {
			this.fillSheetCombo();
		}

		//View Parameter button availability
		String paramFile = this.selectedRecord.getVersionParameterFiles();
		if (this.resourceType.equals("Result") && !paramFile.equals("none")) {
			viewParamButton.setEnabled(true);
		}
	}
	public void mouseReleased(MouseEvent e) {
		// changed becomes true only when a right-button release lands on a different row than the
		// press, and then the sheet combo is refilled.
		boolean changed = false;
		if (SwingUtilities.isRightMouseButton(e)) {
			changed = true;
			Point p = e.getPoint();
			if (this.rowIndex == this.table.rowAtPoint(p)) {
				changed = false;
			}
			// Forces a single-row selection on the pressed row, so the popup acts on the row whose
			// record mousePressed loaded.
			table.setRowSelectionInterval(this.rowIndex, this.rowIndex);
			this.resetAvailability();
			this.selectRow(table.getValueAt(rowIndex, 1).toString());
			this.enableViewButtons();
			if (changed) {
				this.fillSheetCombo();
			}
			showPopupMenu(panelType, e.getX(), e.getY());
		}
		// Any selection other than exactly one row, such as a multi-row selection for Delete,
		// disables the view buttons, since each view acts on selectedRecord alone.
		int selectedRowCount = table.getSelectedRowCount();
    	if (selectedRowCount != 1) {
    		this.disableViewButtons();
		}
	}

	/**
	 * The menu and its items are rebuilt on each call, so their enabled states always reflect the
	 * current flags. The panelType parameter shadows the field and receives the same value from
	 * mouseReleased.
	 */
	private void showPopupMenu(int panelType, int x, int y) {
		//mouse_right_click
		popupMenu = new JPopupMenu();
		propertiesItem = new JMenuItem("Properties", propertiesIcon);
		parameterItem = new JMenuItem("Parameter", parameterIcon);
		menuBar = new JMenuBar();
		viewAsMenu = new JMenu("View As");
		viewAsMenu.setIcon(viewIcon);
		resultItem = new JMenuItem("Result", rstIcon);
		htmlItem = new JMenuItem("HTML", htmlIcon);
		pdfItem = new JMenuItem("PDF", pdfIcon);
		textItem = new JMenuItem("Text", txtIcon);
		excelItem = new JMenuItem("Excel", excelIcon);
		postScriptItem = new JMenuItem("PostScript", psIcon);
		rtfItem = new JMenuItem("RTF", rtfIcon);
		xmlItem = new JMenuItem("XML", xmlIcon);
		// Each view item gets an adapter object constructed with this panel.
		resultItem.addActionListener(new Version_itemRst_actionAdapter(this));
		htmlItem.addActionListener(new Version_itemHTML_actionAdapter(this));
		pdfItem.addActionListener(new Version_itemPDF_actionAdapter(this));
		textItem.addActionListener(new Version_itemText_actionAdapter(this));
		excelItem.addActionListener(new Version_itemExcel_actionAdapter(this));
		postScriptItem.addActionListener(new Version_itemPS_actionAdapter(this));
		rtfItem.addActionListener(new Version_itemRTF_actionAdapter(this));
		xmlItem.addActionListener(new Version_itemXML_actionAdapter(this));
		// For panel type 0 the dialog gets null expiration values; the other types pass the
		// selected record's expiration method and dormanception. After the dialog constructor
		// returns, the list is reloaded and the same view row is selected and loaded again.
		propertiesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String method = null;
					String dormanception = null;
					if (panelType != 0) {
						method = selectedRecord.getVersionExpMethod();
						dormanception = selectedRecord.getVersionExpTime();
					}
					String versionDate = selectedRecord.getVersionDate();
					Hashtable arg = new Hashtable();

					// resourceUri is sent under both the report key and the result key, so the
					// request carries whichever one the panel type needs.
					arg.put("jrs.report", resourceUri);
					arg.put("jrs.result", resourceUri);
					arg.put("jrs.version_number", selectedVersion);
					arg.put("jrs.version_date", versionDate);
					arg.put("type", String.valueOf(panelType));
					VersionProperDlg properDlg =
							new VersionProperDlg(parentFrame, serverUrl, panelType,
							method, dormanception, arg);
					// refresh replaces the table, so the selection is set again on the new one.
					// rowIndex must still be below the new row count.
					refresh();
					table.setRowSelectionInterval(rowIndex, rowIndex);
					selectedRow = rowIndex;
					selectedVersion = (String) table.getValueAt(rowIndex, 1);
					selectedRecord = findRecord(selectedVersion);
					resetAvailability();
					selectRow(selectedVersion);
					enableViewButtons();
					fillSheetCombo();
				}
			});

		parameterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					showParameters();
				}
			});
		// The Parameter item appears only for Result resources. It is enabled only when the
		// version has a parameter file, and that case also re-enables the toolbar's parameter
		// button.
		String paramFile = this.selectedRecord.getVersionParameterFiles();
		this.parameterItem.setEnabled(false);
		if (this.resourceType.equals("Result")) {
			popupMenu.add(parameterItem);
			if (!paramFile.equals("none")) {
				viewParamButton.setEnabled(true);
				this.parameterItem.setEnabled(true);
			} else {
				this.parameterItem.setEnabled(false);
			}
		}

		// The View As submenu exists only in result layouts. Each format item is added enabled and
		// then switched off below when its flag is false.
		if (this.resultLayout || this.isResultDoc) {
			viewAsMenu.add(resultItem);
			viewAsMenu.add(htmlItem);
			viewAsMenu.add(pdfItem);
			viewAsMenu.add(textItem);
			viewAsMenu.add(excelItem);
			viewAsMenu.add(postScriptItem);
			viewAsMenu.add(rtfItem);
			viewAsMenu.add(xmlItem);
			popupMenu.add(viewAsMenu);
			popupMenu.add(menuBar);
		}
		// Example: a version with only PDF and HTML available leaves just those two items enabled.
		if (!this.rstAvailable) this.resultItem.setEnabled(false);
		if (!this.htmlAvailable) this.htmlItem.setEnabled(false);
		if (!this.pdfAvailable) this.pdfItem.setEnabled(false);
		if (!this.textAvailable) this.textItem.setEnabled(false);
		if (!this.excelAvailable) this.excelItem.setEnabled(false);
		if (!this.postScriptAvailable) this.postScriptItem.setEnabled(false);
		if (!this.rtfAvailable) this.rtfItem.setEnabled(false);
		if (!this.xmlAvailable) this.xmlItem.setEnabled(false);

		popupMenu.add(propertiesItem);
		// Coordinates come from the mouse event, so the menu opens at the click point within the
		// table.
		popupMenu.show(this.table, x, y);
	}

    /**
     * Also disables the parameter button. enableViewButtons calls this first, so every button is
     * off before the current flags switch some back on.
     */
    private void disableViewButtons() {
		this.viewResultButton.setEnabled(false);
		this.viewHtmlButton.setEnabled(false);
		this.viewPdfButton.setEnabled(false);
		this.viewTextButton.setEnabled(false);
		this.viewExcelButton.setEnabled(false);
		this.viewPsButton.setEnabled(false);
		this.viewRtfButton.setEnabled(false);
		this.viewXmlButton.setEnabled(false);
		this.viewParamButton.setEnabled(false);
	}

	/**
	 * Add the listener to the Result, HTML, PDF, Text, Excel, Postscript, RTF, and XML button.
	 */
	private void addViewListeners() {
		// Runs once from buildLayout, so each button has exactly one listener. Each format handler
		// logs and shows any of the four checked exceptions from exportFormat instead of letting
		// them escape the event thread.
		viewResultButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					viewRst();
				}
			});

		viewHtmlButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_HTML);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewPdfButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_PDF);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewTextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_TEXT);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewExcelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_EXCEL);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewPsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_PS);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewRtfButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_RTF);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		viewXmlButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						exportFormat(FORMAT_XML);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					} catch(TimeoutException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

		// Opens the parameter values of the selected version, the same action as the popup's
		// Parameter item.
		viewParamButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
	                showParameters();
				}
			});
	}

	/**
	 * The test is on sheetNames but the items come from sheetDisplayNames. A version without
	 * sheets shows the single item "none".
	 */
	private void fillSheetCombo() {
		this.sheetCombo.removeAllItems();
		if (this.sheetNames.isEmpty()) {
			this.sheetCombo.addItem("none");
		} else {
			// Adding items in order keeps combo index i aligned with sheetNames index i. The combo
			// model selects the first item added, so index 0 is used until the user chooses
			// another sheet.
			for (int i = 0; i < sheetDisplayNames.size(); i++)
				this.sheetCombo.addItem(this.sheetDisplayNames.elementAt(i));
		}
	}

	/**
	 * Example: with rstAvailable and xmlAvailable true, only the Result and XML buttons end up
	 * enabled.
	 */
	private void enableViewButtons() {
		this.disableViewButtons();
		if (this.rstAvailable) this.viewResultButton.setEnabled(true);
		if (this.htmlAvailable) this.viewHtmlButton.setEnabled(true);
		if (this.pdfAvailable) this.viewPdfButton.setEnabled(true);
		if (this.textAvailable) this.viewTextButton.setEnabled(true);
		if (this.excelAvailable) this.viewExcelButton.setEnabled(true);
		if (this.postScriptAvailable) this.viewPsButton.setEnabled(true);
		if (this.rtfAvailable) this.viewRtfButton.setEnabled(true);
		if (this.xmlAvailable) this.viewXmlButton.setEnabled(true);
	}

	/**
	 * The created time of row rowIndex in rows becomes the dialog title. Any exception is logged
	 * and shown against parentFrame.
	 */
	private void showParameters() {
		try {
            this.showParamValues(this.selectedRecord.getVersionParameterFiles(),
				this.selectedRecord.getVersionId(), this.createdTimeAt(this.rowIndex),
				this.resourceUri);
		} catch(Exception ex) {
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(this.parentFrame, ex.getMessage(),
			"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

    /**
     * A result document is addressed with the result-doc type and the jrs.result key; otherwise
     * the jrs.report key is used. The version id is sent only when non-null, and a null createTime
     * yields the title "Parameters".
     */
    private void showParamValues(String paramFileName, String id, String createTime, String path) {
		try {
			Hashtable uis = new Hashtable();
            if (id != null) uis.put("jrs.version_id", id);
            if (this.isResultDoc) {
				uis.put("jrs.result_type", "jrs.result_doc");
				uis.put("jrs.result", path);
            } else {
				uis.put("jrs.result_type", "jrs.result");
				uis.put("jrs.report", path);
			}
			JRClientGUI.showVersionParamValues(this.parentFrame, this.serverUrl, createTime == null ? "Parameters" : createTime, uis);
		} catch (Exception ex){
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(this.parentFrame, ex.getMessage(),
			"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only clicks are handled; mouseEntered and mouseExited do nothing.
	 */
	public void mouseClicked(MouseEvent e) {
		handleMouseClick(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Only result names ending in ".rst" after trimming can open in the viewer; other names get a
	 * message and return. Versions with sheets go through RstDlg, others straight to
	 * JRClientGUI.viewResultVersion.
	 */
	private void viewRst() {
		this.selectedRow = this.table.getSelectedRow();
		String name = this.selectedRecord.getVersionResult();

		if (!name.trim().endsWith(".rst")) {
			JOptionPane.showMessageDialog(this,"This result type can not be run in viewer.");
			return;
		}
		if (!this.sheetNames.isEmpty()) {
			JDialog dialog = new RstDlg(this.serverUrl, name,this.createdTimeAt(this.selectedRow));
			dialog.setTitle("view rst");
			dialog.setBounds(100, 100, 400, 130);
			dialog.setVisible(true);
		} else {
			JRClientGUI.viewResultVersion(this.serverUrl, name, this.createdTimeAt(this.selectedRow));
		}
	}

	/**
	 * Only a double click with button 1 on a Result resource opens the viewer; page reports and
	 * catalogs ignore it.
	 */
	private void handleMouseClick(MouseEvent e) {
		if (resourceType.equals("Result") && e.getClickCount() == 2 &&
			((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
			viewRst();
		}
	}

	/**
	 * Example for downloadMode: a missing option gives "true", "TRUE" gives "true", and "yes"
	 * gives "false". The per-format application path and initial folder are read from the same
	 * options loaded by UiKit.loadOptions.
	 */
	private void exportFormat(int formatType) throws MalformedURLException, IOException, JRResponseException, TimeoutException {
		String path = "";
		String target;
		String initialDir = null;
		UiKit.loadOptions();
		this.downloadMode = UiKit.options.getProperty(UiKit.OPT_PROP_OPEN_HTML_IN_LOCAL);
		if (this.downloadMode == null) {
			this.downloadMode = "true";
		} else if (this.downloadMode.equalsIgnoreCase("true")) {
			this.downloadMode = "true";
		} else {
			this.downloadMode = "false";
		}

		// In download mode the css, jpg, gif, jar and png files are fetched into the same temp
		// folder before the HTML file. downloadFile returns null for types the server lacks, and
		// only the HTML path becomes the target.
		if (formatType == FORMAT_HTML) {
			try {
				// trim on a missing option throws NullPointerException, which leaves path "". If
				// the file option exists but the folder option is missing, initialDir stays null.
				path = UiKit.options.getProperty(UiKit.OPT_PROP_HTML_FILE).trim();
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_HTML_INIT_FOLDER).trim();
			} catch(Exception e) {
				path = "";
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				this.downloadFile("css");
				this.downloadFile("jpg");
				this.downloadFile("gif");
				this.downloadFile("jar");
				this.downloadFile("png");
				target = this.downloadFile("html");
			} else {
				target = this.buildViewUrl("html");
			}
			this.formatExtension = "html";
		} else if (formatType == FORMAT_PDF) {
			try {
				// Without trim, a missing option leaves path null. openFile treats null like an
				// empty path and uses its no-application branch.
				path = UiKit.options.getProperty(UiKit.OPT_PROP_PDF_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_PDF_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				target = this.downloadFile("pdf");
			} else {
				target = this.buildViewUrl("pdf");
			}
			this.formatExtension = "pdf";
		} else if (formatType == FORMAT_TEXT) {
			try {
				path = UiKit.options.getProperty(UiKit.OPT_PROP_TEXT_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_TEXT_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}

			// Text output prefers a "txt" file and falls back to "csv". When the server has
			// neither, the user sees an error and nothing is downloaded or opened. formatExtension
			// is set first because it is the download format here.
			if (this.hasResultFile("txt")) {
				this.formatExtension = "txt";
			} else if (this.hasResultFile("csv")) {
				this.formatExtension = "csv";
			} else {
				JDebug.WARNING("Can't find the required text format file!");
				JOptionPane.showMessageDialog(this, "Can't find the required text format file!",
					 "Error Message", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				target = this.downloadFile(this.formatExtension);
			} else {
				target = this.buildViewUrl(this.formatExtension);
			}
		} else if (formatType == FORMAT_EXCEL) {
			try {
				path = UiKit.options.getProperty(UiKit.OPT_PROP_EXCEL_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_EXCEL_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}

			if (this.downloadMode.equalsIgnoreCase("true")) {
				target = this.downloadFile("xls");
			} else {
				target = this.buildViewUrl("xls");
			}
			this.formatExtension = "xls";
		} else if (formatType == FORMAT_PS) {
			try {
				path = UiKit.options.getProperty(UiKit.OPT_PROP_PS_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_PS_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				target = this.downloadFile("ps");
			} else {
				target = this.buildViewUrl("ps");
			}
			this.formatExtension = "ps";
		} else if (formatType == FORMAT_RTF) {
			try {
				path = UiKit.options.getProperty(UiKit.OPT_PROP_RTF_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_RTF_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				target = this.downloadFile("rtf");
			} else {
				target = this.buildViewUrl("rtf");
			}
			this.formatExtension = "rtf";
		} else if (formatType == FORMAT_XML) {
			try {
				path = UiKit.options.getProperty(UiKit.OPT_PROP_XML_FILE);
				initialDir = UiKit.options.getProperty(UiKit.OPT_PROP_XML_INIT_FOLDER);
			} catch(Exception e) {
				path = "";
			}
			if (this.downloadMode.equalsIgnoreCase("true")) {
				// The schema file is downloaded next to the XML file; only the XML path becomes
				// the target.
				this.downloadFile("xsd");
				target = this.downloadFile("xml");
			} else {
				target = this.buildViewUrl("xml");
			}
			this.formatExtension = "xml";
		} else {
			JOptionPane.showMessageDialog(this, "Error found!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

        // In server-view mode the single view-on-server application replaces the per-format one,
        // and an empty value sends openFile to its default-browser branch.
        if (!this.downloadMode.equalsIgnoreCase("true")) {
			String viewApp = UiKit.options.getProperty(UiKit.OPT_PROP_VIEW_ON_SERVER);
			path = viewApp == null ? "" : viewApp.trim();
        }

        openFile(path, target, initialDir, this.downloadMode, formatType);
	}

	/**
	 * A non-empty appName runs that application. It is either split into a command with
	 * placeholders filled for a downloaded file, or, in server mode, given to JRIEExecuter with
	 * the view URL. An empty or null appName falls back to a browser.
	 */
	private void openFile(String appName, String runTarget, String initialDir, String downloadMode, int formatType)
		throws MalformedURLException, IOException, JRResponseException, TimeoutException {
        if (appName != null && appName.length() > 0) {
			appName = appName.trim();
			try {
				Process p = null;
				String[] command = null;
				if (downloadMode.equalsIgnoreCase("true")){
					command = this.buildCommandArray(appName, runTarget);
					// Example: initialDir null gives dir "" and so runs the command in homeDir +
					// "temp", the folder where downloadFile stores files.
					String dir = initialDir == null ? "" : initialDir.trim();
					File rundir = null;
					if (dir != null) rundir = new File(dir);
					if (dir.length() == 0 || rundir == null) {
						String tmpDir = this.homeDir + "temp";
						rundir = new File(tmpDir);
					}
					p = Runtime.getRuntime().exec(command, null, rundir);
				} else {
					JRIEExecuter jexe = new JRIEExecuter(this.formatExtension);
					jexe.execute(parentFrame, appName, runTarget);
				}
			} catch(Exception ex) {
				JDebug.WARNING(ex);
					String msg = "Error found! " + ex.getMessage() + "\nDo you want to designate an application to open this type of file?";
					if (JOptionPane.showConfirmDialog(this, msg, "Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)
					== JOptionPane.YES_OPTION) {
						Relation relation = new Relation(parentFrame, "Application Association", formatType, true);
						if (relation.doRun()) {
							this.exportFormat(formatType);
						}
					}
            }
        } else {
			if (this.isSystemLookAndFeel()) {
				IEExecuter iee = new IEExecuter();
				iee.execute(parentFrame, null, runTarget);
			} else {
				try {
					Runtime.getRuntime().exec(new String[] {"netscape", runTarget}, null, null);
				} catch(Exception ex) {
					String msg = "You have not designated an application to open this type of file!\n"+
					"Do you want to designate it now?";
					if (JOptionPane.showConfirmDialog(this, msg, "Confirm", JOptionPane.YES_NO_OPTION)
					== JOptionPane.YES_OPTION) {
						Relation relation = new Relation(parentFrame, "Application Association", formatType, true);
						if (relation.doRun()) {
							this.exportFormat(formatType);
						}
					}
				}
			}
        }
    }

    /**
     * The command is split on whitespace before substitution, so a substituted path containing
     * spaces stays one argument. Example: "viewer ${FilePath}" with "/h/temp/a b.pdf" gives
     * {"viewer", "/h/temp/a b.pdf"}. Tokens that are empty after substitution and trim are
     * dropped.
     */
    private String[] buildCommandArray(String appCommand, String filePath) {
		StringTokenizer tokenizer = new StringTokenizer(appCommand);
		Vector args = new Vector();
		while (tokenizer.hasMoreTokens()) {
			String arg = this.buildCommand(tokenizer.nextToken(), filePath, true);
			if (arg.length() > 0) {
				args.add(arg);
			}
		}
		return (String[]) args.toArray(new String[args.size()]);
	}

    /**
     * filePath must contain File.separator: for "/h/temp/r.pdf" with "/" the directory is
     * "/h/temp" and the name "r.pdf", while a path with no separator makes substring(0, -1) throw.
     * selectedRecord must be non-null for the version number.
     */
    private String buildCommand(String appCommand, String filePath, boolean isDownloaded) {
		StringBuffer buffer = new StringBuffer(appCommand);
		StringBuffer buf = buffer;
		if (isDownloaded) {
			String filePathValue = filePath;
			String fileDirValue = filePath.substring(0, filePath.lastIndexOf(java.io.File.separator));
			String fileNameValue = filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1);
			String fileExtValue = this.formatExtension;
			String currentDirValue = this.homeDir;
			String resourcePathValue = this.resourceUri;
			String versionNumberValue = this.selectedRecord.getVersionNumber();
			String resultUrl = "";
			buf = this.replaceToken(buffer, this.filePathToken, filePathValue);
			buf = this.replaceToken(buf, this.fileDirToken, fileDirValue);
			buf = this.replaceToken(buf, this.fileNameToken, fileNameValue);
			buf = this.replaceToken(buf, this.fileExtToken, fileExtValue);
			buf = this.replaceToken(buf, this.currentDirToken, currentDirValue);
			buf = this.replaceToken(buf, this.resourcePathToken, resourcePathValue);
			buf = this.replaceToken(buf, this.versionNumberToken, versionNumberValue);
		} else {
			String filePathValue = "";
			String fileDirValue = "";
			String fileNameValue = "";
			String fileExtValue = "";
			String currentDirValue = "";
			String resourcePathValue = "";
			String versionNumberValue = "";
			// Only the result-URL placeholder is replaced here; the other placeholders stay as
			// written.
			buf = this.replaceToken(buffer, this.resultUrlToken, filePath);
		}
		return buf.toString().trim();
	}

    /**
     * Matches the token case-insensitively and replaces every occurrence. Example: "open
     * ${filepath}" with token "${FilePath}" and value "/t/a.pdf" returns "open /t/a.pdf". The
     * result is a trimmed new buffer, and the input is left unchanged.
     */
    private StringBuffer replaceToken(StringBuffer sb, String token, String newString){
		StringBuffer buffer = new StringBuffer(sb.toString());
		int tokenIndex = buffer.toString().toLowerCase().indexOf(token.toLowerCase());
		int tokenLength = token.length();
		while (tokenIndex >= 0){
			buffer = buffer.replace(tokenIndex, tokenIndex + tokenLength, newString);
			tokenIndex = buffer.toString().trim().toLowerCase().indexOf(token.toLowerCase());
			buffer.toString();
		}
		return new StringBuffer(buffer.toString().trim());
	}

	/**
	 * The version number is sent both as jrs.version_number and jrs.rst_version, and the format
	 * both as jrs.result_type and jrs.ver_suff. resourceUri is URL-encoded for jrs.report and
	 * jrs.path, for example "/a b.cls" becomes "%2Fa+b.cls".
	 */
	private String buildViewUrl(String format) {
		String path = null;
		String flag = this.isResultDoc ? "true" : "false";

		path = this.serverUrl + "?" + "jrs.cmd" + "=" +
			"jrs.view_ver_def" + "&" + "jrs.version_number" + "=" +
			this.selectedRecord.getVersionNumber() + "&" + "jrs.rst_version" +
			"=" + this.selectedRecord.getVersionNumber() + "&" + "jrs.result_type" +
			"=" + format + "&jrs.ver_suff=" + format + "&" +
			"jrs.report" + "=" + encodeParam(this.resourceUri) + "&" + "jrs.path" +
			"=" + encodeParam(this.resourceUri);
		// When the version has sheets, the internal name at the combo's selected index is
		// appended. The combo and sheetNames must be parallel, as fillSheetCombo keeps them.
		if (this.sheetNames != null && !this.sheetNames.isEmpty()) {
			path += "&jrs.report_sheet=" +
				encodeParam((String) this.sheetNames.get(this.sheetCombo.getSelectedIndex()));
		}
		return path;
	}

	/**
	 * A null value is returned unchanged and so appears as "null" when concatenated into the URL.
	 * UTF-8 is a charset every Java platform must support.
	 */
	private static String encodeParam(String value) {
		if (value == null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns null without downloading when the server reports no file of that format. Otherwise
	 * it returns the local path from JRClient, with the selected sheet's internal name when sheets
	 * exist.
	 */
	private String downloadFile(String format) throws MalformedURLException, IOException, JRResponseException, TimeoutException {
		String tempPath = this.homeDir + "temp" + this.separator;
		if (!this.hasResultFile(format)) return null;
		return JRClient.downloadResultFiles(this.parentFrame, this.serverUrl, this.resourceUri,this.selectedRecord.getVersionNumber(), format,
			tempPath,(this.sheetNames.isEmpty()) ? null : (String)this.sheetNames.get(this.sheetCombo.getSelectedIndex()));
	}

	/**
	 * Asks the server whether the selected version has a result file of this format, passing the
	 * same temp folder used for downloads.
	 */
	private boolean hasResultFile(String format) throws MalformedURLException, IOException, JRResponseException, TimeoutException {
		String tempPath = this.homeDir + "temp" + this.separator;
		return JRClient.hasResultFiles(this.parentFrame, this.serverUrl, this.resourceUri, this.selectedRecord.getVersionNumber(), format, tempPath);
	}

	/**
	 * Compares the platform's system look-and-feel class with the third installed entry; at least
	 * three installed look-and-feels are needed for the index to exist.
	 */
	private boolean isSystemLookAndFeel() {
		UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
		String systemLaf = UIManager.getSystemLookAndFeelClassName();
		if (systemLaf.equals(lookAndFeels[2].getClassName()))
			return true;
	    return false;
	}

	/**
	 * Scans every row, so with duplicate numbers the last match wins, and null is returned when
	 * none matches. For page reports the refresh swap leaves "properties" in column 2 and the
	 * parameter file in column 3.
	 */
	private SubVersionRecord findRecord(String number) {
		SubVersionRecord aRecord = null;
		for (int i = 0; i < this.rows.length ; i++) {
			if (this.rows[i][1].equals(number)) {
				String id = (String) this.rows[i][4];
				String createTime = (String) this.rows[i][0];
				String name = (String) this.rows[i][5];
				String paramFileName = (String) this.rows[i][2];
				String method = (String) this.rows[i][6];
				String dormanception = (String) this.rows[i][7];
				// The constructor takes the result name after the parameter file, then the
				// expiration method before the expiration time.
				aRecord = new SubVersionRecord(id, createTime, paramFileName, name, method, dormanception, number);
			}
		}
		return aRecord;
	}

    /**
     * Indexes rows by position, which follows the order in which the server returned the versions.
     */
    private String createdTimeAt(int i) {
		return (String)this.rows[i][0];
	}

	/**
	 * Delete Version.
	 */
	public void doDelete() {
		// Deletes each selected row's version through the JRClient call for the resource type,
		// reports each failure and continues with the next row. It then shows one completion
		// message and reloads the list.
		boolean isHere = false;

		// Get selected rows from version results list
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows.length > 0) {
			isHere = true;
		}

		if (!isHere) {
			JOptionPane.showMessageDialog(this,"You have not selected any versions", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (JOptionPane.showConfirmDialog(this,
				"Do you agree to delete the selected version(s)?", "Delete",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		Properties params = new Properties();
		String id;

		// The same Properties object is reused, so jrs.version_id is overwritten with each row's
		// id. The id comes from findRecord using the trimmed version number in column 1.
		for (int i = 0; i < selectedRows.length; i++) {
			String ver= this.table.getValueAt(selectedRows[i], 1).toString().trim();
			id = this.findRecord(ver).getVersionId();
			params.put("jrs.version_id", id);
			if (resourceType.equals("Page Report")) {
				try {
					JRClient.deleteRptVersion(parentFrame, serverUrl, id, resourceUri, params);
				} catch(MalformedURLException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				} catch(IOException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				} catch(JRResponseException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, "The file does not exist! " + ex, "File Not Found",
											  JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (resourceType.equals("Result")) {
				// Result documents use their own delete call, which takes no params; plain result
				// versions pass the id in params as well.
				if (isResultDoc == false) {
					try {
						JRClient.deleteRstVersion(parentFrame, serverUrl, id, resourceUri, params);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, "The file does not exist! " + ex, "File Not Found",
												  JOptionPane.ERROR_MESSAGE);
					}
				} else {
					try {
						JRClient.deleteRstDocVersion(this.parentFrame, this.serverUrl, id, this.resourceUri);
					} catch(MalformedURLException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
					} catch(IOException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
					} catch(JRResponseException ex) {
						JDebug.WARNING(ex);
						JOptionPane.showMessageDialog(errorOwner, "The file does not exist! " + ex, "File Not Found",
												  JOptionPane.ERROR_MESSAGE);
					}
				}
				// Runs after each result deletion, so the view buttons stay off until refresh
				// selects a row again.
				disableViewButtons();
			}else if (resourceType.equals("Catalog")) {
				try {
					// Catalog versions are deleted under parentPath, while the other resource
					// types use resourceUri.
					JRClient.deleteCatVersion(parentFrame, serverUrl, id, parentPath, params);
				} catch(MalformedURLException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				} catch(IOException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				} catch(JRResponseException ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(errorOwner, "The file does not exist!", "File Not Found",
										  JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Shown after the loop even when some deletions reported errors; refresh then shows what
		// the server still holds.
		JOptionPane.showMessageDialog(errorOwner, "The Versions have been deleted!");
		refresh();
	}

	public void doHelp() {
		if (isResultDoc) {
			// Result documents and the other resource types open different help topics.
			JHelp.helpLink(30014);
		} else {
			JHelp.helpLink(30013);
		}
	}

	/**
	 * Reads the server's signed limit for resourceUri. The field and Submit button are disabled
	 * first, and only a positive limit checks the box and, through its listener, enables them
	 * again.
	 */
	public void updateVersionAmount() {
		try {
			this.maxVersionsField.setEnabled(false);
			this.submitButton.setEnabled(false);
			Hashtable arguments = new Hashtable();
			arguments.put("jrs.path", this.resourceUri);
			int amount = JRClient.getResultMaxVersionLimit(this.parentFrame,
				this.serverUrl, JRClient.getUser(), arguments);
			// a non-positive limit means the limit is switched off
			if (amount > 0) {
				this.maxVersionsCheck.setSelected(true);
			} else {
				this.maxVersionsCheck.setSelected(false);
				// Example: a server value of -20 leaves the box unchecked, shows "20" in the field
				// and stores 20 in maxVersionLimit.
				amount = -amount;
			}
			this.maxVersionLimit = amount;
			this.maxVersionsField.setText(String.valueOf(amount));
		} catch(Throwable ex) {
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error",
								  JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setAmount() {
		try {
			// Text that is not a number yields -1 and is ignored. 0 switches the limit off. Other
			// values are sent only when they differ from the value last read from or sent to the server.
			int amount = CSUtil.parseInt(this.maxVersionsField.getText(), -1);
			if (amount != -1) {
				// Example: with 20 stored, "30" sends flag true and 30; "0" sends flag false and
				// 0; "20" sends nothing and shows no message.
				boolean setFlag = amount != 0 ? true : false;
				if (amount != this.maxVersionLimit){
					Hashtable params = new Hashtable();
					params.put("jrs.path", this.resourceUri);
					JRClient.setResultMaxVersionLimit(this.parentFrame, this.serverUrl, setFlag, amount, params);
					this.maxVersionLimit = amount;
					JOptionPane.showMessageDialog(this.errorOwner, "The maximum amount has " + "been changed successfully!",
						"Success", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch(Exception ex) {
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error",
								  JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reloads the version list from the server and rebuilds the rows, the model, the sorter and
	 * the table. Any fetch failure is shown and leaves an empty list, so the table empties instead
	 * of keeping stale rows.
	 */
	private void refresh() {
		this.setVisible(false);
		Vector versionResults = new Vector();
		// Result resources use the version list for versionKind 0 and the result-document list
		// otherwise. A resource type other than Result, Catalog or Page Report fetches nothing.
		if (resourceType.equals("Result")) {
			if (versionKind == 0) {
				try {
					versionResults = JRClient.getResultVersions(this.parentFrame, this.serverUrl, this.resourceUri);
				} catch(Exception ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				}
			} else {
				try {
					versionResults = JRClient.getResultDocVersions(this.parentFrame, this.serverUrl, this.resourceUri);
				} catch(Exception ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			if (resourceType.equals("Catalog")) {
				try {
					versionResults = JRClient.getCatalogVersions(this.parentFrame, this.serverUrl, this.resourceUri);
				} catch(Exception ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
				}
			} else if (resourceType.equals("Page Report")) {
				try {
					versionResults = JRClient.getReportVersions(this.parentFrame, this.serverUrl, this.resourceUri);
				} catch(Exception ex) {
					JDebug.WARNING(ex);
					JOptionPane.showMessageDialog(this.errorOwner, ex, "Error",
										  JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Row layout: 0 created time, 1 version number, 2 parameter file or "none", 3
		// "properties", 4 id, 5 result file name, 6 expiration method, 7 expiry time, 8 to 15
		// "true"/"false" for rst, html, pdf, text, excel, ps, rtf and xml, 16 sheet names, 17
		// sheet display names.
		rows = new Object[versionResults.size()][18];
		int i = 0;
		for (Iterator iterator = versionResults.iterator(); iterator.hasNext(); ) {
			VersionRecord record = (VersionRecord)iterator.next();
			rows[i][0] = record.getCreatedTimeDisplayString();
			rows[i][1] = record.getVersionNumber();
			String paramFileName = record.getParamFilename();
			if (paramFileName == null) {
				paramFileName = "none";
			}
			rows[i][2] = paramFileName;
			rows[i][3] = "properties";
			rows[i][4] = record.getVersionID();
			rows[i][5] = record.getResultFilename();
			rows[i][6] = record.getExpireationMethod();
			rows[i][7] = record.getExpiredTime();
			rows[i][8] = String.valueOf(record.hasRst());
			rows[i][9] = String.valueOf(record.hasHTML());
			rows[i][10] = String.valueOf(record.hasPDF());
			rows[i][11] = String.valueOf(record.hasText());
			rows[i][12] = String.valueOf(record.hasExcel());
			rows[i][13] = String.valueOf(record.hasPostScript());
			rows[i][14] = String.valueOf(record.hasRTF());
			rows[i][15] = String.valueOf(record.hasXML());
			Vector names = record.getSheetNames();
			rows[i][16] = names;
			Vector displayNames = record.getSheetDisplayNames();
			rows[i][17] = displayNames;
			// A format missing for the whole version falls back to the first sheet. Example:
			// hasPDF() false and hasPDF(first sheet) true stores "true" in column 10. The rst flag
			// has no per-sheet check.
			if (names != null && !names.isEmpty()) {
				String name = (String)names.elementAt(0);
				if (!record.hasHTML())
					rows[i][9] = String.valueOf(record.hasHTML(name));
				if (!record.hasPDF())
					rows[i][10] = String.valueOf(record.hasPDF(name));
				if (!record.hasText())
					rows[i][11] = String.valueOf(record.hasText(name));
				if (!record.hasExcel())
					rows[i][12] = String.valueOf(record.hasExcel(name));
				if (!record.hasPostScript())
					rows[i][13] = String.valueOf(record.hasPostScript(name));
				if (!record.hasRTF())
					rows[i][14] = String.valueOf(record.hasRTF(name));
				if (!record.hasXML())
					rows[i][15] = String.valueOf(record.hasXML(name));
			}
			i++;
		}
		// Swaps columns 2 and 3 for page reports, putting "properties" in column 2 and the
		// parameter file name in column 3.
		if (resourceType.equals("Page Report")) {
			for (int j = 0; j < rows.length; j++) {
				String temp = (String)rows[j][2];
				rows[j][2] = rows[j][3];
				rows[j][3] = temp;
			}
		}

		this.versionCount = rows.length;
		// A new model, sorter and table are made on every refresh, so the mouse listener, colours
		// and column widths below are reapplied each time.
		this.model = new VersionModel(rows, columnNames, resourceType);

		// Add the TableSorter model on top of this default one, so that the view works the same:
		this.sorter = new TableSorter(this.model);

		this.table = new JTable(this.sorter);
		this.setColumnWidths();
		this.setVisible(true);
		// Delete is usable only when the table has rows.
		if(table.getRowCount()==0) {
			deleteButton.setEnabled(false);
		}
		else {
			deleteButton.setEnabled(true);
		}
		table.setSelectionBackground(new Color(0xa6caf0));
		table.setSelectionForeground(java.awt.Color.black);
		table.setBackground(UIManager.getColor(
				"info"));
		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(this);
		this.scrollPane.setViewportView(this.table);
		// Selects the first view row, which may differ from rows[0] once sorted, and loads its
		// record, flags and sheets so the toolbar matches the visible selection.
		if (this.table != null && this.table.getRowCount() > 0) {
			this.table.setRowSelectionInterval(0, 0);
			this.selectedRow = this.table.getRowCount() > 0 ? 0 : -1;
			if (this.selectedRow == 0) {
				this.selectedVersion = (String) this.table.getValueAt(selectedRow, 1);
				this.selectedRecord = this.findRecord(this.selectedVersion);
				this.resetAvailability();
				this.selectRow(table.getValueAt(this.selectedRow, 1).toString());
				this.enableViewButtons();
				this.fillSheetCombo();
			}
		} else {
			this.selectedRow = -1;
		}
	}

	/**
	 * Example: "true" in any letter case gives true, and "false", null (read as "null") or any
	 * other text gives false.
	 */
	private boolean flagAt(int row, int col) {
		return Boolean.valueOf(String.valueOf(this.rows[row][col])).booleanValue();
	}

	private void loadAvailability(int row) {
		this.rstAvailable = this.flagAt(row, 8);
		this.htmlAvailable = this.flagAt(row, 9);
		this.pdfAvailable = this.flagAt(row, 10);
		this.textAvailable = this.flagAt(row, 11);
		this.excelAvailable = this.flagAt(row, 12);
		this.postScriptAvailable = this.flagAt(row, 13);
		this.rtfAvailable = this.flagAt(row, 14);
		this.xmlAvailable = this.flagAt(row, 15);
	}

	/**
	 * The fields are pointed at the Vectors stored in rows, so rows and these fields share the
	 * same objects.
	 */
	private void loadSheetInfo(int row) {
		this.sheetNames = (Vector)this.rows[row][16];
		this.sheetDisplayNames = (Vector)this.rows[row][17];
	}

	/**
	 * Clearing all eight flags lets selectRow set only those of the matched row.
	 */
	private void resetAvailability() {
		this.rstAvailable = false;
		this.htmlAvailable = false;
		this.pdfAvailable = false;
		this.textAvailable = false;
		this.excelAvailable = false;
		this.postScriptAvailable = false;
		this.rtfAvailable = false;
		this.xmlAvailable = false;
	}

	/**
	 * Stops at the first row with the number. Without a match, the flags keep the cleared state
	 * and resultName and the sheet vectors are left unchanged.
	 */
	private void selectRow(String number) {
		for (int i = 0; i < rows.length ; i++) {
			if (((String) this.rows[i][1]).equals(number)) {
				this.resultName = rows[i][5].toString().trim();
				this.loadAvailability(i);
				this.loadSheetInfo(i);
				break;
			}
		}
	}

	/**
	 * Public entry points for the popup's View As items: Result opens the viewer, and each other
	 * method exports one format.
	 */
	public void itemRst_actionPerformed(ActionEvent event) {
		this.viewRst();
	}

	/**
	 * Same handling as the toolbar's HTML button: each checked exception from exportFormat is
	 * logged and shown.
	 */
	public void itemHTML_actionPerformed(ActionEvent event) {
		try{
			exportFormat(FORMAT_HTML);
		} catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Exports the selected version as PDF; failures are logged and shown as in the other view
	 * handlers.
	 */
	public void itemPDF_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_PDF);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Text export may fall back to a CSV file inside exportFormat, so this handler covers both
	 * extensions.
	 */
	public void itemText_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_TEXT);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Exports as Excel ("xls"); failures are logged and shown like the others.
	 */
	public void itemExcel_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_EXCEL);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Exports as PostScript ("ps"); failures are logged and shown like the others.
	 */
	public void itemPS_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_PS);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Exports as RTF; failures are logged and shown like the others.
	 */
	public void itemRTF_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_RTF);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

	/**
	 * Exports as XML, with its schema file also downloaded in download mode; failures are logged
	 * and shown like the others.
	 */
	public void itemXML_actionPerformed(ActionEvent event) {
		try{
        	exportFormat(FORMAT_XML);
        } catch(MalformedURLException ex) {
        	JDebug.WARNING(ex);
        	JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
   		} catch(IOException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(JRResponseException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	} catch(TimeoutException ex) {
    		JDebug.WARNING(ex);
    		JOptionPane.showMessageDialog(this.errorOwner, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}
}
