/*
 * Builds and runs the main window of a report client: a menu bar, a toolbar with an editable
 * server URL field, and four tabs holding an explorer tree and table plus scheduled, active and
 * completed task lists. The constructors work out a server address either from a URL argument or
 * from the saved UiKit options, and initComponents must run before doConnect because doConnect and
 * the connect thread write to urlField, the toolbar buttons and tabbedPane. doConnect fills a
 * ConnectionDialog, optionally saves its values, and hands the URL to startConnect, which runs
 * ConnectThread in the background; on success finishConnect passes serverUrl to every tab and
 * starts a RefreshThread. The fields host, port, fullPath, sslEnabled, userName, password,
 * serverUrl and loggedIn are shared by all of these steps. The two refresh flags keep tab and
 * explorer refreshes switched off while no connection is finished.
 */
package jet.client.ui;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.LoginCanceledException;
import jet.client.api.ResourcePathInfo;
import jet.client.api.gui.ConnectionDialog;
import jet.client.api.gui.JRClientGUI;
import jet.client.api.gui.TaskListHolder;
import jet.client.api.misc.ExplorerTree;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;
import jet.swingviewer.JReportSwingRunner;
import jet.util.JHelp;

/**
 * A JFrame that owns the whole client UI and its connection state; the window is shown either by
 * initComponents for embedded use or by showMainFrame for standalone use.
 */
public class MainFrame extends JFrame {
  //Apply the look and feel before the fields below are created.
  {
    // This block comes before the field initializers in the source, so it runs first, and every
    // component created by the field initializers below already gets the look and feel set here.
    JRViewer.windowsStyle();
    SwingUtilities.updateComponentTreeUI(this);
  }

  /**
   * Read after the look and feel is applied, so it reflects that look and feel; UIManager returns
   * null when the key is missing, and the value is only used as the split pane background.
   */
  Color gradientColor = UIManager.getColor ("InternalFrame.activeTitleGradient");
  //Local viewers that are closed when the client exits.

  Vector         localViewers             = new Vector();

  /**
   * Read from the options in the URL constructor and replaced when the options dialog is
   * confirmed; exposed through isAutoRefresh.
   */
  boolean        autoRefresh              = false;
  /**
   * Gates refreshExplorer and makes doRefresh choose between refreshing the current tab and
   * reconnecting; ConnectThread sets it to false while it connects, and finishConnect or
   * afterShowing sets it to true again.
   */
  boolean        refreshExplorerEnabled   = false;
  /**
   * Gates refreshSAC and refresh so that no tab list is refreshed before it has been given a
   * server URL.
   */
  boolean        refreshTabsEnabled       = false;

  boolean        intervalStarted          = false;
  boolean        serverNameSet            = false;
  boolean        serverPathSet            = false;

  /**
   * The three task list panels are created in initComponents with a null server URL and receive
   * the real URL in finishConnect or afterShowing.
   */
  jet.cs.ui.ScheduledTasksPanel scheduleList;
  TaskListHolder activeList;
  TaskListHolder completedList;

  /**
   * Supplies the tree scroll pane, the table and the category combo box that initComponents places
   * in the explorer tab.
   */
  ExplorerTree   explorer;

  JPanel         mainPanel                = new JPanel(); //Container for splitpane
  JSplitPane     splitPane                = new JSplitPane(); //Container for table and tree

  Dimension      separatorSize            = new Dimension(1, 26);
  Vector warnings=new Vector();


  //Refresh Thread
  RefreshThread refreshThread=null;

  /**
   * The frame's content pane; the connect thread and the cancel branch of doConnect swap
   * tabbedPane in and out of its center.
   */
  JPanel contentPane;
  JMenuBar menuBar = new JMenuBar();
  JMenu fileMenu = new JMenu();
  JMenuItem exitItem = new JMenuItem();
  JMenu helpMenu = new JMenu();
  JMenuItem aboutItem = new JMenuItem();

  JMenu openMenu = new JMenu();
  JMenuItem refreshItem = new JMenuItem();
  JMenuItem changePasswordItem = new JMenuItem();
  JMenuItem logoutItem = new JMenuItem();
  JMenu optionMenu = new JMenu();

  JMenuItem relationItem = new JMenuItem();
  JMenuItem optionsItem = new JMenuItem();
  JMenuItem connectItem = new JMenuItem();
  JMenuItem helpItem = new JMenuItem();
  JMenuItem remoteItem = new JMenuItem();
  JMenuItem localItem = new JMenuItem();
  JCheckBoxMenuItem toolBarItem = new JCheckBoxMenuItem();
  BorderLayout contentLayout = new BorderLayout();
  JPanel logoutPanel = new JPanel();
  BorderLayout unusedLayout1 = new BorderLayout();
  JLabel urlLabel = new JLabel();
  JTextField urlField = new JTextField();
  BorderLayout unusedLayout2 = new BorderLayout();
  JPanel toolBarPanel = new JPanel();
  JToolBar toolBar = new JToolBar();
  ToolBarBorder toolBarBorder = new ToolBarBorder();
  ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * The toolbar buttons stay null until initComponents builds them, so no method that touches them
   * may run before it.
   */
  ToolBarButton exitButton = null;
  ToolBarButton helpButton = null;
  ToolBarButton logoutButton = null;
  ToolBarButton connectButton = null;
  ToolBarButton refreshButton = null;
  /**
   * Holds the explorer, schedule, active and completed tabs; refresh and refreshSAC identify the
   * selected tab by its title text.
   */
  JTabbedPane tabbedPane = new JTabbedPane();
  TitledBorder titledBorder;
  TitledBorder titledBorder2;
  String dlgText = null;
  JPanel explorerPanel = new JPanel();
  BorderLayout explorerLayout = new BorderLayout();
  JPanel scheduleWest = new JPanel();
  JPanel scheduleEast = new JPanel();
  BorderLayout scheduleLayout = new BorderLayout();
  JPanel scheduleSouth = new JPanel();
  JPanel scheduleNorth = new JPanel();

  JPanel schedulePanel = new JPanel();

  JPanel activeWest = new JPanel();
  JPanel activeEast = new JPanel();
  BorderLayout activeLayout = new BorderLayout();
  JPanel activeSouth = new JPanel();
  JTable portTable = new JTable();
  JPanel activePanel = new JPanel();

  JPanel activeNorth = new JPanel();
  JRButton protocolButton = new JRButton();
  JPanel completedEast = new JPanel();
  JPanel completedWest = new JPanel();
  JTable scheduledTable = new JTable();
  JPanel completedNorth = new JPanel();
  BorderLayout unusedLayout3 = new BorderLayout();
  JPanel completedSouth = new JPanel();
  JPanel completedPanel = new JPanel();
  JPanel unusedPanel = new JPanel();
  BorderLayout unusedLayout4 = new BorderLayout();
  JPanel explorerNorth = new JPanel();

  JPanel explorerWest = new JPanel();

  JPanel explorerSouth = new JPanel();
  JPanel explorerEast = new JPanel();

  /**
   * Read once when the class loads, so a later change to ReportEnv.homePath is not seen here.
   */
  static String homeDir = ReportEnv.homePath.trim();
  static char fileSeparator = File.separatorChar;
  private String homePath = homeDir + "bin" + fileSeparator+ "pw.properties";

//Icons
  public static ImageIcon head = new ImageIcon(jet.JCliResource.getImage("logo"));

  JPanel pathPanel = new JPanel();
  /**
   * setPathLabel replaces this initial resource text with a "Path:" prefix followed by the path.
   */
  JLabel pathLabel = new JLabel(jet.JCliResource.getDlgText("MainFrame", "labPath"));

  JPanel categoryPanel = new JPanel();
  JLabel categoryLabel = new JLabel(jet.JCliResource.getDlgText("MainFrame", "labCat"));
  /**
   * Set in initComponents to the explorer's own combo box, so it is the same component the
   * explorer works with.
   */
  JComboBox categoryBox = null;

  /**
   * The URL the client talks to; it is null until one is computed, and startConnect compares
   * against it to decide whether a logout is needed first.
   */
  String serverUrl = null;
  /**
   * Host with an optional ":port"; for host h and port 8443 it is "h:8443", and for port -1 (no
   * explicit port) it is just "h".
   */
  String hostPort = null;
  /**
   * Path part of the server URL as returned by URL.getFile, so it keeps any query string.
   */
  String fullPath = null;
  private String host;
  /**
   * Stays 8888 until a URL or the connection dialog sets it; a URL without an explicit port sets
   * it to -1.
   */
  private int port = 8888;
  /**
   * userName and password come from the connection dialog and are cleared by logout, so a
   * reconnect after logout prefills the dialog without them.
   */
  private String userName = null;
  private String password = null;
  private boolean sslEnabled = false;
  /**
   * Changed only through setLoggedIn, which keeps the refresh, logout and remote items in step
   * with it.
   */
  private boolean loggedIn = false;
  /**
   * True makes exit end the JVM and leaves showing and connecting to showMainFrame; false makes
   * initComponents show the frame, makes the URL constructor connect at once, and makes exit only
   * dispose the frame.
   */
  private boolean standalone=true;
  /**
   * True when the constructor was given a server URL; doConnect then keeps its host and path.
   */
  private boolean urlGiven = false;

  /**
   * Construct the frame.
   */
  public MainFrame() {
    // Enabling window events lets processWindowEvent see WINDOW_CLOSING even though no window
    // listener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    try {
        // initComponents must come first, because doConnect writes to urlField and the toolbar
        // buttons that it creates.
        initComponents();
        doConnect(false);
    }
    catch (Exception e) {
      // Any failure is only logged, so the frame can be left partly built and not connected.
      JDebug.WARNING(e);
    }
  }

  /**
   * Initialize the components.  Initialize the menus, toolbars and the various
   * components used in different GUIs.
   * @exception Exception the exception.
   */
  private void initComponents() throws Exception {

    // The default content pane of a JFrame is a JPanel, which makes this cast hold for a frame
    // whose content pane has not been replaced.
    contentPane = (JPanel) this.getContentPane();

    setIconImage(head.getImage());

    titledBorder = new TitledBorder("");

    titledBorder2 = new TitledBorder("");
    contentPane.setLayout(contentLayout);
    // The size is set before centerOnScreen and before the URL field's minimum size, which both
    // read it.
    this.setSize(new Dimension(720, 450));
    this.setTitle(jet.JCliResource.getDlgText("MainFrame", "title"));
    fileMenu.setText(jet.JCliResource.getDlgText("MainFrame", "jMenuFile"));
    exitItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemExit"));
    exitItem.addActionListener(new MainFrame_itembtnExit_ActionAdapter(this));
    helpMenu.setText(jet.JCliResource.getDlgText("MainFrame", "menuHelp"));
    aboutItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemAbout"));
    aboutItem.addActionListener(new MainFrame_itemAbout_ActionAdapter(this));
    openMenu.setText(jet.JCliResource.getDlgText("MainFrame", "menuOpen"));
    refreshItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemRefresh"));
    // loggedIn is still false here, so these items start disabled until setLoggedIn(true) runs
    // after a successful connection.
    refreshItem.setEnabled(loggedIn);
    // The menu item and the toolbar refresh button use the same adapter class, so both take the
    // same refresh path.
    refreshItem.addActionListener(new MainFrame_btnRefresh_actionAdapter(this));
    changePasswordItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemChangePassword"));
    changePasswordItem.addActionListener(new MainFrame_itemChangePassword_actionAdapter(this));
    logoutItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemLogout"));
    logoutItem.setEnabled(loggedIn);
    logoutItem.addActionListener(new MainFrame_itemLogout_actionAdapter(this));
    
    optionMenu.setText(jet.JCliResource.getDlgText("MainFrame", "menuOption"));

    relationItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemRelation"));
    relationItem.addActionListener(new MainFrame_itemRelation_actionAdapter(this));
    optionsItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemOptions"));
    optionsItem.addActionListener(new MainFrame_itemOptions_actionAdapter(this));
    connectItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemConnect"));
    connectItem.addActionListener(new MainFrame_itemConnect_actionAdapter(this));
    helpItem.setText(jet.JCliResource.getDlgText("MainFrame", "itemHelp"));
    helpItem.addActionListener(new MainFrame_itemHelp_actionAdapter(this));

    remoteItem.setText(jet.JCliResource.getDlgText("MainFrame", "remoteCBM"));
    remoteItem.setEnabled(loggedIn);
    // The remote item calls the private explorerAdvRun through the outer instance and is enabled
    // only while logged in.
    remoteItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainFrame.this.explorerAdvRun();
      }
    });

    localItem.setText(jet.JCliResource.getDlgText("MainFrame", "localCBM"));
    // Opening a local result file needs no server, so this item is enabled whether or not the
    // client is connected.
    localItem.setEnabled(true);
    localItem.addActionListener(new MainFrame_localCBM_actionAdapter(this));

    toolBarItem.setSelected(true);
    toolBarItem.setText(jet.JCliResource.getDlgText("MainFrame", "chkToolsBar"));
    toolBarItem.setState(true);
    // The item starts checked to match the visible toolbar; toolBarItemChanged keeps the toolbar's
    // visibility equal to the check state.
    toolBarItem.addItemListener(new MainFrame_chkToolsBar_itemAdapter(this));
    urlLabel.setText(jet.JCliResource.getDlgText("MainFrame", "labUrl"));

    Dimension dim=new Dimension(400, 20);
    urlField.setPreferredSize(dim);
    // The frame width was set to 720 above, so the minimum becomes 720/2 = 360 by 20 pixels.
    urlField.setMinimumSize(new Dimension(getWidth()/2, 20));
    urlField.setMaximumSize(dim);
    urlField.setText(null);
    urlField.setEditable(true);
    // Pressing keys in the URL field goes to this adapter, which is given the frame; urlOnEnter is
    // the method that parses the field and connects.
    urlField.addKeyListener(new MainFrame_urlOnEnter_keyListener(this));

    String homeDir = ReportEnv.homePath.trim();
    char fileSeparator = File.separatorChar;

    // Every toolbar image is looked up by key through JCliResource; the separator image is shared
    // by the four gap labels.
    ImageIcon moveImage = new ImageIcon(jet.JCliResource.
                                        getImage("movebar"));
    ImageIcon gapImage = new ImageIcon(jet.JCliResource.
                                       getImage("separator"));
    ImageIcon refreshEnable = new ImageIcon(jet.JCliResource.
                                            getImage("refresh"));
    ImageIcon connectEnable = new ImageIcon(jet.JCliResource.
                                            getImage("connect"));
    ImageIcon logoutEnable = new ImageIcon(jet.JCliResource.
                                           getImage("logout"));
    ImageIcon helpEnable = new ImageIcon(jet.JCliResource.
                                         getImage("help"));
    ImageIcon exitEnable = new ImageIcon(jet.JCliResource.
                                         getImage("exit"));

    JLabel moveLabel = new JLabel(moveImage);
    JLabel gapLabel1 = new JLabel(gapImage);
    JLabel gapLabel2 = new JLabel(gapImage);
    JLabel gapLabel3 = new JLabel(gapImage);
    JLabel gapLabel4 = new JLabel(gapImage);
    exitButton = new ToolBarButton(exitEnable, true,
                                   jet.JCliResource.getDlgText("MainFrame",
        "btnExit"));
    exitButton.setActionCommand("btnExit");

    exitButton.addActionListener(new MainFrame_btnExit_actionAdapter(this));
    helpButton = new ToolBarButton(helpEnable, true,
                                   jet.JCliResource.getDlgText("MainFrame",
        "btnHelp"));
    helpButton.setActionCommand("btnHelp");

    helpButton.addActionListener(new MainFrame_btnHelp_actionAdapter(this));
    logoutButton = new ToolBarButton(logoutEnable, true,
                                     jet.JCliResource.getDlgText("MainFrame",
        "btnLogout"));
    // Logout and refresh start disabled and are switched on by setLoggedIn(true) once a connection
    // succeeds.
    logoutButton.setEnabled(false);
    logoutButton.setActionCommand("btnLogout");

    logoutButton.addActionListener(new MainFrame_btnLogout_actionAdapter(this));
    connectButton = new ToolBarButton(connectEnable, true,
                                      jet.JCliResource.getDlgText("MainFrame",
        "btnConnect"));
    connectButton.setActionCommand("btnConnect");
    connectButton.addActionListener(new MainFrame_btnConnect_actionAdapter(this));
    refreshButton = new ToolBarButton(refreshEnable, true,
                                      jet.JCliResource.getDlgText("MainFrame",
        "btnRefresh"));
    refreshButton.setEnabled(false);

    refreshButton.setActionCommand("btnRefresh");

    refreshButton.addActionListener(new MainFrame_btnRefresh_actionAdapter(this));

    explorerPanel.setLayout(explorerLayout);
    schedulePanel.setLayout(scheduleLayout);
    activePanel.setLayout(activeLayout);


    /*Initialize the Menu bar*/
    fileMenu.add(openMenu);
    // The menus are assembled only after every item has its text and listener.
    fileMenu.addSeparator();
    fileMenu.add(connectItem);
    fileMenu.addSeparator();
    fileMenu.add(refreshItem);
    fileMenu.addSeparator();  
    fileMenu.add(changePasswordItem);
    fileMenu.add(logoutItem);

    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    
    helpMenu.add(helpItem);
    helpMenu.addSeparator();
    helpMenu.add(aboutItem);
    menuBar.add(fileMenu);
    menuBar.add(optionMenu);
    menuBar.add(helpMenu);
    this.setJMenuBar(menuBar);
    openMenu.add(remoteItem);
    openMenu.add(localItem);
    optionMenu.add(toolBarItem);
    optionMenu.addSeparator();
    optionMenu.add(relationItem);
    optionMenu.add(optionsItem);
    
    /* Intialize the toolbar*/
    toolBarPanel.setLayout(new BorderLayout());

    // The string "North" is the value of BorderLayout.NORTH, so the toolbar panel sits at the top
    // of the frame.
    contentPane.add(toolBarPanel, "North");
    toolBarPanel.add(toolBar);
    toolBar.setOpaque(true);
    toolBar.add(moveLabel);
    toolBar.add(urlLabel);
    toolBar.add(urlField);

    // The order of adds sets the toolbar's left-to-right order: move handle, URL label and field,
    // a gap, then the buttons with separator images between them.
    toolBar.addSeparator(new Dimension(10, 20));
    toolBar.add(refreshButton);
    toolBar.add(gapLabel1);
    toolBar.add(connectButton);
    toolBar.add(gapLabel2);
    toolBar.add(logoutButton);
    toolBar.add(gapLabel3);
    toolBar.add(helpButton);
    toolBar.add(gapLabel4);
    toolBar.add(exitButton);

    // Borders are removed from the five buttons so that only their icons show on the toolbar.
    refreshButton.setBorder(null);
    connectButton.setBorder(null);
    logoutButton.setBorder(null);
    helpButton.setBorder(null);
    exitButton.setBorder(null);


    /* Initialize the tabs and the explorer,schedule, active and completed panel */
    contentPane.add(tabbedPane, "Center");
    // Clearing serverUrl here also drops any URL the constructor computed; doConnect rebuilds
    // serverUrl from host, port and fullPath, which the constructor keeps.
    serverUrl=null;
    // The explorer is created with a null URL and is given the real one later through
    // setServerURL.
    explorer = new ExplorerTree(this,serverUrl);// to add tree + table
    categoryBox = explorer.catBox;

    splitPane.setBackground(gradientColor);
    // JSplitPane reads the constraint strings "left" and "right", so the tree goes on the left and
    // the table on the right.
    splitPane.add(explorer.getTreejsp(), "left");
    splitPane.add(explorer.getExplorerTable(), "right");

    splitPane.setBackground(gradientColor);
    // 150 pixels is the initial divider position, and refresh and refreshSAC reset the divider to
    // this value when the explorer tab is shown.
    splitPane.setDividerLocation(150);

    mainPanel.setLayout(new BorderLayout());
    pathPanel.setLayout(new BorderLayout());
    pathPanel.add(pathLabel, BorderLayout.WEST);
    pathPanel.add(categoryPanel, BorderLayout.EAST);
    categoryPanel.setLayout(new BorderLayout());
    categoryPanel.add(categoryLabel, BorderLayout.WEST);
    categoryPanel.add(categoryBox, BorderLayout.EAST);

    categoryBox.setPreferredSize(new Dimension(150, 20));
    mainPanel.add(pathPanel, BorderLayout.NORTH);
    mainPanel.add(splitPane, BorderLayout.CENTER);
    explorerPanel.add(mainPanel,BorderLayout.CENTER);
    explorerPanel.add(explorerEast, BorderLayout.EAST);

    explorerPanel.add(explorerSouth, BorderLayout.SOUTH);
    explorerPanel.add(explorerWest, BorderLayout.WEST);
    explorerPanel.add(explorerNorth, BorderLayout.NORTH);

    // These tab titles come from the same resource keys that refresh and refreshSAC compare
    // against, so the keys used here and there must match.
    tabbedPane.add(explorerPanel, jet.JCliResource.getDlgText("MainFrame",
        "panelExplorer"));
    tabbedPane.add(schedulePanel, jet.JCliResource.getDlgText("MainFrame",
        "panelSchedule"));

    // The three list panels are built with the frame as parent and a null URL, and become usable
    // only after setServerURL.
    scheduleList = new jet.cs.ui.ScheduledTasksPanel(this, serverUrl);
    activeList = JRClientGUI.getActiveListPanel(this, serverUrl);
    completedList = JRClientGUI.getCompletedListPanel(this, serverUrl);

    schedulePanel.add(scheduleNorth, java.awt.BorderLayout.NORTH);

    schedulePanel.add(scheduleWest, java.awt.BorderLayout.WEST);
    schedulePanel.add(scheduleEast, java.awt.BorderLayout.EAST);
    schedulePanel.add(scheduleSouth, java.awt.BorderLayout.SOUTH);
    schedulePanel.add(scheduleList, java.awt.BorderLayout.CENTER);

    tabbedPane.add(activePanel, jet.JCliResource.getDlgText("MainFrame",
        "panelActive"));
    // The panel returned by each list holder takes the tab's center, and empty panels on the four
    // sides act as margins.
    activePanel.add(activeList.getJListPanel(), java.awt.BorderLayout.CENTER);
    activePanel.add(activeNorth, java.awt.BorderLayout.NORTH);
    activePanel.add(activeWest, java.awt.BorderLayout.WEST);
    activePanel.add(activeEast, java.awt.BorderLayout.EAST);
    activePanel.add(activeSouth, java.awt.BorderLayout.SOUTH);

    tabbedPane.add(completedPanel, jet.JCliResource.getDlgText("MainFrame",
        "panelCompleted"));

    // Every change of tab calls refreshSAC, which reloads the newly selected list but does nothing
    // while refreshTabsEnabled is false.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        refreshSAC();
      }
    });

    completedPanel.setLayout(new BorderLayout());
    completedPanel.add(completedList.getJListPanel(), java.awt.BorderLayout.CENTER);
    completedPanel.add(completedNorth, java.awt.BorderLayout.NORTH);
    completedPanel.add(completedWest, java.awt.BorderLayout.WEST);
    completedPanel.add(completedEast, java.awt.BorderLayout.EAST);
    completedPanel.add(completedSouth, java.awt.BorderLayout.SOUTH);

    // processWindowEvent catches WINDOW_CLOSING without calling super, so this default close
    // operation is skipped on close and doExit decides what happens.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    centerOnScreen();
    // In the no-argument constructor standalone still holds its default true at this point, so
    // that frame is not shown here.
    if(!standalone)show();
  }

  /**Center on screen*/
  private void centerOnScreen() {
    // The frame is centred on the screen; a 1280 by 800 screen and a 720 by 450 frame give the
    // origin (280, 175).
    Dimension d = getSize();
    int bufh=((d.height/7));
    int h2 = d.height - bufh - 1;
    Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((scrn.width - d.width) / 2, (scrn.height - d.height) / 2,
              d.width, d.height);
  }

  /* Refresh the tools panel*/
  protected void refreshSAC() {
    // Chooses the list to reload by comparing the selected tab's title with the resource texts;
    // the explorer tab only has its divider reset and is not reloaded.
    if (refreshTabsEnabled) {
      try {
        String title = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
        if (title.equals(jet.JCliResource.getDlgText("MainFrame",
            "panelActive"))) { //Active Panel
          activeList.refreshList();
        }
        else if (title.equals(jet.JCliResource.getDlgText("MainFrame",
            "panelCompleted"))) { //Completed Panel
          completedList.refreshList();
        }
        else if (title.equals(jet.JCliResource.getDlgText("MainFrame",
            "panelSchedule"))) { //Scheduled Panel
          scheduleList.refreshList();
        }
        else { //Explorer Panel
          splitPane.setDividerLocation(150);
        }
      }
      catch (Exception e) {
        JDebug.WARNING(e);
        // Any refresh failure is logged and also shown in a modal error dialog parented on this
        // frame.
        JOptionPane.showMessageDialog(this,
                                      e.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**Set the path to show in the title lable of the explorer panel*/
  public void setPathLabel(String path) {
    // Nothing happens if the label is missing; otherwise the path "/a/b" is shown as "Path:
    // /a/b".
    if (pathLabel == null) {
      return;
    }
    pathLabel.setText("Path:   "+path);
  }

  /**
   * binding Exit action menu
   */
  public void itembtnExit_actionPerformed(ActionEvent e) {
    // Exit from the menu goes through the same confirmation and cleanup as the toolbar button and
    // the window's close box.
    doExit();
  }

  /**
   * Binding About action menu
   */
  public void itemAbout_actionPerformed(ActionEvent e) {
    // The dialog is centred on this frame: a 720 by 450 frame at (100, 50) with a 300 by 200
    // dialog places it at (310, 175).
    MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.pack();
  }

  /**
   * Overridden so we can exit when window is closed
   */
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window is routed to the exit confirmation, so answering No keeps the window
    // open; all other window events keep their normal handling.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      itembtnExit_actionPerformed(null);
    }
    else {
      super.processWindowEvent(e);
    }
  }

  /**
   * A frame made from a URL alone is standalone, so it is shown and connected later through
   * showMainFrame.
   */
  public MainFrame(String serverURL) {
      this(serverURL,true);
  }

  public MainFrame(String serverURL,boolean standalone1) {
    // The title passed to super is set again from the same resource in initComponents.
    super(jet.JCliResource.getDlgText("MainFrame", "title"));

    // Stored before initComponents, which reads it to decide whether to show the frame.
    standalone=standalone1;
   JDebug.INFO("");
    JDebug.INFO("Creating CliToolsFrm...");
    JDebug.INFO(" Operating System..." +
                System.getProperty("os.name").toString());

    JHelp.initHelp();

    try {
      // Only the exact text "true" turns auto refresh on; any failure while reading the options
      // leaves it off.
      autoRefresh = "true".equals(UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH));
    }
    catch (Throwable t) {
      JDebug.WARNING(t);
      autoRefresh = false;
    }

    // The timeout option is read only when its switch is the exact text "true".
    boolean socketTimeoutEnabled = "true".equals(UiKit.options.getProperty(
        UiKit.OPT_PROP_USE_TIMEOUT));
    int timeout = 0;
    if (socketTimeoutEnabled) {
      try {
        // A value that will not parse is logged and leaves timeout at 0.
        timeout = Integer.parseInt(UiKit.options.getProperty(
            UiKit.OPT_PROP_SOCKET_TIMEOUT));
      }
      catch (Throwable t) {
        JDebug.WARNING(t);
      }
    }
    try {
      // A timeout of 0, whether disabled, missing or unparseable, becomes 7200; an option of "abc"
      // therefore ends up as 7200.
      if (timeout == 0) {
        timeout = 7200;
      }

      // The timeout is set on JRClient through a static call, not on this frame.
      JRClient.setSocketTimeout(timeout);

    }
    catch (Throwable t) {
      JDebug.WARNING(t);
    }
    JDebug.INFO(" autorefresh..." + autoRefresh);
    JDebug.INFO(" input URL....." + serverURL);

    if (serverURL != null) {
      // urlGiven stays true even if the URL fails to parse; doConnect still reads the options
      // then, because host remains null.
      urlGiven = true;
      try {
        URL sUrl = new URL(serverURL.trim());
        // URL.getPort gives -1 when the URL has no explicit port, and that -1 is kept in the port
        // field.
        port = sUrl.getPort();
        hostPort = sUrl.getHost() + (port == -1 ? "" : (":" + port));
        host = sUrl.getHost();
        fullPath = sUrl.getFile();
        String protocol;
        // Only "https" turns SSL on; every other protocol is treated as plain http.
        if (sUrl.getProtocol().equals("https")) {
          protocol = "https://";
          JRClient.setSSL(true);
          sslEnabled = true;
        }
        else {
          protocol = "http://";
          JRClient.setSSL(false);
          sslEnabled = false;
        }
        serverUrl = protocol + hostPort + fullPath;
        JDebug.INFO(" sSvrHost...." + hostPort);
        JDebug.INFO(" sPath......." + fullPath);
        JDebug.INFO(" URL........." + serverURL);
      }
      catch (MalformedURLException exc) {
        // A malformed URL clears the derived fields, leaving serverUrl null so that doConnect
        // falls back to the options.
        JDebug.INFO(" The URL inupt is invalid."+exc.getMessage());
        serverUrl = null;
        hostPort = null;
        fullPath = null;
      }
    }
    else {
      /*
             Use options when no URL is given
       * */

      String sPath = UiKit.options.getProperty(
          UiKit.OPT_PROP_SERVER_PATH);
      String serverName = UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_NAME);
      String serverPort = UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_PORT);
      String servlet = UiKit.options.getProperty(
          UiKit.OPT_PROP_SERVER_SERVLETPATH);

      JDebug.INFO(" Getting URL options....");
      JDebug.INFO("  Host of Server..." + serverName);
      JDebug.INFO("  Port............." + serverPort);
      JDebug.INFO("  Path of Servlet.." + servlet);

      // A missing repository path is treated as empty, which becomes "/" further down.
      if (sPath == null) {
        sPath = "";
      }
      // A URL is built from the options only when both the server name and the port are non-blank;
      // otherwise serverUrl stays null and the connection dialog decides.
      if (serverName != null && serverPort != null && serverName.trim().length() != 0 &&
          serverPort.trim().length() != 0) {
        if ("true".equals(UiKit.options.getProperty(UiKit.OPT_PROP_SOCKET_SSL))) {
          // When JRClient.setSSL(true) returns false, the process ends at once with status -1.
          boolean jsseInstalled = JRClient.setSSL(true);
          if (!jsseInstalled) {
            System.exit( -1);
          }
          sslEnabled = true;
        }
        else {
          JRClient.setSSL(false);
          sslEnabled = false;
        }

        if (servlet == null) {
          servlet = "";
        }
        // Trailing slash handling: servlet "/jrserver/" and path "reports" give "/jrserver" +
        // "/reports" = "/jrserver/reports"; only one trailing slash is removed from the servlet.
        servlet = servlet.trim();
        if (servlet.endsWith("/")) {
          servlet = servlet.substring(0, servlet.length() - 1);
        }
        if (!sPath.startsWith("/")) {
          sPath = "/" + sPath;
        }
        String fp = servlet + sPath;
        JDebug.INFO(" The fullpath..." + fp);

        try {
          // getSSL reflects the setSSL call just made above, so the scheme follows the SSL option.
          if (JRClient.getSSL()) {
            // The port text is parsed here, so a non-numeric port lands in the
            // NumberFormatException branch below with the fields cleared.
            URL sUrl = new URL("https", serverName, Integer.parseInt(serverPort), fp);

            port = sUrl.getPort();
            hostPort = sUrl.getHost() + (port == -1 ? "" : (":" + port));
            host = sUrl.getHost();
            fullPath = sUrl.getFile();

            String protocol = "https://";
            serverUrl = protocol + hostPort + fullPath;
          }
          else {
            URL sUrl = new URL("http", serverName, Integer.parseInt(serverPort), fp);

            port = sUrl.getPort();
            hostPort = sUrl.getHost() + (port == -1 ? "" : (":" + port));
            host = sUrl.getHost();
            fullPath = sUrl.getFile();

            String protocol = "http://";
            serverUrl = protocol + hostPort + fullPath;
          }
          JDebug.INFO(" sSvrHost...." + hostPort);
          JDebug.INFO(" sPath......." + fullPath);
          JDebug.INFO(" URL........." + serverUrl);

        }
        catch (MalformedURLException exc) {
          JDebug.INFO(" The URL inupt is invalid."+exc.getMessage());
          serverUrl = null;
          hostPort = null;
          host = null;
          fullPath = null;
        }
        catch (NumberFormatException ex) {
          JDebug.INFO(" The port should be a numeric value."+ex.getMessage());
          serverUrl = null;
          hostPort = null;
          host = null;
          fullPath = null;
        }
      }
    }

           // Window events are enabled for the same reason as in the no-argument constructor.
           enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      initComponents();

        // Only an embedded frame connects from the constructor; a standalone frame waits for
        // showMainFrame.
        if(!standalone)doConnect(false);
    }
    catch (Exception e) {
      JDebug.WARNING(e);
    }
  }

  /**
   * The window is made visible before doConnect so that the connection dialog it may open has a
   * showing parent.
   */
  public void showMainFrame(){
      show();
      doConnect(false);
  }

 
  //====== doConnect
  /**
   * doConnection Operation
   */
  public boolean doConnect(boolean newConn) {
    JDebug.INFO("");
    JDebug.INFO("Do Connect...");
    JDebug.INFO(" Host of Server..." + hostPort);
    JDebug.INFO(" Full Path........" + fullPath);

    //refresh any option changes from the config file

    UiKit.loadOptions();
    // Host and servlet path are re-read from the saved options on every call, unless a URL passed
    // to the constructor set the host; port and the SSL flag keep their current values.
    if (!urlGiven || host == null || host.trim().length() == 0) {
      // If the option is absent, host becomes null, which later forces the connection dialog to
      // open.
      host = UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_NAME);
      fullPath = UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_SERVLETPATH);
    }

    // The dialog is always created and prefilled with the current connection values, even when it
    // is not going to be shown.
    ConnectionDialog connDlg = new ConnectionDialog(this,
        host, port, fullPath, sslEnabled, userName, password,
                                                    host != null && host.trim().length() > 0);
    // The dialog is shown when a new connection is asked for or no host is known; otherwise its OK
    // flag is set directly and the values it was given are read back through its getters.
    if (newConn || host == null || host.trim().length() == 0) {
      connDlg.show();
    }
    else {
      connDlg.isOK = true;
    }

    if (connDlg.isOK()) {
      try {
        host = connDlg.getHost();
        port = connDlg.getPort();
        fullPath = connDlg.getServletPath();
        sslEnabled = connDlg.isEnableSSL();
        userName = connDlg.getUserName();
        password = connDlg.getPassword();
        // Port and SSL are stored as text, so a port of -1 is saved as "-1", and the options file
        // is written straight away.
        if (connDlg.isRememberUrl()) {
          UiKit.options.put(UiKit.OPT_PROP_SERVER_NAME, host == null ? "" : host);
          UiKit.options.put(UiKit.OPT_PROP_SERVER_SERVLETPATH,
                      fullPath == null ? "" : fullPath);
          UiKit.options.put(UiKit.OPT_PROP_SERVER_PORT, String.valueOf(port));
          UiKit.options.put(UiKit.OPT_PROP_SOCKET_SSL, sslEnabled ? "true" : "false");
          UiKit.saveOptions();
        }
        String protocol = "http";
        if (sslEnabled) {
          protocol = "https";
        }
        URL sUrl = new URL(protocol, host, port, fullPath);

        JDebug.INFO(" New connection info...");
        JDebug.INFO(" Host of Server..." + host);
        JDebug.INFO(" Full Path........" + fullPath);
        JDebug.INFO(" sUrl............." + sUrl);

        serverUrl = sUrl.toString();
        urlField.setText(serverUrl);

        // startConnect returns false once the thread is started, so the result of the connection
        // arrives later from ConnectThread and not from this return value.
        return startConnect(serverUrl);
      }
      catch (Exception ex) {
        // A failure building the URL or starting the connection is shown in a dialog, after which
        // control falls through to the final return of true.
        JDebug.WARNING(ex);
        JOptionPane.showMessageDialog(this,
                                      ex.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
    else { // if Connection Dialog is canceld

      // On cancel, local viewers and temp files are cleaned up, the user is logged out, the
      // connect controls are enabled again, and the tabs are replaced by an empty hidden panel
      // until a later connection puts them back.
      JPanel panel = new JPanel();
      JLabel label = new JLabel("Connecting...");
      closeLocalViewers();
      clearTempFiles();
      logout();
      urlField.setEnabled(true);
      connectButton.setEnabled(true);
      connectItem.setEnabled(true);
      // The content pane is hidden while components are swapped and shown again afterwards, so it
      // is repainted with the new child.
      contentPane.setVisible(false);
      contentPane.remove(tabbedPane);
      panel.add(label, BorderLayout.CENTER);
      panel.updateUI();
      panel.setVisible(false);
      contentPane.add(panel, BorderLayout.CENTER);
      contentPane.setVisible(true);

      connDlg.dispose();

      return false;
    }
    return true;
  }


  //===== doChangePassword
  /**
   * Do Change Password.
   */
  public void doChangePassword() {
    // Uses the current serverUrl, so the password change applies to the server this frame last
    // connected to.
    JRClientGUI.changePasswordByDialog(GuiUtil.getFrame(this), serverUrl, true);
  }

  /**
   * Checks if is auto refresh.
   * @return true if is auto refresh, otherwise it is false
   */
  public boolean isAutoRefresh() {
    return autoRefresh;
  }

  /** Connect to url string.*/
  private boolean startConnect(String sUrl) throws Exception {

    if (sUrl != null && !sUrl.equals(serverUrl)) {
      if (!logout()) {
        return false;
      }
    }

    // The connection runs on its own thread, which swaps the UI, connects, checks the servlet path
    // and calls finishConnect on success.
    new ConnectThread(this, sUrl).start();
    return false;
  }

  private void finishConnect() {
    try {
      // When ConnectThread calls this, refreshExplorerEnabled is still false, so refreshExplorer
      // does nothing here; ConnectThread calls reloadExplorer itself right after.
      refreshExplorer();
        scheduleList.setServerURL(serverUrl);
        activeList.setServerURL(serverUrl);
        completedList.setServerURL(serverUrl);
      // The refresh flags are turned on only after all three lists have the new URL, so no tab
      // refresh can reach the old server.
      refreshExplorerEnabled = true;
      refreshTabsEnabled = true;
    }
    catch (Exception e) {
      JDebug.WARNING(e);
      JOptionPane.showMessageDialog(this,
                                    e.getMessage(),
                                    jet.JCliResource.getDlgText("Public",
          "error"), JOptionPane.ERROR_MESSAGE);
    }

    // ConnectThread stops and clears the old thread before it connects, so a new refresh thread
    // normally starts here; unlike afterShowing, the auto-refresh option is not checked first.
    if (refreshThread == null) {
      refreshThread = new RefreshThread(this);
      try {
        // The option value is multiplied by 1000 before it reaches the thread; an option of 30
        // gives 30000.
        refreshThread.setAutoRefInterval(CSUtil.parseInt(
            UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH_INTERVAL),
            60) * 1000);
      }
      catch (Throwable t) {
        // If setting the interval fails, the error is shown and the thread is still started.
        JOptionPane.showMessageDialog(this,
                                      t.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);

      }

      refreshThread.start();
    }

    refreshPanels();
  }

  private void updateTitle() {
    // The title shows " - Waiting in queue" while JRClient reports a wait for serverUrl; errors
    // leave the title unchanged, and nothing happens without a URL.
    if (serverUrl != null && serverUrl.trim().length() > 0) {
      try {
        if (JRClient.isWaitUser(serverUrl)) {
          setTitle(jet.JCliResource.getDlgText("Cli", "title") +
                   " - Waiting in queue");
        }
        else {
          setTitle(jet.JCliResource.getDlgText("Cli", "title"));
        }
      }
      catch (Exception e) {
      }
    }
  }

  /**
       Logout.
   * @return false only if still logged in without a server URL
   */
  private boolean logout() {
    JDebug.INFO("");
    JDebug.INFO(" Logout...");
    JDebug.INFO(" sUrl....." + serverUrl);

    // The refresh thread is stopped first so that it cannot refresh against a session that is
    // being closed.
    if (refreshThread != null) {
      refreshThread.exit();
      refreshThread = null;
    }
    userName = null;
    password = null;

    String sUrl = null;
    // The server is contacted only when a URL is known and the client is logged in; a successful
    // server logout also hides the tabs.
    if (serverUrl != null && serverUrl.trim().length() > 0) {
      sUrl = serverUrl;
      try {
        if( loggedIn ) {
            JRClient.logout(sUrl);
            tabbedPane.setVisible(false);
        }
      }
      catch (Exception e) {
        // If the server logout throws, true is still returned and setLoggedIn(false) is skipped,
        // so loggedIn and the buttons keep their state.
        JDebug.WARNING(e);
        return true;
      }

      // Runs even if the client was not logged in, which disables the session controls again.
      setLoggedIn(false);
    }
    else {
      // The only false result: loggedIn is true but there is no URL to log out from, which makes
      // startConnect abandon the new connection.
      if (loggedIn) {
        return false;
      }
    }
    return true;
  }

  /**
   * Keeps the flag and five session controls in step; the connect button, the connect item and the
   * URL field are handled by the connect thread and doConnect instead.
   */
  private void setLoggedIn(boolean tf) {
    loggedIn = tf;

    refreshButton.setEnabled(tf);
    logoutButton.setEnabled(tf);
    refreshItem.setEnabled(tf);
    logoutItem.setEnabled(tf);
    remoteItem.setEnabled(tf);
  } 

  /**
       Do Logout.
   */
  public void doLogout() {
    try {
      // The user confirms before logout runs; any Throwable from the dialog or the logout is only
      // logged.
      if (JOptionPane.showConfirmDialog(this,
                                        jet.JCliResource.getMessage(
          "MainFrame.Msg1"), jet.JCliResource.getDlgText("Public",
          "confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        logout();
      }
    }
    catch (Throwable e) {
      JDebug.WARNING(e);
    }
  }

  /** Connects after the window has been opened.
   */
  private void afterShowing() {
    boolean bExc = false;
    boolean bConnect = false;
    JDebug.INFO("");
    JDebug.INFO("After Showing....");
    JDebug.INFO(" sUrl............" + serverUrl);
    JDebug.INFO(" sSvrHost........" + hostPort);
    JDebug.INFO(" Full path......." + fullPath);
    // A prompt is needed only when no URL is known yet; an existing serverUrl is used as it
    // stands.
    if (serverUrl == null || serverUrl.trim().length() == 0) {
      bConnect = true;
    }
    String servlet = null;
    if (bConnect) {
      Connect connDlg = new Connect(this, null, null);
      if (connDlg.ok) {
        try {
          URL sUrl = connDlg.getURL();
          int port = sUrl.getPort();
          hostPort = sUrl.getHost() + (port == -1 ? "" : (":" + port));
          fullPath = sUrl.getFile();
          String protocol;
          if (connDlg.isSSL()) {
            protocol = "https://";
            JRClient.setSSL(true);
          }
          else {
            protocol = "http://";
            JRClient.setSSL(false);
          }

          serverUrl = protocol + hostPort + fullPath;

          // The server is asked for its servlet path, and serverUrl is rebuilt from the scheme,
          // hostPort and that servlet path through APIUtil.addURLPath, so the repository part of
          // the typed path is dropped.
          ResourcePathInfo info = JRClient.getResourcePathInfo(this, serverUrl);
          servlet = info.getServletPath();
          String repository = info.getPathInfo();

          serverUrl = APIUtil.addURLPath(protocol + hostPort,
                                         servlet == null ? "" : servlet);
        }
        catch (Exception excepObj) {
          // Any error, or a cancelled dialog in the else branch, sets bExc, which leaves the
          // refresh machinery off below.
          bExc = true;
          JDebug.TRACE(excepObj, 1);
          JOptionPane.showMessageDialog(this,
                                        excepObj.getMessage(),
                                        jet.JCliResource.getDlgText("Public",
              "error"), JOptionPane.ERROR_MESSAGE);
        }

        JDebug.INFO(" After connection...");
        JDebug.INFO("  sUrl............" + serverUrl);
        JDebug.INFO("  sSvrHost........" + hostPort);
        JDebug.INFO("  Full path......." + fullPath);
      }
      else {
        bExc = true;
        connDlg.dispose();
      }
    }

    if (bExc) { //Error has happened or connection has been canceled, we need to show the default url.
      urlField.setText("http://");
    }
    else {
      urlField.setText(serverUrl);
    }

    // Refresh is switched off and any old thread stopped before deciding, so a failed attempt
    // leaves no refresh running.
    refreshExplorerEnabled = false;
    refreshTabsEnabled = false;
    if (refreshThread != null) {
      refreshThread.exit();
      refreshThread = null;
    }
    if (!bExc) {
      try {
        refreshExplorerEnabled = true;
        refreshTabsEnabled = true;
        String autoref = UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH);
        // Here the option is compared ignoring case, while the constructor needs the exact text
        // "true".
        if (autoref != null && autoref.equalsIgnoreCase("true")) {
          if (refreshThread == null) {
            refreshThread = new RefreshThread(this);
          }
          try {
            refreshThread.setAutoRefInterval(CSUtil.parseInt(
                UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH_INTERVAL),
                60) * 1000);
          }
          catch (Throwable t) {
            JOptionPane.showMessageDialog(this,
                                          t.getMessage(),
                                          jet.JCliResource.getDlgText("Public",
                "error"), JOptionPane.ERROR_MESSAGE);

          }
          refreshThread.start();

        }
        // Every tab gets the same URL, and the explorer tab is made visible only once that has
        // succeeded.
        explorer.setServerURL(this, serverUrl);
        scheduleList.setServerURL(serverUrl);
        activeList.setServerURL(serverUrl);
        completedList.setServerURL(serverUrl);
        explorerPanel.setVisible(true);
      }
      catch (Throwable e) {
        JDebug.TRACE(e, 1);
        JOptionPane.showMessageDialog(this,
                                      e.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  //=============================
  //====== refresh of explorer(tree)
  /**
       curPathChanged.
   * @param curPath
   * @param initial
   */
  public void curPathChanged(String curPath, boolean initial) {
    // Updates the window title from the server's queue state; any failure is shown in an error
    // dialog.
    try {
      updateTitle();
      refreshPanels();
    }
    catch (Exception e) {
      JDebug.WARNING(e);
      JOptionPane.showMessageDialog(this,
                                    e.getMessage(),
                                    jet.JCliResource.getDlgText("Public",
          "error"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
       Refresh the explorer.
   */
  public void refreshExplorer() {

    // Does nothing until a connection has finished; errors from the reload are shown in a dialog
    // instead of being thrown.
    if (refreshExplorerEnabled) {
      try {
        reloadExplorer();
      }
      catch (Exception e) {
        JDebug.WARNING(e);
        JOptionPane.showMessageDialog(this,
                                      e.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

      //==== reloadExplorer
  /**
       Reload the explorer.
   */
  private void reloadExplorer() throws Exception {

    Cursor cursor = urlField.getCursor();


              // The explorer is marked for refresh and given the URL, then its tree and table
              // getters are called only for their side effects, and the category list is emptied.
              explorer.isRefresh=true;
    explorer.initPathofFolderFiles=serverUrl;
    explorer.setServerURL(this, serverUrl);
          explorer.getTreejsp();
          explorer.getExplorerTable();
    explorer.vCat.removeAllElements();

    refreshPanels();
  }

 

  /*binding for toolbar buttons*/
  void changePasswordMouse(MouseEvent e) {
    // Same dialog call as doChangePassword, bound to a mouse event.
    JRClientGUI.changePasswordByDialog(GuiUtil.getFrame(this), serverUrl, true);
  }

  void optionsMouse(MouseEvent e) {
    doOptions();
  }

  void connectMouse(MouseEvent e) {
        // hostPort is cleared and the session logged out before the dialog is forced open;
        // doConnect re-reads the host from the options unless a URL was given.
        hostPort = null;
    // The logout result is ignored, and doConnect(true) always opens the dialog.
    logout();
    doConnect(true);
  }

 

  //========= Checkbox in the View
  void toolBarItemChanged(ItemEvent e) {
    // The toolbar's visibility simply follows the check state of the menu item.
    if (toolBarItem.isSelected() == false) {
       toolBar.setVisible(false);
    } else {
       toolBar.setVisible(true);
    }
  }

  private void refreshPanels() {
  }

  /**
   * Unlike refreshSAC, the explorer tab is matched by its own title and actually reloaded; a title
   * that matches none of the four texts does nothing.
   */
  public void refresh() {
    if (refreshTabsEnabled) {
      try {
        String title = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
        // Titles are compared with the texts the tabs were created with (as in refreshSAC).
        if (title.equals(jet.JCliResource.getDlgText("MainFrame", "panelActive"))) { //Active Panel
          activeList.refreshList();
        }
        else if (title.equals(jet.JCliResource.getDlgText("MainFrame", "panelCompleted"))) { //Completed Panel
          completedList.refreshList();
        }
        else if (title.equals(jet.JCliResource.getDlgText("MainFrame", "panelSchedule"))) { //Scheduled Panel
          scheduleList.refreshList();
        }
        else if (title.equals(jet.JCliResource.getDlgText("MainFrame", "panelExplorer"))) {
          refreshExplorer();
          splitPane.setDividerLocation(150);
        }
      }
      catch (Exception e) {
        JDebug.WARNING(e);
        JOptionPane.showMessageDialog(this,
                                      e.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
       Shows the message as an error unless the severity is 1.
   *@param text
   *@param severity
   */
  public void errorOccurs(String text, short severity) {
    // Severity 1 is silent; every other value, including 0, 2 and negative values, pops up an
    // error dialog.
    if (severity != 1) {
      JOptionPane.showMessageDialog(this,
                                    text,
                                    jet.JCliResource.getDlgText("Public",
          "error"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Creates the task.
   */
  public void createTask() {
  }

  /**
       doRefresh for toolbar linked.
   */
  public void doRefresh() {
    // While connected this refreshes the current tab; otherwise it retries the connection with the
    // last serverUrl and shows it in the URL field.
    if (refreshExplorerEnabled) {
      refresh();
    }
    else {
      try {
        urlField.setText(serverUrl);
        startConnect(serverUrl);
      }
      catch (Exception e) {
        JDebug.WARNING(e);
        JOptionPane.showMessageDialog(this,
                                      e.getMessage(),
                                      jet.JCliResource.getDlgText("Public",
            "error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
       Do Options.
   */
  public void doOptions() {
    Options opt = new Options(this);
    // Nothing changes unless the options dialog was confirmed.
    if (opt.ok) {
      autoRefresh = opt.isAutoRefresh();
      // Only the enabled case touches the thread: a running thread gets the new interval and
      // otherwise a new one is started; an interval of 45 becomes 45000.
      if (autoRefresh) {
        try {
          int autoRefInterval = opt.getInterval();
          if (refreshThread != null) {
            refreshThread.setAutoRefInterval(autoRefInterval * 1000);
          }
          else {
            refreshThread = new RefreshThread(this);
            refreshThread.setAutoRefInterval(autoRefInterval * 1000);
            refreshThread.start();
          }
        }
        catch (NumberFormatException e) {
          JDebug.WARNING(e);
        }
      }
      // The same rule as in the constructor applies: a disabled or zero timeout becomes 7200.
      boolean socketTimeoutEnabled = opt.useSocketTimeout();
      int timeout = 0;
      if (socketTimeoutEnabled) {
        timeout = opt.getSocketTimeout();
      }
      try {
        if (timeout == 0) {
          timeout = 7200;
        }
        JRClient.setSocketTimeout(timeout);
      }
      catch (Throwable t) {
        JDebug.WARNING(t);
      }
      // The options are written to disk only after a confirmed dialog.
      UiKit.saveOptions();
    }
  }

 
      //====== Advance Run
  /**
       explorerAdvRun.
  */
  private void explorerAdvRun() {
    explorer.doAdvRun();
  }

  public void doView(String viewType) {
  }

  private void showRelation() {
    new Relation(GuiUtil.getFrame(this),
                 "Application Config", -1, true);
  }

  public void doOpenLocal() {
    // The string is taken as the starting directory path; when that directory does not exist,
    // JFileChooser falls back to its default directory.
    JFileChooser fc = new JFileChooser("openLocal");
    JRFileFilter filter = new JRFileFilter();
    // The leading dot is cut off, so the filter is given "rst".
    filter.addExtension(".rst".substring(1));
    fc.setFileFilter(filter);

    int returnVal = fc.showOpenDialog(this);
    // Only Cancel returns early; an error result falls through and is handled by the null checks
    // below.
    if (returnVal == JFileChooser.CANCEL_OPTION) {
      return;
    }

    String selectFileName = null;
    if (fc.getSelectedFile() != null && fc.getSelectedFile().getPath() != null) {
      selectFileName = fc.getSelectedFile().getPath();
    }

    if (selectFileName != null) {
      viewLocal(selectFileName);
    }
  }

  public void viewLocal(String fileName) {
    try {
      // The file path is passed for both arguments; any failure is shown with the file name added
      // to the dialog title.
      JRClientGUI.viewLocalResult(fileName, fileName);
    }
    catch (Exception e) {
      JDebug.WARNING(e);
      JOptionPane.showMessageDialog(this,
                                    e.getMessage(),
                                    jet.JCliResource.getDlgText("Public",
          "error") + " - " + fileName, JOptionPane.ERROR_MESSAGE);
    }
  }

  public void windowClosing(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  /**
   * Runs the afterShowing connect sequence whenever it is called.
   */
  public void windowOpened(WindowEvent e) {
    afterShowing();
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }



  public void keyReleased(KeyEvent e) {
  }


  public void focusGained(FocusEvent e) {
  // Selecting all the text lets a newly typed URL replace the old one.
  urlField.selectAll();
  }

   public void focusLost(FocusEvent e) {
  }

  public void doExit() {
    try {
      // Cleanup runs only after the user confirms, and the finally block makes sure a standalone
      // client exits the JVM, or an embedded frame is disposed, even if cleanup throws.
      if (JOptionPane.showConfirmDialog(this,
                                        jet.JCliResource.getMessage(
          "MainFrame.Msg3"), jet.JCliResource.getDlgText("Public",
          "confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        try {
            closeLocalViewers();
            clearTempFiles();
            logout();
        }
        finally {
            if(standalone)System.exit(0);
            else dispose();
        }
      }
    }
    catch (Throwable e) {
      JDebug.WARNING(e);
    }
  }

  private void clearTempFiles(){

                  // Everything directly inside <home>temp is deleted except cpu.reg, and then the
                  // per-user files <user>.xml and <user>FolderFiles.txt in the home directory.
                  String tempHomePath = ReportEnv.homePath.trim();
                  char fileSeparator = File.separatorChar;
                  String el7tPath = tempHomePath + fileSeparator + JRClient.getUser()+".xml";
                  String folderfileTxt = tempHomePath + fileSeparator + JRClient.getUser()+ "FolderFiles.txt";
                  String tempPathRoot = tempHomePath+"temp"+fileSeparator;
                  File fdirectory = new File(tempPathRoot);
                  // The two per-user files are deleted only when the temp directory exists;
                  // File.delete removes a subdirectory only if it is empty.
                  if(fdirectory.exists()){
                         int count = fdirectory.list().length;

                         File el7t = new File(el7tPath);
                         File folderfile = new File(folderfileTxt);
                         File[] f = new File[count];
                         f = fdirectory.listFiles();
                         for(int i = 0; i < count; i++){
                             // listFiles paths are built from tempPathRoot, so the text compared
                             // here has the same form; the case-insensitive match spares cpu.reg.
                             if(!f[i].toString().equalsIgnoreCase(tempPathRoot+"cpu.reg")){
                                 f[i].delete();
                             }
                         }
                         el7t.delete();
                         folderfile.delete();
                     }


  }


  /**If the entire cli is to be closed, close all viewers that were
   * opened from this cli (including any result viewers).
   */
  public void closeLocalViewers() {
    JReportSwingRunner runner = null;
    // Every stored runner is disposed but left in the vector; each element must be a
    // JReportSwingRunner or the cast throws.
    int sz = localViewers.size();
    for (int i = 0; i < sz; i++) {
      runner = (JReportSwingRunner)localViewers.elementAt(i);
      if (runner != null) {
        runner.dispose();
      }
    }
  }

  //====== Source of All Actions in Menubar or Toolbar CLI

  void connectAction(ActionEvent event) {
// hostPort is cleared and the session logged out before doConnect is forced to open the dialog.
hostPort = null;
    logout();
    doConnect(true);
  }

  /**
   * Failures from refresh are only logged, on top of any dialog refresh itself shows.
   */
  void refreshAction(ActionEvent event) {
    try {
      refresh();
    }
    catch (Exception e) {
      JDebug.WARNING(e);
    }
  }

  void exitAction(ActionEvent event) {
     doExit();
  }

  void optionsAction(ActionEvent event) {
     doOptions();
  }

  void changePasswordAction(ActionEvent event) {
    JRClientGUI.changePasswordByDialog(GuiUtil.getFrame(this), serverUrl, true);
  }



  void connectItemAction(ActionEvent event) {
    // Clearing host as well makes doConnect reload the host and servlet path from the options,
    // even when a URL was given to the constructor.
    hostPort = null;
    host     = null;
    logout();
    doConnect(true);
  }

  void helpAction(ActionEvent event) {

  }

  void logoutAction(ActionEvent event) {
    doLogout();
  }

  /**
   * The menu item and the toolbar button both go through the same logout confirmation.
   */
  void logoutMenuAction(ActionEvent event) {
    doLogout();
  }

  void openLocalAction(ActionEvent event) {
    doOpenLocal();
  }

  //======== CONNECT

   public void urlOnEnter() {
    String newConn = urlField.getText();

    try {
      URL url = new URL(newConn);

      this.host = url.getHost();
      this.port = url.getPort();
      this.fullPath = url.getPath();

      // A malformed URL throws before the fields change, and the error is shown in a dialog.
      startConnect(newConn);
    }
    catch (Exception exception) {
      JDebug.WARNING(exception);
      JOptionPane.showMessageDialog(this,
                                    exception.getMessage(),
                                    jet.JCliResource.getDlgText("Public",
          "error"), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void doHelp(){
       JHelp.helpLink(30015);
  }

 /**
  * The relation dialog is opened from the Options menu.
  */
 public void itemRelation_actionPerformed(ActionEvent e) {
   showRelation();
 }

 /**
  * Connects on a background thread; returnVal ends up as one of the three codes, CONNECT_SUCCESS
  * unless the servlet path check or an exception changes it.
  */
 class ConnectThread extends Thread {
   public final int CONNECT_SUCCESS = 0;
   public final int SERVLET_PATH_ERROR = 1;
   public final int CONNECT_EXCEPTION = 2;
   public Exception e = null;
   public int returnVal = CONNECT_SUCCESS;
   private JFrame frm = null;
   private String sUrl = null;

   public ConnectThread(JFrame frame, String sUrl) {
     frm = frame;
     this.sUrl = sUrl;
   }

   public void run() {
     boolean bOk = true;

     // The tabs are replaced by a "Connecting..." label and the connect controls are disabled for
     // as long as the attempt runs.
     JPanel panel = new JPanel();
     JLabel label = new JLabel("Connecting...");
     try {
       urlField.setEnabled(false);
       connectButton.setEnabled(false);
       connectItem.setEnabled(false);
       tabbedPane.setVisible(false);
       panel.add(label);
       label.setHorizontalAlignment(JLabel.CENTER);
       contentPane.remove(tabbedPane);
       contentPane.add(label);
       contentPane.validate();

       // Parsing first means a malformed URL fails before any network call and goes to the catch
       // branch that reopens the dialog.
       URL url = new URL(sUrl);
       //Disable the refresh in mainframe while connecting
       refreshExplorerEnabled = false;
       refreshTabsEnabled = false;

       if (refreshThread != null) {
         refreshThread.exit();
         refreshThread = null;
       }

       // The connection uses the host, port, path and credentials fields that doConnect or
       // urlOnEnter set just before startConnect, not the sUrl string.
       JRClient.connect(frm, host, port, fullPath,
                        sslEnabled, userName,password);

       // The local port shadows the field; only hostPort and fullPath are rewritten from sUrl.
       int port = url.getPort();
       hostPort = url.getHost() + (port == -1 ? "" : (":" + port));
       fullPath = url.getFile();

       ResourcePathInfo info = JRClient.getResourcePathInfo(frm, sUrl);
       String servlet = info.getServletPath();
       String repository = info.getPathInfo();
       // serverUrl and loggedIn are set before the path check, so a logout on mismatch really
       // reaches the server.
       serverUrl = sUrl;
       setLoggedIn(true);

       urlField.setEnabled(true);
       connectButton.setEnabled(true);
       connectItem.setEnabled(true);
       label.setText("");
       panel.setVisible(false);
       panel.updateUI();
       contentPane.remove(label);
       contentPane.add(tabbedPane, BorderLayout.CENTER);

       //checks servlet path after connecting

       while (fullPath.endsWith("/")) {
         fullPath = fullPath.substring(0, fullPath.length() - 1);

       }
       while (servlet.endsWith("/")) {
         servlet = servlet.substring(0, servlet.length() - 1);

       }
       if (!servlet.equals(fullPath)) {
         // A mismatch logs out, records SERVLET_PATH_ERROR and shows an error; the tabs stay
         // hidden.
         logout();
         this.returnVal = SERVLET_PATH_ERROR;
         JOptionPane.showMessageDialog(frm,
                                       "Invalid servlet path.",
                                       "Error",
                                       JOptionPane.ERROR_MESSAGE);
         return;
       }

       tabbedPane.setVisible(true);
       if (JRClient.getSSL()) {
         // serverUrl is rebuilt from the scheme, hostPort and the server's servlet path, which
         // drops any repository part of the typed URL.
         serverUrl = APIUtil.addURLPath("https://" + hostPort,
                                        servlet == null ? "" : servlet);
       }
       else {
         serverUrl = APIUtil.addURLPath("http://" + hostPort,
                                        servlet == null ? "" : servlet);
       }

       // finishConnect enables the refresh flags first, so the reload that follows runs against
       // the new URL.
       finishConnect();
       reloadExplorer();
     }
     catch (Exception error) {
       // A malformed URL or unknown host reopens the connection dialog on this thread; the
       // controls disabled above are enabled again by the next connect thread or by doConnect's
       // cancel branch.
       if (error instanceof MalformedURLException ||
           error instanceof UnknownHostException) {
         MainFrame tmp = (MainFrame) frm;
         tmp.doConnect(true);
         return;
       }
       // Any other failure records CONNECT_EXCEPTION, logs out, and puts the tabs and controls
       // back.
       returnVal = CONNECT_EXCEPTION;
       hostPort = null;
       logout();
       urlField.setEnabled(true);
       label.setText("");
       connectButton.setEnabled(true);
       connectItem.setEnabled(true);
       panel.updateUI();
       panel.setVisible(false);
       contentPane.remove(label);
       contentPane.add(tabbedPane, BorderLayout.CENTER);
       tabbedPane.setVisible(true);
       // A cancelled login ends quietly, with no second server logout and no error dialog.
       if (error instanceof LoginCanceledException) {
         return;
       }

       try {
         // A further server logout is tried; its failure is only logged before the error dialog
         // appears.
         JRClient.logout(serverUrl);
       }
       catch (Exception e) {
         JDebug.WARNING(e);
       }
       JDebug.WARNING(error);
       JOptionPane.showMessageDialog(frm,
                                     "Connect failed. " + error.getMessage(),
                                     "Error1", JOptionPane.ERROR_MESSAGE);

     }
   }

 }

}
