/*
 * Shows a deployment panel inside a dialog: the user picks a local source directory, ticks its
 * folders, catalogs, reports and LC files in a check-box tree, picks a server target folder, and
 * the selection is sent to the report server over HTTP. The constructors call layoutComponents,
 * which asks the server about the current user and places every widget by absolute bounds; loading
 * a path then rebuilds the tree through createTree, buildRootNode and loadChildNodes. Check-box
 * edits reach onEditorChanged, which spreads the enabled flag through the tree and keeps the
 * deploy vectors in step. Tree selection copies the property and permission tabs into the
 * previously selected node before showing the new one. OK runs onBtnSubmit, which validates the
 * input, gathers node properties into a Hashtable and hands it to the static deploy, which either
 * sends the local path or uploads the files first; the static isDesignerDeploy, isLC and
 * noLiveLicense are shared by every instance.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import jet.Env;
import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.cs.QuickSort;
import jet.cs.ui.JRButton;
import jet.cs.util.APIUtil;
import jet.report.JReportUtil;
import jet.util.JHelp;

/**
 * Listens to its own buttons and to the tree's cell editor as an ActionListener, to tree selection
 * for swapping tab contents, and to the select-all box as an ItemListener.
 */
public class DeploySettingPanel extends JPanel implements ActionListener,
		TreeSelectionListener, ItemListener {
	private JLabel resourceLabel = new JLabel(JCliResource
			.getMessage("CLI_MSG_102_DEPLOYRESOURCETO")); //$NON-NLS-1$
	private JTextField resourceField = new JTextField();
	private JRButton browseDirButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_10_BROWSE")); //$NON-NLS-1$
	private JRButton moreOptionButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_108_MOREOPTION")); //$NON-NLS-1$

	private JLabel fromFileLabel = new JLabel(JCliResource
			.getMessage("CLI_MSG_105_FROMFILE"));//$NON-NLS-1$
	protected JTextField tfFrom = new JTextField();
	private JRButton browseFromButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_10_BROWSE"));//$NON-NLS-1$

	private JScrollPane treeScrollPane = new JScrollPane();
	/**
	 * Replaced by every createTree call; resetSelection and cancel set it to null, and
	 * valueChanged and onEditorChanged do nothing while it is null.
	 */
	private JTree resourceTree = null;
	/**
	 * actionPerformed compares the event source against this editor to recognise check-box
	 * toggles.
	 */
	private SelectTreeCellEditor cellEditor = null;

	private JTabbedPane tabPanel = new JTabbedPane();
	private DeployPermissionPanel permissionPanel = null;
	private DeployPropertyPanel propertyPanel = null;

	private JRButton helpButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_3_HELP")); //$NON-NLS-1$
	private JRButton okButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_110_OK")); //$NON-NLS-1$
	private JRButton cancelButton = new JRButton(JCliResource
			.getMessage("CLI_MSG_2_CANCEL")); //$NON-NLS-1$
	private JDialog dialog = null;
	private Frame frame = null;

	private String serverUrl = null;
	/**
	 * Server target folder; validateInput, onBtnSubmit and isUserFolderPath reload it from
	 * resourceField before use.
	 */
	private String resourcePath = null;
	private String initialPath = null;
	private String currentUser = null;
	/**
	 * isAdmin and the three refer vectors are filled only when layoutComponents finds a non-empty
	 * current user; otherwise they stay false and null.
	 */
	private boolean isAdmin = false;
	private Vector referUsers = null;
	private Vector referRoles = null;
	private Vector referGroups = null;
	/**
	 * Defaults to 5. Value 2 makes checkValidPath accept any path and skips the local file checks;
	 * 3 gives the root node a target path; with 4 or 5 the root node's tabs stay blank and
	 * disabled.
	 */
	private int deployType = 5;
	/**
	 * Null whenever tfFrom does not name an existing directory, so the tree is then empty.
	 */
	private DeployNodeInfo rootNode = null;

	/**
	 * Node whose state the tabs currently show; valueChanged and onBtnSubmit write the tab
	 * contents back into it.
	 */
	private DeployNodeInfo selectedNode = null;
	private TreePath selectionPath = null;

	ImageIcon folderOpenIcon = new ImageIcon(JCliResource
			.getImage("folder_open")); //$NON-NLS-1$
	private ImageIcon reportIcon = new ImageIcon(
			JCliResource.getImage("report13")); //$NON-NLS-1$
	private ImageIcon catalogIcon = new ImageIcon(JCliResource
			.getImage("catalog13")); //$NON-NLS-1$
	private ImageIcon folderIcon = new ImageIcon(JCliResource
			.getImage("folder")); //$NON-NLS-1$
	/**
	 * The deploy vectors hold local file paths added by loadChildNodes and later adjusted by
	 * updateDeployLists; onBtnSubmit passes the report and catalog vectors to the state listener.
	 */
	public Vector deployRpts = new Vector();
	public Vector deployCats = new Vector();
	public Vector deployFolders = new Vector();
	public Vector deployLCs = new Vector();//for LC file 
	/**
	 * Static, so every constructor call or setter changes it for all panels; ReportRscFilter and
	 * deploy read it.
	 */
	public static boolean isDesignerDeploy = false;
	private String initialFromPath = null;
	/**
	 * Last source path loaded into the tree; onBtnBrowseFrom also uses it as the chooser's start
	 * directory.
	 */
	private String deployTo = null;
	private CatalogStateListener stateListener = null;

	/**
	 * Holds one listener only; a second call replaces the first.
	 */
	public void addCatalogStateListener(CatalogStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Builds no tree and leaves the source field empty, so OK, more options and target browsing
	 * start disabled.
	 */
	public DeploySettingPanel(JDialog parent, Frame frame, String serverUrl,
			String resourcePath) {
		this.dialog = parent;
		this.frame = frame;
		this.serverUrl = serverUrl;
		this.resourcePath = resourcePath;
		this.initialPath = resourcePath;
		// Must exist before layoutComponents, which adds it to the tab pane and disables it.
		propertyPanel = new DeployPropertyPanel(this);
		layoutComponents();
	}

	public DeploySettingPanel(JDialog parent, Frame frame, String serverUrl,
			String resourcePath, String fromFilePath, int deployType,
			boolean isdesigner) {
		// Sets deployType first because layoutComponents and onBtnLoadTree both read it.
		this.deployType = deployType;
		this.dialog = parent;
		this.frame = frame;
		this.serverUrl = serverUrl;
		this.resourcePath = resourcePath;
		this.initialPath = resourcePath;
		this.initialFromPath = fromFilePath;
		isDesignerDeploy = isdesigner;
		// isLC has to be set before layoutComponents, which passes it to DeployPermissionPanel;
		// ReportRscFilter also reads it while the tree loads.
		isLC = APIUtil.isLCResource(resourcePath);//check for LC resource
		propertyPanel = new DeployPropertyPanel(this);
		// Filling the source field before layoutComponents lets its hasFromFile check enable OK,
		// more options, target browsing and select-all.
		setFromText(fromFilePath);
		layoutComponents();
		// Passing true validates the path first, so a missing or non-directory source shows an
		// error instead of an empty tree.
		onBtnLoadTree(true);
	}

	/**
	 * Layout runs before the source text is set, so the buttons start disabled; setFromText
	 * enables OK, and the tree reload enables the rest if the path passes checkValidPath.
	 */
	public DeploySettingPanel(JDialog parent, Frame frame, String serverUrl, 
			String resourcePath, String fromFilePath) {
		this(parent, frame, serverUrl, resourcePath);
		setFromText(fromFilePath);
		this.onBtnLoadTree(true);
	}

	/**
	 * Every position is written in design pixels and scaled by resolution / WR; layoutComponents
	 * caps this at WR, so the panel is never scaled above its design size.
	 */
	private int resolution = Unit.getResolution();
	/**
	 * Design sizes of the two layouts: the collapsed one shows only the tree, the expanded one
	 * adds the property and permission tabs.
	 */
	private int expandedWidth = 760;
	private int collapsedWidth = 460;
	private int expandedHeight = 750;
	private int collapsedHeight = 700;

	/**
	 * Queries the server for the current user's rights, then positions every component by
	 * absolute, resolution-scaled bounds and wires the listeners.
	 */
	private void layoutComponents() {
		if (resolution > WR) {
			resolution = WR;
		}
		// The four user lookups run only for a non-empty user name, since each is keyed by it.
		currentUser = JRClient.getCurrentUser(frame, serverUrl);
		if (currentUser != null && !currentUser.equals("")) { //$NON-NLS-1$
			try {
				isAdmin = JRClient.isAdminUser(frame, serverUrl, currentUser);
				referUsers = JRClient.getReferUsers(frame, serverUrl,
						currentUser);
				referRoles = JRClient.getReferRoles(frame, serverUrl,
						currentUser);
				referGroups = JRClient.getReferGroups(frame, serverUrl,
						currentUser);
			} catch (Exception e) {
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
			}
		}

		// With no layout manager, every child added below needs explicit bounds or it is not
		// shown.
		setLayout(null);
		getResolution();
		// Example: at resolution 72 the collapsed panel becomes 460*72/96 = 345 by 700*72/96 =
		// 525; at 96 it stays 460 by 700.
		setSize(collapsedWidth * resolution / WR, collapsedHeight
				* resolution / WR);

		dialog.setTitle(JCliResource.getMessage("CLI_MSG_101_DEPLOYMENTSETTINGS"));//$NON-NLS-1$
		setToolTipText(JCliResource
				.getMessage("CLI_MSG_101_DEPLOYMENTSETTINGS")); //$NON-NLS-1$

		resourceField.setText(resourcePath);
		resourceField.setEditable(false);

		// Some widths and heights, such as 120 and 20 here, are fixed pixels and are not scaled.
		fromFileLabel.setBounds(20 * resolution / WR, 10 * resolution
				/ WR, 120, 20);
		tfFrom.setBounds(20 * resolution / WR, 40 * resolution
				/ WR, (collapsedWidth - 125) * resolution / WR, 20);
		browseFromButton.setBounds((collapsedWidth - 100) * resolution
				/ WR, 40 * resolution / WR, 80 * resolution
				/ WR, 22);
		browseFromButton.setMargin(new Insets(2, 2, 2, 2));

		add(resourceLabel);
		add(resourceField);
		add(browseDirButton);
		add(fromFileLabel);
		add(tfFrom);
		add(browseFromButton);

		// selectAllBox is declared further down, but all field initializers run before the
		// constructor body, so it already exists here.
		selectAllBox.setBounds(20 * resolution / WR, 70 * resolution
				/ WR, 70 * resolution / WR, 30 * resolution
				/ WR);
		add(selectAllBox);
		// The listener is added before setSelected below, so that call can fire itemStateChanged;
		// rootNode is still null then, and setAllSelected changes nothing.
		selectAllBox.addItemListener(this);

		treeScrollPane.setBounds(20 * resolution / WR, 100 * resolution
				/ WR, 420 * resolution / WR, 440 * resolution
				/ WR);
		treeScrollPane.setPreferredSize(new Dimension(420 * resolution
				/ WR, 440 * resolution / WR));

		// Created here rather than in the constructor, so resetSelection, valueChanged and submit
		// rely on layoutComponents having run.
		permissionPanel = new DeployPermissionPanel(frame, serverUrl,
				resourcePath,isLC);
		propertyPanel.setEnable(false);
		tabPanel.add(JCliResource
				.getMessage("CLI_MSG_202_PROPERTIES"), //$NON-NLS-1$
				propertyPanel);
		tabPanel.add(JCliResource
				.getMessage("CLI_MSG_203_PERMISSIONS"), permissionPanel); //$NON-NLS-1$
		// Both tabs stay disabled until valueChanged sees a node selected.
		tabPanel.setEnabledAt(0, false);
		tabPanel.setEnabledAt(1, false);

		resourceLabel.setBounds(20 * resolution / WR,
				550 * resolution / WR, 120, 20);
		resourceField.setBounds(20 * resolution / WR, 580 * resolution
				/ WR, (collapsedWidth - 125) * resolution / WR, 20);
		browseDirButton.setBounds((collapsedWidth - 100) * resolution
				/ WR, 580 * resolution / WR, 80 * resolution
				/ WR, 22);
		browseDirButton.setMargin(new Insets(2, 2, 2, 2));
		moreOptionButton.setBounds(20 * resolution / WR, 630 * resolution
				/ WR, 120, 22);
		okButton.setBounds((collapsedWidth - 270) * resolution / WR,
				630 * resolution / WR, 80 * resolution / WR, 22);
		cancelButton.setBounds((collapsedWidth - 185) * resolution / WR,
				630 * resolution / WR, 80 * resolution / WR, 22);
		helpButton.setBounds((collapsedWidth - 100) * resolution / WR,
				630 * resolution / WR, 80 * resolution / WR, 22);
		// A blank or whitespace-only source path counts as absent and disables the actions that
		// need a tree.
		boolean hasFromFile = false;
		if (tfFrom.getText() != null && tfFrom.getText().trim().length() > 0) {
			hasFromFile = true;
		}
		selectAllBox.setSelected(hasFromFile);
		okButton.setEnabled(hasFromFile);
		moreOptionButton.setEnabled(hasFromFile);
		browseDirButton.setEnabled(hasFromFile);

		// All three key events go to onPathKey, so OK is disabled on every keystroke until a
		// reload enables it again.
		tfFrom.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				onPathKey(e);
			}

			public void keyReleased(KeyEvent e) {
				onPathKey(e);
			}

			public void keyTyped(KeyEvent e) {
				onPathKey(e);
			}

		});
		browseDirButton.addActionListener(this);
		browseFromButton.addActionListener(this);
		moreOptionButton.addActionListener(this);
		helpButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		add(treeScrollPane);
		add(helpButton);
		add(okButton);
		add(cancelButton);
		add(moreOptionButton);
	}

	/**
	 * Only Enter triggers validation and a reload; other keys just disable OK.
	 */
	private void onPathKey(KeyEvent e) {
		okButton.setEnabled(false);
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			String input = tfFrom.getText();
			if (!checkValidPath(input)) {
				JOptionPane.showMessageDialog(this, JCliResource
						.getMessage("CLI_MSG_107_PATHINVALID"), //$NON-NLS-1$
						"Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
				return;
			}
			if (tfFrom.getText() != deployTo) {
				// Clears the old selection, tabs and deploy lists before the tree is rebuilt.
				resetSelection();
			} else {
				return;
			}
			tfFrom.setToolTipText(tfFrom.getText());
			// The tree is rebuilt from tfFrom's current text through createTree.
			refreshTreeAfterInputPath(input);
		}
	}

	/**
	 * Applies design size w by h, moves the source row, target row and button row relative to h,
	 * then centres the dialog on the screen.
	 */
	private void resizeDialog(int w, int h) {
		// Resizing is turned on only while sizes are set and turned off again at the end.
		dialog.setResizable(true);
		setSize(w * resolution / WR, h * resolution / WR);
		dialog.setSize(w * resolution / WR, h * resolution / WR);

		tfFrom.setBounds(20 * resolution / WR, 40 * resolution
				/ WR, (w - 125) * resolution / WR, 20);
		browseFromButton.setBounds((w - 100) * resolution / WR,
				40 * resolution / WR, 80 * resolution / WR, 22);

		resourceLabel.setBounds(20 * resolution / WR,
				(h - 150) * resolution / WR, 120 * resolution
						/ WR, 20);
		// The target field's x is a fixed 20 pixels, while the label above it uses the scaled 20.
		resourceField.setBounds(20, (h - 120) * resolution / WR,
				(w - 125) * resolution / WR, 20);
		browseDirButton.setBounds((w - 100) * resolution / WR,
				(h - 120) * resolution / WR, 80 * resolution / WR,
				22);

		tabPanel.setBounds(260 * resolution / WR,
				(h - 600) * resolution / WR, 480 * resolution / WR,
				450 * resolution / WR);

		moreOptionButton.setBounds(20 * resolution / WR,
				(h - 70) * resolution / WR, 120 * resolution / WR,
				22);

		okButton.setBounds((w - 270) * resolution / WR,
				(h - 70) * resolution / WR, 80 * resolution / WR,
				22);
		cancelButton.setBounds((w - 185) * resolution / WR,
				(h - 70) * resolution / WR, 80 * resolution / WR,
				22);
		helpButton.setBounds((w - 100) * resolution / WR,
				(h - 70) * resolution / WR, 80 * resolution / WR,
				22);
		// Resets the tree to its collapsed bounds; the expand branch in actionPerformed sets its
		// own bounds after this call.
		treeScrollPane.setBounds(20 * resolution / WR, 100 * resolution
				/ WR, 420 * resolution / WR, 440 * resolution
				/ WR);

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dim = tk.getScreenSize();

		int dialogW = getWidth();
		int dialogH = getHeight();
		// Example: a 760 by 750 dialog on a 1920 by 1080 screen is placed at (580, 165).
		int locationX = (dim.width - dialogW) / 2;
		int locationY = (dim.height - dialogH) / 2;

		dialog.setSize(dialogW, dialogH);
		dialog.setLocation(locationX, locationY);
		dialog.setResizable(false);
	}

	/**
	 * Routes events from the buttons and from the tree's cell editor, which re-fires check-box
	 * clicks with itself as source.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == browseFromButton) {
			this.onBtnBrowseFrom(e);
		} else if (src == browseDirButton) {
			this.onBtnBrowseDir(e);
		} else if (src == cancelButton) {
			this.onBtnCancel(e);
		} else if (src == cellEditor) {
			onEditorChanged();
		} else if (src == okButton) {
			this.onBtnSubmit(e);
		} else if (src == helpButton) {
			this.onBtnHelp();
		} else if (src == moreOptionButton) {
			// The toggle state is kept only in the button text, compared with the localized "more"
			// label.
			if (moreOptionButton.getText().equalsIgnoreCase(
					JCliResource.getMessage("CLI_MSG_108_MOREOPTION"))) { //$NON-NLS-1$
				moreOptionButton.setText(JCliResource
						.getMessage("CLI_MSG_109_LESSOPTION")); //$NON-NLS-1$
				// resizeDialog runs first because it puts the tree back to collapsed bounds; the
				// narrower 230-wide tree is set after it.
				resizeDialog(expandedWidth, expandedHeight);
				treeScrollPane.setBounds(20 * resolution / WR,
						100 * resolution / WR, 230 * resolution
								/ WR, 490 * resolution / WR);
				treeScrollPane.setPreferredSize(new Dimension(230 * resolution
						/ WR, 490 * resolution / WR));
				tabPanel.setBounds(260 * resolution / WR, 100 * resolution
						/ WR, 480 * resolution / WR, 490
						* resolution / WR);
				// The tab pane is part of the panel only while expanded; the collapse branch
				// removes it.
				add(tabPanel);
			} else {
				moreOptionButton.setText(JCliResource
						.getMessage("CLI_MSG_108_MOREOPTION")); //$NON-NLS-1$
				remove(tabPanel);
				treeScrollPane.setBounds(20 * resolution / WR,
						100 * resolution / WR, 420 * resolution
								/ WR, 450 * resolution / WR);
				treeScrollPane.setPreferredSize(new Dimension(420 * resolution
						/ WR, 450 * resolution / WR));

				resizeDialog(collapsedWidth, collapsedHeight);
			}
			repaint();
			dialog.repaint();
			dialog.setVisible(true);
		}
	}

	/**
	 * Changes the flags of the nodes under the hidden root; updateUI makes the tree repaint the
	 * new check states.
	 */
	private void setAllSelected(boolean isSelected) {
		if (rootNode != null) {
			setDescendantsEnabled(rootNode, isSelected);
			resourceTree.updateUI();
		}
	}

	/**
	 * Sets the enabled flag on the node's children and recurses further down the subtree.
	 */
	private void setDescendantsEnabled(DeployNodeInfo node, boolean isSelected) {
		Enumeration cen = node.children();
		if (cen != null) {
			while (cen.hasMoreElements()) {
				DeployNodeInfo cnode = (DeployNodeInfo) cen.nextElement();
				cnode.setEnabled(isSelected);
				Enumeration cn = node.children();
				if (cn != null) {
					while (cn.hasMoreElements()) {
						setDescendantsEnabled((DeployNodeInfo) cn
								.nextElement(), isSelected);
					}
				}
			}
		}
	}

	/**
	 * With b true an invalid path stops with an error; otherwise deployTo records the path and the
	 * tree is rebuilt.
	 */
	protected void onBtnLoadTree(boolean b) {
		String path = tfFrom.getText();
		if (b) {
			if (!checkValidPath(path)) {
				tfFrom.setText(path);
				okButton.setEnabled(deployType == 2);
				JOptionPane.showMessageDialog(this, JCliResource
						.getMessage("CLI_MSG_107_PATHINVALID"), //$NON-NLS-1$
						"Error", JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
				return;
			}
		}
		deployTo = path;
		// Only the file name is passed on, but createTree reads the full path from tfFrom.
		refreshTreeAfterInputPath(new File(deployTo).getName());
	}

	protected void onBtnHelp() {
		JHelp.helpLink(30010);
	}

	public boolean isDeployLocal(String deployUrl) {
		boolean isLocal = false;
		try {
			URL named = new URL(deployUrl);
			String host = named.getHost();
			if (InetAddress.getLocalHost().equals(InetAddress.getByName(host))
					|| host
							!= null
							&& (host.equals("localhost") || host.equals("127.0.0.1"))) { //$NON-NLS-1$ //$NON-NLS-2$
				isLocal = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return isLocal;
	}

	/**
	 * Runs the state listener, validates, stores the current tabs into the selected node, gathers
	 * the enabled nodes' properties, adds the jrs.* keys and deploys; returns true only when the
	 * deploy request succeeds.
	 */
	public boolean onBtnSubmit(ActionEvent e) {
		if (stateListener != null) {
			stateListener.checkCatalogState(deployCats);
			stateListener.checkReportState(deployRpts);
		}
		resourcePath = resourceField.getText();
		if (!validateInput()) {
			return false;
		}

		Hashtable param = new Hashtable();

		// The tabs are saved only on a selection change, so the selected node's last edits must be
		// copied in here before collectProperties reads the tree.
		if (selectedNode != null) {
			permissionPanel.getState(selectedNode.getProp());
			propertyPanel.getState(selectedNode);
		}

		collectProperties(rootNode, param);
		// Empty when no enabled node below the root added any property.
		if (param.isEmpty()) {
			JOptionPane.showMessageDialog(this,
					"You should select at least one node to published.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		param.put("jrs.path", CSUtil.replWithEsc(resourcePath)); //$NON-NLS-1$
		String localFile = null;
		// If the canonical path cannot be resolved, the error is shown and localFile stays null
		// for the rest of the submission.
		File file = new File(tfFrom.getText());
		try {
			localFile = file.getCanonicalPath();
		} catch (IOException e1) {
			JDebug.WARNING(e1);
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
		param.put("jrs.deploy_from_file", CSUtil.replWithEsc(localFile)); //$NON-NLS-1$
		param.put("jrs.deploy_type", String.valueOf(deployType)); //$NON-NLS-1$

		// Tells deploy whether the server can read the source path itself or the files must be
		// uploaded.
		param.put("jrs.is_deploy_locally", String.valueOf(isDeployLocal(serverUrl))); //$NON-NLS-1$

		try {
			deploy(frame, serverUrl, param);
		} catch (Exception e1) {
			JDebug.WARNING(e1);
			String msg = e1.getMessage();
			// Replaces known server messages with friendlier text.
			if (msg.indexOf("Create folder failed") != -1) {
				msg = "Publish resource failed,\r\n"
						+ "please input valid resource name and existing real path to try again.";

			} else if (msg.indexOf("Invalid resource name") != -1) {
				// Example: "Error: Invalid resource name: a*b\n..." gives start 7; the name is cut
				// from 7 + 22 up to the newline, so the dialog reads "Invalid resource name: a*b.
				// " followed by the allowed-character hint. A message that starts with the phrase
				// has start 0 and gets only the hint.
				int start = msg.indexOf("Invalid resource name");
				int end = msg.indexOf("\n", start);
				String regx = "\nThe resource name can only contain: letter, digit, whitespace, '_', '-', '.', '(' and ')'.";
				StringBuffer sb = new StringBuffer();
				sb.append("Invalid resource name");
				if (start > 0 && end > 0) {
					sb
							.append(": ")
							.append(
									msg.substring(
											start
													+ "Invalid resource name:"
															.length(), end).trim())
							.append(". ").append(regx);
				} else {
					sb.append(". ").append(regx);
				}
				msg = sb.toString();
			}
			JOptionPane.showMessageDialog(this, msg, "Error", //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// deploy has replaced param's contents with its result, and it always stores this key, as
		// "false" when the server sent no header.
		boolean isDeployMutilCat = CSUtil.getBoolean(param.get(
				"isDeployMutilCat").toString(), false);
		if (isDeployMutilCat) {
			JOptionPane.showMessageDialog(this, JCliResource
					.getMessage("CLI_MEG_122_MUTILCAT"), "Message",
					JOptionPane.WARNING_MESSAGE);
		}
		// noLiveLicense is the static flag deploy sets from the response headers.
		if (noLiveLicense && isDesignerDeploy) {
			JOptionPane.showMessageDialog(this, JCliResource
					.getMessage("CLI_MSG_112_HASNOLIVELICENSE"),
					"JReport Designer", JOptionPane.WARNING_MESSAGE);
		}
		if (!isDesignerDeploy) {
			int i = JOptionPane.showConfirmDialog(this, JCliResource
					.getMessage("CLI_MSG_100_DEPLOYFINISHED"), "Message",
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// Any answer other than Yes closes the dialog; Yes keeps it open for another
			// deployment.
			if (i != JOptionPane.YES_OPTION) {
				dialog.dispose();
			}
		}
		return true;
	}

	/**
	 * Walks the tree depth-first; an unchecked node skips its whole subtree, and the node passed
	 * in adds nothing of its own, so for rootNode only descendants contribute.
	 */
	private void collectProperties(DeployNodeInfo parent, Hashtable ret) {
		if (parent != null) {
			Enumeration cen = parent.children();
			if (cen != null) {
				while (cen.hasMoreElements()) {
					DeployNodeInfo cninfo = (DeployNodeInfo) cen.nextElement();
					if (cninfo.isEnabled()) {
						cninfo.getProperties(ret);
						collectProperties(cninfo, ret);
					}
				}
			}
		}
	}

	/**
	 * Checks server write permission on the target first, then that a target is set, then either
	 * the local source or the selected node's resource name.
	 */
	private boolean validateInput() {
		resourcePath = resourceField.getText();
		try {
			// Any server error during the permission check also rejects the input.
			if (!JRClient.checkPermission(frame, serverUrl, currentUser,
					resourcePath, "jrs.write")) {
				String msg = "Not allowed write to " + resourcePath + ".";
				JOptionPane.showMessageDialog(frame, msg,
						"Warning", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (Exception e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		if (resourcePath != null && resourcePath.trim().length() != 0) {
			// With no node selected, or with the root selected under deployType 4 or 5, the source
			// on disk is checked; otherwise the selected node must have a resource name.
			if (deployType != 2
					&& (selectedNode == null || (selectedNode.isRoot() && (deployType == 4 || deployType == 5)))) {
				File file = new File(tfFrom.getText());
				boolean b = true;
				if (!file.exists()) {
					JOptionPane.showMessageDialog(this,
							"The selected file is not exists.", "Message",
							JOptionPane.ERROR_MESSAGE);

				} else if (deployType == 0
						&& CSUtil.isOrdinaryReportFile(file.getPath())) {
					b = false;
				} else if (deployType == 1
						&& CSUtil.isCatalogFile(file.getPath())) {
					b = false;
				}
				// For every deployType except 0 and 1, the source must be a directory.
				if (deployType != 1
						&& deployType != 0 && !file.isDirectory()) {
					b = false;
				}
				if (!b) {
					JOptionPane.showMessageDialog(this, "Invalid file type.",
							"Message", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				if (propertyPanel.isResNameNull()) {
					JOptionPane.showMessageDialog(this,
							"Resource name can't be null.", "Message",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		} else {
			JOptionPane.showMessageDialog(this,
					"Plese select the resource path.", "Message",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Runs after a check-box toggle: the selected node's new flag is pushed to its subtree and its
	 * ancestors, and the tabs are enabled to match.
	 */
	private void onEditorChanged() {
		if (resourceTree != null) {
			selectionPath = resourceTree.getSelectionPath();
			selectedNode = (DeployNodeInfo) selectionPath
					.getLastPathComponent();
			if (selectedNode != null) {
				propagateEnabledDown(selectedNode, selectedNode.isEnabled());
				propagateEnabledUp(selectedNode, selectedNode.isEnabled());
				permissionPanel.setEnable(selectedNode.isEnabled());
				// For the root under deployType 4 or 5 the property tab stays disabled even when
				// the root is checked.
				propertyPanel.setEnable(selectedNode.isEnabled()
						&& (!selectedNode.isRoot() || (deployType != 4 && deployType != 5)));
			} else {
				resetSelection();
			}
			resourceTree.updateUI();
		}
	}

	/**
	 * Gives every descendant the same flag and updates the deploy lists for each visited node,
	 * deepest first.
	 */
	private void propagateEnabledDown(DeployNodeInfo node, boolean isEnabled) {
		if (node != null) {
			Enumeration cen = node.children();
			if (cen != null) {
				while (cen.hasMoreElements()) {
					DeployNodeInfo cnode = (DeployNodeInfo) cen.nextElement();
					if (cnode != null) {
						cnode.setEnabled(isEnabled);
						propagateEnabledDown(cnode, isEnabled);
					}
				}
			}
			updateDeployLists(node);
		}
	}

	private void propagateEnabledUp(DeployNodeInfo node, boolean isEnabled) {
		if (node != null) {
			DeployNodeInfo parent = (DeployNodeInfo) node.getParent();
			if (parent != null) {
				// Ancestors are only ever turned on: a checked child enables its parent, while an
				// unchecked child leaves the parent as it was. Example: unchecking the last
				// checked report in folder F keeps F checked.
				parent.setEnabled(parent.isEnabled() | node.isEnabled());
				propagateEnabledUp(parent, parent.isEnabled());
			}
			updateDeployLists(node);
		}
	}

	/**
	 * Adds or removes one node's path in the report or catalog list to match its flag; the
	 * contains checks prevent duplicates, and node types other than 0 and 2 are ignored.
	 */
	private void updateDeployLists(DeployNodeInfo node) {
		String path = node.getFullPath();
		if (!node.isEnabled()) {
			if (node.getNodeType() == 0) {
				deployRpts.removeElement(path);
			} else if (node.getNodeType() == 2) {
				deployCats.removeElement(path);
			}

		} else {
			if (node.getNodeType() == 0
					&& !deployRpts.contains(path)) {
				deployRpts.addElement(path);
			} else if (node.getNodeType() == 2
					&& !deployCats.contains(path)) {
				deployCats.addElement(path);
			}
		}
	}

	protected void onBtnCancel(ActionEvent e) {
		resourceTree = null;
		dialog.dispose();
	}

	/**
	 * If writing to the current target is denied or cannot be checked, the target falls back to
	 * the top folder (or /COMPONENT_LIB for LC) before the folder picker opens.
	 */
	private void onBtnBrowseDir(ActionEvent e) {
		try {
			if (!JRClient.checkPermission(frame, serverUrl, currentUser,
					resourcePath, "jrs.write")) {
				String msg = "Not allowed write to " + resourcePath + ".";
				JOptionPane.showMessageDialog(frame, msg, 
						"Warning", JOptionPane.ERROR_MESSAGE);
				if (isLC)
					resourcePath = "/COMPONENT_LIB";
				else
					resourcePath = "/";
				resourceField.setText(resourcePath);
			}
		} catch (Exception ex) {
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(frame, ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			if (isLC)
				resourcePath = "/COMPONENT_LIB";
			else
				resourcePath = "/";
			resourceField.setText(resourcePath);
		}

		// The picker opens after the current button event has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DeployToDirDlg dialog = new DeployToDirDlg(frame, serverUrl,
						resourcePath, null, isDesignerDeploy,isLC);
				dialog
						.setTitle(JCliResource.getDlgText("CliOpenDirDlg",
								"Title")); //$NON-NLS-1$ //$NON-NLS-2$
				dialog.show();
				dialog.toFront();

				if (!dialog.isCancel()) {
					// The field shows the unescaped form while resourcePath keeps the picker's raw
					// value.
					String path = CSUtil.convertEscapes(dialog.getDirectory());
					resourceField.setText(path);
					// Node target paths and tab states are recomputed only when the folder
					// actually changed.
					if (!resourcePath.equals(dialog.getDirectory())) {
						resourcePath = dialog.getDirectory();
						propagateDeployTo();
						if (selectedNode != null) {
							propertyPanel.setState(selectedNode);
						}
						// The non-short-circuit & evaluates both sides; the permission panel stays
						// enabled only if it already was and the new target allows refer access.
						permissionPanel.setEnable(permissionPanel.isEnabled()
								& hasReferAccess());
						tabPanel.setEnabledAt(1, (hasReferAccess()
								& selectedNode != null));
					}
				}
			}
		});
	}

	/**
	 * The chooser starts at the typed path, else at deployTo, else at the initial source path;
	 * with all three null JFileChooser opens the user's default directory.
	 */
	protected void onBtnBrowseFrom(ActionEvent e) {
		String curDirStr = tfFrom.getText();
		if (curDirStr == null || curDirStr.trim().length() == 0) {
			if (deployTo != null) {
				curDirStr = deployTo;
			} else if (initialFromPath != null) {
				curDirStr = initialFromPath;
			}
		}
		JFileChooser chooser = new JFileChooser(curDirStr);
		chooser.setDragEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selected = chooser.getSelectedFile();
			if (selected.getPath() != deployTo) {
				// Drops the previous tree, selection and deploy lists before loading the newly
				// chosen directory.
				resetSelection();
			} else {
				return;
			}
			deployTo = selected.getPath();
			tfFrom.setText(deployTo);
			tfFrom.setToolTipText(deployTo);
			refreshTreeAfterInputPath(tfFrom.getText());
		}
	}

	public void setFromText(String path) {
		this.tfFrom.setText(path);
		this.deployTo = path;
		// OK is enabled without checking that the path exists.
		okButton.setEnabled(true);

	}

	public String getDeployPath() {
		return tfFrom.getText();
	}

	/**
	 * Builds a new JTree on every load; when buildRootNode leaves rootNode null the model is null
	 * and the tree shows nothing.
	 */
	public void createTree() {
		treeScrollPane.updateUI();
		buildRootNode();
		DefaultTreeModel model = null;
		if (rootNode != null) {
			model = new DefaultTreeModel(rootNode);
		}
		resourceTree = new JTree(model);
		resourceTree.setShowsRootHandles(true);
		resourceTree.setEditable(true);
		// The root is hidden, so its children appear as top-level rows; the root handles give them
		// expand toggles.
		resourceTree.setRootVisible(false);
		resourceTree.setCellRenderer(new SelectTreeCellRenderer());
		// The tree is editable so that clicks reach this check-box editor.
		cellEditor = new SelectTreeCellEditor();
		cellEditor.addActionListener(this);
		resourceTree.setCellEditor(cellEditor);
		treeScrollPane.setViewportView(resourceTree);
		resourceTree.addTreeSelectionListener(this);
	}

	/**
	 * The root is a folder-type node for the source directory; its target stays null except for
	 * deployType 3, so top-level children take the target field text directly.
	 */
	private void buildRootNode() {
		rootNode = null;
		String rootDir = tfFrom.getText();
		if (rootDir == null || rootDir.trim().length() <= 0) {
			return;
		}
		File file = new File(tfFrom.getText());
		if (!file.exists() || !file.isDirectory()) {
			return;
		}
		rootNode = new DeployNodeInfo(file.getName(), 3);
		rootNode.setDeployTo(null);
		if (deployType == 3) {
			rootNode.setDeployTo(resourceField.getText());
		}
		loadChildNodes(rootNode, tfFrom.getText());
	}

	/**
	 * Always accepts directories and catalogs; then accepts LC files when isLC is set, and reports
	 * otherwise.
	 */
	class ReportRscFilter implements FileFilter {

		/**
		 * Any .wls report counts as a designer report; for others the second element of the
		 * report's logic properties gives the answer.
		 */
		private boolean isDesignerReport(String rptfile) {
			if (!CSUtil.isReportFile(rptfile)) {
				return false;
			}
			if (rptfile.toLowerCase().endsWith(".wls")) {
				return true;
			}
			Object[] properties = JReportUtil.getReportLogicProperties(rptfile);
			return (Boolean) properties[1];
		}

		/**
		 * In designer mode, designer reports are dropped unless ReportEnv reports a live
		 * environment; the final test keeps only names whose Env file type code is 6.
		 */
		private boolean acceptReport(String name) {
			if (name == null) {
				return false;
			}
			// if there are designer reports,they can not be deployed
			if (isDesignerDeploy) {
				if (!ReportEnv.isLive() && isDesignerReport(name)) {
					return false;
				}
			} else {
				// server reports
				if (name.endsWith("*.wls")) {
					return false;
				}
			}
			return Env.getFileType(name) == 6;
		}
		
		private boolean isLCFileAccepted(String name) {
			return CSUtil.isLCFile(name);
		}
		public boolean accept(File pathname) {

			if (pathname.isDirectory()
					|| CSUtil.isCatalogFile(pathname.getPath()) ) {
				return true;
			}
			if (isLC && isLCFileAccepted(pathname.getPath())) 				
				return true;
			if (!isLC && acceptReport(pathname.getPath())) 				
				return true;			
			return false;
		}
	}

	/**
	 * Lists the filtered entries, sorts them by kind and adds nodes in a fixed order: catalogs,
	 * reports, LC files, then folders, each folder loaded recursively. Paths are also appended to
	 * the shared deploy vectors, which are not cleared here.
	 */
	private void loadChildNodes(DeployNodeInfo fparent, String dir) {
		File sourceDir = new File(dir);
		Vector folders = new Vector();
		Vector catalogs = new Vector();
		Vector reports = new Vector();
		Vector lcFiles = new Vector(); //for LC
		if (sourceDir.exists() && sourceDir.isDirectory()) {
			File[] files = sourceDir.listFiles(new ReportRscFilter());
			File fn = null;
			String path = null;
			// The exists and isDirectory checks above come before listFiles, which returns null
			// for a path that is not a directory.
			for (int i = 0; i < files.length; i++) {
				fn = files[i];
				path = fn.getPath();
				if (fn.isDirectory()) {
					deployFolders.addElement(path);
					folders.addElement(path);
				}
				// The else-if chain puts each file in at most one kind; directories are handled by
				// the separate check above.
				if (CSUtil.isOrdinaryReportFile(path)) {
					deployRpts.addElement(path);
					reports.addElement(path);
				} else if (CSUtil.isCatalogFile(path)) {
					deployCats.addElement(path);
					catalogs.addElement(path);
				}
				//for LC
				else if (CSUtil.isLCFile(path)) {
					deployLCs.addElement(path);
					lcFiles.addElement(path);
				}
			}

			// Each kind is sorted on its own, so the kinds never interleave in the tree. Example:
			// a folder "x", a catalog and a report give nodes in the order catalog, report, x.
			folders = QuickSort.sort(folders, true);
			reports = QuickSort.sort(reports, true);
			catalogs = QuickSort.sort(catalogs, true);
			//for LC
			lcFiles = QuickSort.sort(lcFiles, true);

			DeployNodeInfo deployNodeInfo = null;
			Enumeration en = catalogs.elements();
			while (en.hasMoreElements()) {
				addFileNode(fparent, (String) en.nextElement(), 2);
			}
			//add catalog nodes done

			en = reports.elements();
			while (en.hasMoreElements()) {
				addFileNode(fparent, (String) en.nextElement(), 0);
			}
			//add reports done

			//for LC
			en = lcFiles.elements();
			while (en.hasMoreElements()) {
				addFileNode(fparent, (String) en.nextElement(), 4);
			}

			int nodeType = 3;
			en = folders.elements();
			String fp = null;
			File f = null;
			while (en.hasMoreElements()) {
				fp = (String) en.nextElement();
				deployNodeInfo = null;
				f = new File(fp);
				deployNodeInfo = new DeployNodeInfo(f, nodeType);
				// A listed folder whose path equals the directory being loaded, ignoring case, is
				// skipped.
				if (deployNodeInfo != null
						&& !fp.equalsIgnoreCase(dir)) {
					fparent.add(deployNodeInfo);
					// Example: a parent with target /reports and resource name east gives the
					// child the target /reports/east; under a root with a null target the child
					// takes the target field text.
					if (fparent.getDeployTo() == null) {
						deployNodeInfo.setDeployTo(resourceField.getText());
					} else {
						deployNodeInfo.setDeployTo(makePath(fparent
								.getDeployTo(), fparent.getResourceName(), "/")); //$NON-NLS-1$
					}

					loadChildNodes(deployNodeInfo, fp);
				}
				fp = null;
				f = null;
			}
		}
	}

	/**
	 * Adds one file node under fparent and gives it a target path by the same rule as folder
	 * nodes.
	 */
	private void addFileNode(DeployNodeInfo fparent, String path, int childType) {
		DeployNodeInfo deployNodeInfo;
		deployNodeInfo = null;
		File f = new File(path);
		deployNodeInfo = new DeployNodeInfo(f, childType);
		if (deployNodeInfo != null) {
			fparent.add(deployNodeInfo);
			if (fparent.getDeployTo() == null) {
				deployNodeInfo.setDeployTo(resourceField.getText());
			} else {
				deployNodeInfo.setDeployTo(makePath(fparent.getDeployTo(),
						fparent.getResourceName(), "/")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Example: ("/", "a", "/") gives "/a" and ("/x", "a", "/") gives "/x/a"; parent must not be
	 * null.
	 */
	public static String makePath(String parent, String name, String sep) {
		if (parent.endsWith(sep)) {
			return parent + name;
		} else {
			return parent + sep + name;
		}
	}

	/**
	 * Clears the selection, both tabs and all four deploy lists; the old JTree stays in the
	 * viewport until createTree replaces it, and its events are ignored because resourceTree is
	 * null.
	 */
	private void resetSelection() {
		selectedNode = null;
		treeScrollPane.updateUI();
		permissionPanel.clear();
		propertyPanel.clear();

		tabPanel.setEnabledAt(0, false);
		tabPanel.setEnabledAt(1, false);

		deployRpts.removeAllElements();
		deployCats.removeAllElements();
		deployFolders.removeAllElements();
		deployLCs.removeAllElements();		
		resourceTree = null;
	}

	/**
	 * On a move to another node, the previous node's tab edits are validated and stored, then the
	 * new node's state is loaded into the tabs.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (resourceTree != null) {
			TreePath selectionPath = this.resourceTree.getSelectionPath();
			if (selectionPath != null) {
				DeployNodeInfo curnode = (DeployNodeInfo) selectionPath
						.getLastPathComponent();
				if (curnode != null && curnode != selectedNode) {
					tabPanel.setEnabledAt(0, true);
					// If the property panel holds an invalid name for the previous node, an error
					// is shown and that node's edits are not stored.
					if (!this.propertyPanel.isValidResName() && selectedNode != null
							&& (!selectedNode.isRoot() || (deployType != 4 && deployType != 5))) {
						JOptionPane.showMessageDialog(frame,
								"Invalid resource name.", "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						if (selectedNode != null) {
							String oldName = selectedNode.getResourceName();
							propertyPanel.getState(selectedNode);
							// A renamed node changes the target paths under it: the root
							// re-targets the whole tree, any other node only its own subtree.
							if (!oldName.equals(selectedNode.getResourceName())) {
								if (selectedNode.isRoot()) {
									propagateDeployTo();
								} else {
									propagateDeployPath(selectedNode);
								}
							}
							permissionPanel.getState(selectedNode.getProp());
						}
					}
					this.selectedNode = curnode;
					// The root under deployType 4 or 5 gets blank, disabled tabs.
					if (selectedNode != null
							&& selectedNode.isRoot()
							&& (deployType == 4 || deployType == 5)) {
						propertyPanel.clear();
						propertyPanel.setEnable(false);
						this.permissionPanel.clear();
						permissionPanel.setEnable(false);
					} else {
						propertyPanel.setState(selectedNode);
						this.permissionPanel.setState(selectedNode);
						// The permission tab follows hasReferAccess, which depends on the target
						// path and the user's refer users and roles.
						tabPanel.setEnabledAt(1, hasReferAccess());
						permissionPanel.setEnable(hasReferAccess());
					}
				} else if (curnode == null) {
					this.propertyPanel.clear();
					this.permissionPanel.clear();
				}
			}
		}
	}

	/**
	 * Gives each top-level node the current target folder and recomputes all deeper targets from
	 * it.
	 */
	private void propagateDeployTo() {
		if (rootNode != null) {
			Enumeration en = rootNode.children();
			if (en != null) {
				while (en.hasMoreElements()) {
					DeployNodeInfo cn = (DeployNodeInfo) en.nextElement();
					cn.setDeployTo(resourcePath);
					propagateDeployPath(cn);
				}
			}
		} else {
			rootNode.setDeployTo(resourcePath);
			propagateDeployPath(rootNode);
		}
	}

	/**
	 * Each child's target is the parent's target joined with the parent's resource name. Example:
	 * parent target /reports and name q1 give /reports/q1 for every child, and their children get
	 * /reports/q1/<child name>.
	 */
	private void propagateDeployPath(DeployNodeInfo parent) {
		if (parent != null) {
			Enumeration en = parent.children();
			if (en != null) {
				while (en.hasMoreElements()) {
					DeployNodeInfo cn = (DeployNodeInfo) en.nextElement();
					cn.setDeployTo(makePath(parent.getDeployTo(), parent
							.getResourceName(), "/")); //$NON-NLS-1$
					propagateDeployPath(cn);
				}
			}
		}
	}

	public JTabbedPane getTabPanel() {
		return this.tabPanel;
	}

	public JTree getResTree() {
		return resourceTree;
	}

	public DeployNodeInfo getSelectNode() {
		return selectedNode;
	}

	public void setIsDesignerDeploy(boolean isDesignerDeploy) {
		DeploySettingPanel.isDesignerDeploy = isDesignerDeploy;
	}

	/**
	 * One panel and one check box are reused for every row; each call resets them for the node
	 * being painted.
	 */
	class SelectTreeCellRenderer implements TreeCellRenderer {
		protected JPanel panel = null;

		protected JCheckBox checkBox = null;

		public SelectTreeCellRenderer() {
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			checkBox = new JCheckBox(""); //$NON-NLS-1$
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			DeployNodeInfo node = (DeployNodeInfo) value;
			DeployNodeInfo parent = (DeployNodeInfo) node.getParent();
			// The check box icon is replaced by a three-state icon computed from the subtree, so a
			// folder can show a half-checked state.
			checkBox.setSelected(node.isEnabled());
			checkBox.setEnabled(true);
			checkBox.setVisible(true);
			
			DefaultMutableTreeNode treedmt = (DefaultMutableTreeNode) value;
			int selectionState = checkSelectionState(node);
			if (treedmt != null) {
				checkBox.setIcon(selectionIcon(selectionState));
			}
			// When the root is painted, the select-all box gets the same icon.
			if (treedmt.isRoot()) {
				selectAllBox.setIcon(selectionIcon(selectionState));
			}
			// The panel is emptied and refilled so it holds exactly the check box and a new label
			// on every call.
			panel.setLayout(new BorderLayout());
			panel.removeAll();
			JLabel label = new JLabel(node.isRoot() ? node.getFullPath() : node
					.getFileName());
			label.setIcon(iconForType(node.getNodeType(), expanded));

			panel.add(checkBox, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);

			panel.setForeground(tree.getForeground());
			if (selected) {
				panel.setBackground(new Color(0xA6CAF0));
				checkBox.setBackground(new Color(0xA6CAF0));
			} else {
				panel.setBackground(tree.getBackground());
				checkBox.setBackground(tree.getBackground());
			}
			return panel;
		}

		// 0 = none selected, 1 = all selected, 2 = partly selected
		public int checkSelectionState(DeployNodeInfo node) {
			int state = 0;
			if (node.getChildCount() == 0) {
				if (node.isEnabled())
					state = 1;
				return state;
			}
			for (int i = 0; i < node.getChildCount(); i++) {
				int newState = checkSelectionState((DeployNodeInfo) node
						.getChildAt(i));
				if (i == 0) {
					state = newState;
					continue;
				}
				if (state != newState) {
					state = 2;
					break;
				}
			}
			return state;
		}

		/**
		 * Types 0 and 4 share the report icon; any type not listed gets no icon.
		 */
		private ImageIcon iconForType(int nodeType, boolean expanded) {
			ImageIcon icon = null;
			switch (nodeType) {
			case 3:
				icon = folderIcon;
				break;
			case 0:
				icon = reportIcon;
				break;				
			case 4:
				icon = reportIcon;
				break;
			case 2:
				icon = catalogIcon;
				break;
			}
			return icon;
		}
	}

	/**
	 * Reference resolution that all design coordinates assume; positions are scaled by resolution
	 * / WR.
	 */
	public static final int WR = 96;

	/**
	 * Alternative value returned by getResolution when the Windows look and feel is not active.
	 */
	public static final int UR = 106;

	/**
	 * Returns WR only when the exact Windows look-and-feel class is installed, otherwise UR.
	 */
	public int getResolution() {
		int resolution = WR;
		if (!UIManager.getLookAndFeel().getClass().getName().equals(
				"com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) //$NON-NLS-1$
			resolution = UR;
		return resolution;
	}

	/**
	 * Static result flag: reset at the start of each deploy and read by onBtnSubmit afterwards.
	 */
	private static boolean noLiveLicense = false;

	/**
	 * For a local server only the source path is sent; otherwise, for every deployType except 2,
	 * the files are uploaded first and the returned key goes with the request. It then posts every
	 * param entry form-encoded as an import command and reuses param to return the multi-catalog
	 * flag.
	 */
	private static void deploy(Frame frame, String serverUrl, Hashtable param)
			throws IOException, JRResponseException {
		noLiveLicense = false;

		boolean deployLocally = CSUtil.getBoolean((String) param
				.get("jrs.is_deploy_locally"), false);
		String localFile = (String) param.get("jrs.deploy_from_file");
		int deploy_type = CSUtil.parseInt((String) param.get("jrs.deploy_type"));
		// Removes any key left in the table before a new one may be added.
		param.remove("jrs.deploy_key");
		param.put("FileSeparator", File.separator);
		if (deployLocally) {
			param.put("jrs.deploy_from_file", localFile);
		} else if (localFile != null && localFile.trim().length() > 0
				&& deploy_type != 2) {
			// An empty parent dir makes the relative entry paths start at File.separator.
			String deploy_key = deployFolders(frame, serverUrl, localFile,
					param, "", null);
			param.put("jrs.deploy_key", deploy_key);
		}
		param.put("jrs.cmd", "jrs.import_resource");
		param.put("jrs.is_plain", "true");
		HttpURLConnection conn = (HttpURLConnection) new jet.net2.URL(
				new URL(serverUrl)).openConnection();
		conn.setRequestMethod("POST"); //$NON-NLS-1$
		setUserAgent(conn);
		conn.setRequestProperty("jrs.cmd", "jrs.import_resource");
		conn
				.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
		conn.setDoOutput(true);

		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn
				.getOutputStream()));
		String query_string = CSUtil.makeNoHeadQuery(param);
		out.write(query_string);
		out.close();
		// Throws for an error response, so param is cleared only after a successful import.
		jet.client.api.APIUtil.checkResponseOK(conn);

		param.clear();
		if (isDesignerDeploy && ReportEnv.isLive()) {
			String isLive = conn.getHeaderField("isLive");
			String hasDeployLive = conn.getHeaderField("hasDeployLive");
			// Set only in designer mode with a live environment, when the server says it is not
			// live but has live deployment.
			if (!CSUtil.getBoolean(isLive, false) && hasDeployLive != null
					&& CSUtil.getBoolean(hasDeployLive, false)) {
				noLiveLicense = true;
			}
		}
		String isDeployMutilCat = conn.getHeaderField("isDeployMutilCat");
		param.put("isDeployMutilCat", isDeployMutilCat == null ? "false" : isDeployMutilCat);
		JRClient.close(conn);
	}

	/**
	 * The top-level call asks the server to create a folder and receives two lines: the second is
	 * the upload directory used for every file, the first is returned as the deploy key. Recursive
	 * calls pass the upload directory on and return null.
	 */
	private static String deployFolders(Frame frame, String serverUrl,
			String fromFolderPath, Hashtable param, String parentDir, 
			String deployKey) throws IOException, JRResponseException {
		System.gc();
		Vector rets = null;
		if (deployKey == null || deployKey.trim().length() == 0) {
			rets = deployLCs("CreateFolder", serverUrl, null, null, null);
			if (rets != null) {
				deployKey = (String) rets.get(1);
			}
		}
		if (deployKey != null) {
			String realDir = deployKey;
			String localDir = CSUtil.convertEscapes(fromFolderPath);
			File folder = new File(localDir);
			if (folder != null && folder.exists()) {
				File[] files = folder.listFiles();
				// Example with / as File.separator: parentDir "" starts at "/", so file a becomes
				// "/a", folder sub becomes "/sub", and its file b becomes "/sub/b".
				String relaPath = parentDir == null || parentDir.trim().length() == 0 ? File.separator
						: parentDir;
				relaPath = relaPath.trim();
				File fn = null;
				for (int i = 0; i < files.length; i++) {
					fn = files[i];
					String relaPathTmp = makePath(relaPath, fn.getName(),
							File.separator);

					// Node properties are looked up under "jrs.node_prop$" plus the escaped
					// relative path; an empty result means the node was not collected.
					Hashtable nodeProps = CSUtil.parseQuery((String) param
							.get("jrs.node_prop$"
									+ CSUtil.replWithEsc(relaPathTmp)));
					boolean selected = nodeProps.isEmpty() ? false : true;
					// Subfolders are entered only when they have properties; each plain file in a
					// visited folder is uploaded.
					if (fn.isDirectory()) {
						if (selected) {
							deployFolders(frame, serverUrl, fn.getPath(), param,
									relaPathTmp, deployKey);
						}
					} else {
						int nodeType = CSUtil.parseInt((String) nodeProps
								.get("jrs.node_type"), 0);
						// For a catalog node with an existing Catalog_New_Path, that file's
						// content is uploaded under the original entry name.
						if (nodeType == 2) {
							String newPath = (String) nodeProps
									.get("Catalog_New_Path");
							if (newPath != null) {
								File file = new File(newPath);
								if (file.exists()) {
									fn = file;
								}
							}
						}
						deployLCs("ReadFile", serverUrl, fn, relaPathTmp,
								realDir);
					}
					nodeProps.clear();
					nodeProps = null;
					fn = null;
				}
			}
		}
		if (rets == null) {
			return null;
		} else {
			return (String) rets.get(0);
		}
	}

	/**
	 * Sends one request per call. CreateFolder returns the first two response lines; ReadFile
	 * sends one file as a single zip entry under the command header followed by the deploy key and
	 * returns null. A null command returns null without connecting.
	 */
	private static Vector deployLCs(String deployUploadCmd, String serverUrl,
			File file, String entryName, String deployKey) throws IOException {
		if (deployUploadCmd == null)
			return null;
		System.gc();

		HttpURLConnection conn = (HttpURLConnection) new jet.net2.URL(
				new URL(serverUrl)).openConnection();
		conn.setRequestMethod("POST"); //$NON-NLS-1$
		setUserAgent(conn);
		BufferedInputStream in = null;

		String boundary = "-----------------------------"
				+ Long.toHexString(System.currentTimeMillis());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary.substring(2));
		conn.setDoOutput(true);

		FileInputStream fi = null;
		deployUploadCmd = deployUploadCmd.trim();
		if (deployUploadCmd.equalsIgnoreCase("CreateFolder")) {
			conn.setRequestProperty("DeployUploadCmd", deployUploadCmd);
			// Reading the response sends the request, so the command header has to be set just
			// before this.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			Vector ret = new Vector();
			ret.add(0, reader.readLine());
			ret.add(1, reader.readLine());
			reader.close();
			return ret;
		} else if (deployUploadCmd.equalsIgnoreCase("ReadFile")) {
			byte[] buf = new byte[1024];
			int len = 0;
			// A null entry name uploads the file under the separator itself.
			if (entryName == null) {
				entryName = File.separator;
			}
			conn.setRequestProperty("DeployUploadCmd", deployUploadCmd
					+ deployKey);
			fi = new FileInputStream(file);
			in = new BufferedInputStream(fi);
			ZipEntry zipEntry = new ZipEntry(entryName);

			ZipOutputStream zippedOut = new ZipOutputStream(conn
					.getOutputStream());

			zippedOut.putNextEntry(zipEntry);
			try {
				// Copies in 1024-byte chunks until read returns -1; an I/O error mid-copy is
				// logged and the stream is still closed and sent.
				while ((len = in.read(buf, 0, buf.length)) >= 0) {
					zippedOut.write(buf, 0, len);
				}
			} catch (IOException e) {
				JDebug.WARNING(e);
			}
			zippedOut.close();
			in.close();
			fi.close();
		}
		JRClient.close(conn);
		return null;
	}

	/**
	 * Identifies every request with a fixed User-Agent made of two tokens.
	 */
	private static void setUserAgent(URLConnection con) {
		StringBuffer buf = new StringBuffer();
		buf.append("JRViewer/1.00").append(' ');
		buf.append("JRClient-API/1.11");
		con.setRequestProperty("User-Agent", buf.toString());
		buf = null;
	}

	/**
	 * Uses the renderer's panel as the editor; a check-box click sets the node's flag at once and
	 * re-fires the event with this editor as source, so the panel routes it to onEditorChanged.
	 */
	class SelectTreeCellEditor extends SelectTreeCellRenderer implements
			TreeCellEditor, ActionListener {
		private DeployNodeInfo editingNode = null;

		private ActionListener listener = null;

		private Color treeBackground = null;

		public SelectTreeCellEditor() {
			super();
			this.checkBox.addActionListener(this);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean isSelected, boolean expanded, boolean leaf, int row) {
			// Remembered so that later check-box clicks and getCellEditorValue change this node.
			editingNode = (DeployNodeInfo) value;
			treeBackground = tree.getBackground();
			Component component = this.getTreeCellRendererComponent(tree,
					value, isSelected, expanded, leaf, row, true);
			return component;
		}

		public void cancelCellEditing() {
			panel.setVisible(false);
		}

		public boolean stopCellEditing() {
			panel.setVisible(false);
			return true;
		}

		/**
		 * Copies the check-box state into the node again and returns the node as the edited value.
		 */
		public Object getCellEditorValue() {
			editingNode.setEnabled(checkBox.isSelected());
			return editingNode;
		}

		public boolean isCellEditable(EventObject event) {
			return true;
		}

		/**
		 * Highlights the editor like a selected row and shows it again after stopCellEditing or
		 * cancelCellEditing hid it.
		 */
		public boolean shouldSelectCell(EventObject event) {
			panel.setBackground(new Color(0xA6CAF0));
			checkBox.setBackground(new Color(0xA6CAF0));
			panel.setVisible(true);
			return true;
		}

		public void addCellEditorListener(CellEditorListener l) {
		}

		public void removeCellEditorListener(CellEditorListener l) {
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == checkBox) {
				editingNode.setEnabled(checkBox.isSelected());
				if (listener != null) {
					// The new event carries this editor as source so the outer actionPerformed can
					// tell it apart from button clicks.
					listener.actionPerformed(new ActionEvent(this, e.getID(), e
							.getActionCommand(), e.getModifiers()));
				}
			}
		}

		/**
		 * Holds one listener only; a later call replaces it.
		 */
		public void addActionListener(ActionListener actionListener) {
			listener = actionListener;
		}
	}

	public Frame getFrame() {
		return frame;
	}

	public String getUrl() {
		return serverUrl;
	}

	/**
	 * Refreshes resourcePath from the field and reports whether it lies under either user-folder
	 * prefix.
	 */
	private boolean isUserFolderPath() {
		resourcePath = resourceField.getText();
		return resourcePath.startsWith("/USERFOLDERPATH")
				|| resourcePath.startsWith("/COMPONENT_LIB/USERFOLDERPATH/");
	}

	/**
	 * True when the target is not a user folder and the user has at least one refer user or role;
	 * groups are not considered. Example: no users, two roles and target /reports give true;
	 * /USERFOLDERPATH/x gives false.
	 */
	private boolean hasReferAccess() {
		if (!isUserFolderPath()
				&& ((referUsers != null && referUsers.size() > 0) || (referRoles != null && referRoles
						.size() > 0))) {
			return true;
		}
		return false;
	}

	/**
	 * Declared here, but created with the other field initializers before any constructor body
	 * runs.
	 */
	private JCheckBox selectAllBox = new JCheckBox(JCliResource
			.getMessage("CLI_MSG_111_SELECTALL")); //$NON-NLS-1$

	/**
	 * Maps checkSelectionState's codes 0, 1 and 2 to icons; any other code gives null.
	 */
	private ImageIcon selectionIcon(int select) {
		switch (select) {
		case 0:
			return uncheckedIcon;
		case 1:
			return checkedIcon;
		case 2:
			return halfCheckedIcon;
		default:
			return null;
		}
	}

	private ImageIcon uncheckedIcon = new ImageIcon(JCliResource
			.getImage("unCheck")); //$NON-NLS-1$

	private ImageIcon checkedIcon = new ImageIcon(JCliResource
			.getImage("allCheck")); //$NON-NLS-1$

	private ImageIcon halfCheckedIcon = new ImageIcon(JCliResource
			.getImage("halfCheck")); //$NON-NLS-1$

	/**
	 * Any path passes under deployType 2; otherwise only an existing directory does, so an
	 * existing plain file fails.
	 */
	public boolean checkValidPath(String path) {
		if (deployType == 2) {
			return true;
		}
		File f = new File(path);
		if (!f.exists()) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * Empties the report, catalog and folder lists that loadChildNodes appends to, enables the
	 * tree-dependent buttons and rebuilds the tree from tfFrom's text.
	 */
	public void refreshTreeAfterInputPath(String path) {
		deployRpts.removeAllElements();
		deployCats.removeAllElements();
		deployFolders.removeAllElements();

		okButton.setEnabled(true);
		moreOptionButton.setEnabled(true);
		browseDirButton.setEnabled(true);

		createTree();
	}

	/**
	 * Checks or unchecks every node under the root and sets the box's own icon to match.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == selectAllBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				selectAllBox.setIcon(checkedIcon);
				setAllSelected(true);
			} else {
				setAllSelected(false);
				selectAllBox.setIcon(uncheckedIcon);
			}
		}
	}
	//for LC
	public static boolean isLC = false;
}
