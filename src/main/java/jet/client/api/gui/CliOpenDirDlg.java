/*
 * A modal dialog that lets the user pick a folder or resource from a server-side tree. A directory
 * tree on the left drives a file list on the right, and a read-only name field shows the entry
 * that was last single-clicked. Selecting a tree node clears the name and reloads the list.
 * Double-clicking a subfolder moves the tree into it, while double-clicking any other entry or
 * pressing OK runs confirmSelection, which tests the choice against the filter in the combo box
 * and stores the joined path. After the modal dialog closes, callers read isCancel,
 * getSelectedResource or getDirectory.
 */
package jet.client.api.gui;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import jet.Env;
import jet.JCliResource;
import jet.client.api.NodeInfo;
import jet.client.api.misc.IOpenDirFilesClickListener;
import jet.client.api.misc.OpenDlgDirectoryPanel;
import jet.client.api.misc.OpenDlgFilesPanel;
import jet.client.api.misc.OpenDlgNodeFilter;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;
import jet.util.JHelp;

public class CliOpenDirDlg extends JDialog implements ActionListener
{
	private Frame owner;
	private String accept = null;
	private String directory = null;
	private String fileName = null;
	private JSplitPane splitPane;
	private OpenDlgDirectoryPanel directoryPanel = null;
	private OpenDlgFilesPanel filesPanel = null;
	private JLabel nameLabel;
	private JTextField nameField;
	private JLabel typeLabel;
	private JComboBox filterBox;
	private JButton okButton, cancelButton, refreshButton;
	private JRButton helpButton;
	private JButton addButton;

	private boolean confirmed;
	private String selectedName;
	public boolean isDesignerDeploy = false;

	private boolean selectItemOnly = false;
	private boolean selectNodeOnly = false;

	public CliOpenDirDlg(Frame owner, String accept, String directory, String fileName)
	{
		super(owner);

		Env.checkEnv(null);

		this.owner = null;
		this.accept = null;
		this.directory = null;
		this.fileName = null;
		splitPane = new JSplitPane();
		directoryPanel = null;
		filesPanel = null;
		nameLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceName"));

		nameField = new JTextField();

		typeLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceType"));
		filterBox = new JComboBox();
		okButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnOK"));
		cancelButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnCancel"));
		refreshButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnRefresh"));
		helpButton = new JRButton(JCliResource.getMessage("CLI_MSG_3_HELP"));
		addButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnAdd"));

		confirmed = false;
		selectedName = null;
		isDesignerDeploy = false;
		selectItemOnly = false;
		selectNodeOnly = false;

		// The caller's arguments must be stored before buildLayout runs, because buildLayout
		// passes owner, accept, directory and fileName to the two panels it creates.
		this.owner = owner;
		this.accept = accept;
		this.directory = directory;
		this.fileName = fileName;
		// This constructor adds only the folder filter, and buildLayout disables the combo box, so
		// this item is the filter that the files panel and confirmSelection use.
		filterBox.addItem(new DefaultFolderFilter());
		buildLayout();

	}

	public CliOpenDirDlg(Frame owner, String accept, String directory, String fileName,
			boolean selectItemOnly)
	{
		super(owner);

		Env.checkEnv(null);

		this.owner = null;
		this.accept = null;
		this.directory = null;
		this.fileName = null;
		splitPane = new JSplitPane();
		directoryPanel = null;
		filesPanel = null;
		nameLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceName"));

		nameField = new JTextField();

		typeLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceType"));
		filterBox = new JComboBox();
		okButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnOK"));
		cancelButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnCancel"));
		refreshButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnRefresh"));
		helpButton = new JRButton(JCliResource.getMessage("CLI_MSG_3_HELP"));
		addButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnAdd"));

		confirmed = false;
		selectedName = null;
		isDesignerDeploy = false;
		this.selectItemOnly = false;
		selectNodeOnly = false;

		this.owner = owner;
		this.accept = accept;
		this.directory = directory;
		this.fileName = fileName;
		// selectItemOnly must be set before buildLayout, which passes it to the directory panel
		// and uses it to decide whether the Add button is shown.
		this.selectItemOnly = selectItemOnly;
		filterBox.addItem(new DefaultFolderFilter());
		buildLayout();

	}

	public CliOpenDirDlg(Frame owner, String accept, String fullPath, int type)
	{
		super(owner);
		Env.checkEnv(null);

		this.owner = null;
		this.accept = null;
		directory = null;
		fileName = null;
		splitPane = new JSplitPane();
		directoryPanel = null;
		filesPanel = null;
		nameLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceName"));

		nameField = new JTextField();

		typeLabel = new JLabel(JCliResource.getDlgText("CliOpenDirDlg", "ResourceType"));
		filterBox = new JComboBox();
		okButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnOK"));
		cancelButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnCancel"));
		refreshButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnRefresh"));
		helpButton = new JRButton(JCliResource.getMessage("CLI_MSG_3_HELP"));
		addButton = new JButton(JCliResource.getDlgText("CliOpenDirDlg", "btnAdd"));

		confirmed = false;
		selectedName = null;
		isDesignerDeploy = false;
		selectItemOnly = false;
		selectNodeOnly = false;

		this.owner = owner;
		this.accept = accept;
		// The path is split at its last slash and the slash stays on the file name: "/a/b/r.cls"
		// gives directory "/a/b" and fileName "/r.cls". A path without any slash makes lastIndexOf
		// return -1, and substring(0, -1) then throws.
		if (fullPath != null)
		{
			directory = fullPath.substring(0, fullPath.lastIndexOf("/"));
			fileName = fullPath.substring(fullPath.lastIndexOf("/"));
		}
		// 3: folder, 0: report with schedule, 2: catalog
		if (3 == type)
		{
			filterBox.addItem(new DefaultFolderFilter());
		}
		else if (type == 0)
		{
			filterBox.addItem(new ScheduleReportFilter());
		}
		else if (type == 2)
		{
			filterBox.addItem(new DefaultCatalogFilter());
		}

		buildLayout();

	}

	/**
	 * Builds both panels and wires their listeners, then lays out the split pane, the name and
	 * type rows and the buttons. It reads the fields set by the constructor, so it must run after
	 * them.
	 */
	private void buildLayout()
	{
		// A title set earlier is kept; the resource title is used only when none is set.
		if (getTitle() == null || getTitle().length() == 0)
		{
			setTitle(JCliResource.getDlgText("CliOpenDirDlg", "Title"));
		}
		setBounds(100, 100, 550, 380);
		// The dialog is modal, so showing it blocks the caller until confirmSelection or Cancel
		// calls dispose.
		setModal(true);

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(30);
		borderLayout.setVgap(5);

		getContentPane().setLayout(borderLayout);

		// The directory panel is built first because the files panel takes its sub-node info as
		// its first listing.
		directoryPanel = new OpenDlgDirectoryPanel(owner, accept, directory, selectItemOnly, selectNodeOnly);
		filesPanel = new OpenDlgFilesPanel(owner, accept, directoryPanel.getSubNodesInfo(), fileName,
				(OpenDlgNodeFilter) filterBox.getSelectedItem());
		directoryPanel.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Clearing the name first keeps an entry from the previous folder from showing
				// after the list reloads.
				nameField.setText("");
				// selectNodeOnly is read here at event time, so a value set later through
				// setIsDeployLC still affects refreshes.
				filesPanel.refreshFiles(directoryPanel.getFolderPath(), selectNodeOnly);
			}
		});
		filesPanel.addClickListener(new IOpenDirFilesClickListener()
		{
			public void onClicke(int clickCount)
			{
				NodeInfo node = filesPanel.getSelectedNode();
				nameField.setText("");
				if (node != null)
				{
					if (clickCount == 2)
					{
						if (node.isDir())
						{
							// 选中子目录
							String path = joinPath(directoryPanel.getFolderPath(), node.getName());
							try
							{
								directoryPanel.setSelectedPath(path);
							}
							catch (Exception e)
							{
								// A failed navigation is logged and shown to the user; the tree
								// and list stay as they were.
								JDebug.WARNING(e);
								JOptionPane.showMessageDialog(owner, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
						else // 确认选择
							confirmSelection();
					}
					else
						// 设置当前选择的文件名
						nameField.setText(node.getName());
				}
			}
		});

		splitPane.setOpaque(true);
		splitPane.add(directoryPanel, JSplitPane.LEFT);
		splitPane.add(filesPanel, JSplitPane.RIGHT);

		// 350 * 0.458 = 160.3, cast to 160 pixels for the left pane.
		splitPane.setDividerLocation((int) (350 * 0.458));

		okButton.setSize(80, 22);
		cancelButton.setSize(80, 22);
		addButton.setSize(90, 22);
		helpButton.setSize(80, 22);
		// Under Motif the buttons get a preferred height of 33 instead of 23.
		if (UIManager.getLookAndFeel() instanceof MotifLookAndFeel)
		{
			okButton.setPreferredSize(new Dimension(80, 33));
			cancelButton.setPreferredSize(new Dimension(80, 33));
			addButton.setPreferredSize(new Dimension(90, 33));
			helpButton.setPreferredSize(new Dimension(80, 33));
		}
		else
		{
			okButton.setPreferredSize(new Dimension(80, 23));
			cancelButton.setPreferredSize(new Dimension(80, 23));
			addButton.setPreferredSize(new Dimension(90, 23));
			helpButton.setPreferredSize(new Dimension(80, 23));
		}
		
		borderLayout = new BorderLayout();
		borderLayout.setHgap(30);
		borderLayout.setVgap(5);
		JPanel panelAll = new JPanel(borderLayout);

		JPanel panelSouth = new JPanel(new BorderLayout());
		JPanel panelRight = new JPanel(new FlowLayout());
		JPanel panelLeft = new JPanel(new FlowLayout());

		JPanel panelNorth = new JPanel(new BorderLayout())
		{
			// Positions are set by hand after the normal layout: at a panel width of 500 the label
			// takes x 5–95 and the field starts at x 90 with width 405.
			public void doLayout()
			{
				super.doLayout();
				nameLabel.setBounds(5, 0, 90, 20);
				nameField.setBounds(90, 0, getWidth() - 95, 20);
			}
		};
		panelNorth.add(nameLabel);
		panelNorth.add(nameField);

		JPanel panelSourceCriteria = new JPanel(new BorderLayout())
		{
			public void doLayout()
			{
				super.doLayout();
				typeLabel.setBounds(5, 0, 90, 20);
				filterBox.setBounds(90, 0, getWidth() - 95, 20);
			}
		};
		panelSourceCriteria.add(typeLabel);
		panelSourceCriteria.add(filterBox);

		JPanel panelCenter = new JPanel(new BorderLayout())
		{
			public void doLayout()
			{
				super.doLayout();
				splitPane.setBounds(5, 0, getWidth() - 10, getHeight());
			}
		};
		panelCenter.add(splitPane);

		getContentPane().add(panelCenter, BorderLayout.CENTER);

		// The Add-folder button appears only when the dialog is not restricted to picking items.
		if (!selectItemOnly)
			panelLeft.add(addButton);
		panelRight.add(okButton);
		panelRight.add(cancelButton);
		panelRight.add(helpButton);
		panelSouth.add(panelLeft, BorderLayout.WEST);
		panelSouth.add(panelRight, BorderLayout.EAST);

		panelAll.add(panelNorth, BorderLayout.NORTH);
		panelAll.add(panelSourceCriteria, BorderLayout.CENTER);
		panelAll.add(panelSouth, BorderLayout.SOUTH);

		addButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		filterBox.addActionListener(this);

		// The name field only mirrors the clicked entry, and the disabled combo box keeps the
		// constructor's filter fixed.
		nameField.setEditable(false);
		filterBox.setEditable(false);
		filterBox.setEnabled(false);
		
		// Pressing Enter triggers OK, which runs confirmSelection.
		getRootPane().setDefaultButton(okButton);
		getContentPane().add(panelAll, BorderLayout.SOUTH);
	}

	public boolean isCancel()
	{
		// This stays true until confirmSelection succeeds, so closing with Cancel or the window
		// control counts as a cancel.
		return !confirmed;
	}

	public String getDirectory()
	{
		// The stored path is passed through CSUtil.escapeURLPathWhenNeed; the result is null when
		// nothing was confirmed.
		if (selectedName != null)
			return CSUtil.escapeURLPathWhenNeed(selectedName);
		return null;
	}

	public void curPathChanged(String curPath, boolean isDeploy)
	{
		// OK is enabled only when there is a current path and the deploy flag is set.
		okButton.setEnabled(curPath != null && isDeploy);
	}

	public void errorOccurs(String errorMsg, short type)
	{
	}

	/**
	 * A single listener serves all the buttons and the filter box; the handler is chosen by
	 * comparing the event source.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		if (source == okButton)
			confirmSelection();
		else if (source == cancelButton)
			dispose();
		else if (source == refreshButton)
		{
			// 不需要refresh
		}
		else if (source == filterBox)
			applyFilter();
		else if (source == addButton)
		{

			directoryPanel.addFolder();

		}
		else if (source == helpButton)
		{
			onBtnHelp();
		}
	}

	private void applyFilter()
	{
		// Changes the files panel's filter to the combo box's current item.
		filesPanel.setFilter((OpenDlgNodeFilter) filterBox.getSelectedItem());
	}

	protected void onBtnHelp()
	{
		// The help topic depends on the designer-deploy flag.
		if (isDesignerDeploy == true)
		{
			JHelp.helpLink(10226);
		}
		else
		{
			JHelp.helpLink(30020);
		}
	}

	/**
	 * There are three cases. With no file selected and a folder the filter accepts, the folder
	 * itself is chosen: "/reports" plus "" gives "/reports". With a file "a.cls" selected that
	 * passes the filter, the result is "/reports/a.cls". In any other case the method returns and
	 * the dialog stays open.
	 */
	private void confirmSelection()
	{
		NodeInfo node = filesPanel.getSelectedNode();
		NodeInfo dir = directoryPanel.getSelectedNode();
		OpenDlgNodeFilter filter = (OpenDlgNodeFilter) filterBox.getSelectedItem();
		if (node == null && filter.accept(dir))
		{
			selectedName = joinPath(directoryPanel.getFolderPath(), "");
		}
		else if (node != null)
		{
			if (!filter.accept(node))
				return;
			selectedName = joinPath(directoryPanel.getFolderPath(), node.getName());
		}
		else
			return;
		// confirmed is set only after selectedName has been stored, so getSelectedResource never
		// returns a stale name.
		confirmed = true;
		dispose();
	}

	/**
	 * Besides setting the flag for onBtnHelp, this hides the name and type rows.
	 */
	public void setIsDesignerDeploy(boolean flag)
	{
		isDesignerDeploy = flag;
		nameField.setVisible(false);
		filterBox.setVisible(false);
		nameLabel.setVisible(false);
		typeLabel.setVisible(false);
	}

	/**
	 * Joins two path parts with exactly one slash when neither part has one at the join.
	 * ("/a","b") gives "/a/b", ("/a/","b") gives "/a/b", ("/a","") gives "/a", and (null,"x")
	 * gives "/x", because a null first part becomes "/".
	 */
	private String joinPath(String path1, String path2)
	{
		path1 = (path1 == null) ? "/" : path1;
		path2 = (path2 == null) ? "" : path2;
		if (!path1.endsWith("/") && !path2.startsWith("/") && path2.trim().length() != 0) 
            // neither side has a slash, connect them with /
			return path1 + "/" + path2 ;
		else
			return path1 + path2; 
	}

	public String getSelectedResource()
	{
		// Returns null unless the user confirmed a selection.
		if (!confirmed)
			return null;
		return selectedName;
	}

	/**
	 * This flag is passed to the directory panel only when buildLayout runs. Setting it after
	 * construction affects only later file-list refreshes.
	 */
	public void setIsDeployLC(boolean isSelectNodeMust)
	{
		selectNodeOnly = isSelectNodeMust;
	}

}
