/*
 * Modal Swing dialog for choosing a catalog on a report server by browsing a folder tree and
 * picking a name from a combo box. The constructor logs in through JRClient, lays out the
 * components and builds a tree with an optional "My Reports" folder and a "Public Reports" folder.
 * It then preselects the given path and catalog before blocking in show(). Selecting a tree node
 * drives the flow: valueChanged fetches that folder's entries, refills the combo with catalogs and
 * adds subfolders lazily. After the dialog closes, callers check isCancel and read the joined path
 * from getCatalog.
 */
package jet.client.api.gui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.cs.ui.JRButton;
import jet.util.JHelp;

/**
 * This class provides a dialog to choose a report catalog on the server.
 */
public class CliOpenCatDlg extends JDialog implements ActionListener, TreeSelectionListener , CatPanelListener{
  private Frame parentFrame;
  private String server;//The server to connect to
  /**
   * Path of the folder currently selected in the tree; the Refresh button restores it.
   */
  private String catalogPath = new String();
  //-------------------------------GUI components----------------------------//
  private Vector  catalogItems = new Vector();
  private JScrollPane treeScroll = new JScrollPane();
  private JLabel pathLabel = new JLabel(catalogPath);
  private JTree tree = null;
  private ResTreeNode rootNode = null;
  private JPanel  inputPanel = new JPanel();//Panel contains the combobox
  private JLabel catalogLabel = new JLabel("Catalog:");
  private JComboBox catalogCombo = new JComboBox(catalogItems);
  private JRButton okButton;  
  private JRButton cancelButton;
  private JRButton refreshButton;
  private JRButton helpButton;
  //-------------------------------per attributes----------------------------//
  private boolean confirmed = false;
  private String currentPath = null;//Return value for getCatalog()
  /**
   * Last path reported through curPathChanged.
   */
  private String curPath = null;
  private ResTreeNode myReportsNode = null;
  private ResTreeNode publicNode = null;
  /**
   * Null or blank means no per-user folder is added to the tree.
   */
  private String userName = null;
  /**
   * CONSTRUCTOR
   * @param frame Frame - The parent frame of the dialog
   * @param currentServer String - The server you are now connected to.
   * @param currentPath String - The path of the current server node you selected
   * @param currentCatalog String Name of the current catalog.
   */
  public CliOpenCatDlg(Frame frame, String currentServer, String currentPath,
    String currentCatalog){
    super(frame);
    this.parentFrame = frame;
    this.server = currentServer;
    this.currentPath = currentCatalog;
    this.catalogPath = currentPath;
    this.userName = JRClient.getCurrentUser(frame, currentServer);
    // When login fails, initDialog returns false and the dialog is never shown.
    if(initDialog(frame)){
      try{
        this.showCatalog(currentPath, currentCatalog);
      }catch(Exception e){
        showError(e);
      }
      // The dialog is modal, so this call blocks until OK or Cancel disposes it.
      show();
    }
  }
  
  public boolean isCancel(){
    // True unless OK produced a non-null catalog; closing by any other route also counts as
    // cancel.
    return !confirmed;
  }

  /**
   * Use it to get full path of the report catalog
   */
  public String getCatalog(){
    String retVal = null;
    String curPath = pathLabel.getText();
    String catalogName = (String)catalogCombo.getSelectedItem();
    // Returns null for a missing or blank name.
    if(catalogName != null && catalogName.trim().length() != 0){
      String path = null;
      // Ensures exactly one separator when neither side has one, e.g. "/reports" + "sales" gives
      // "/reports/sales", while "/" + "sales" gives "/sales".
      if(!curPath.endsWith("/") && !catalogName.startsWith("/")){
        path = curPath+"/"+catalogName;
      }else{
        path = curPath+catalogName;
      }
      retVal = path;
    }
    return retVal;
  }
  
  /**
   * Init all components, must be invoked at first
   */
  private boolean initDialog(Frame frame){
    setResizable(false);
    // Stays modal so the constructor's show() waits for the user's choice.
    setModal(true);
    //check the connection with the server, if there are errors, this method returns
    try{
      JRClient.login(frame, this.server);
    }catch(Exception e){
      JDebug.WARNING(e);
      JOptionPane.showMessageDialog(frame, e, "Error",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    JPanel contentPane = (JPanel)getContentPane();
    // With a null layout, every component below is placed by absolute bounds.
    contentPane.setLayout(null);
    setBounds(200,200,340,310);
    setTitle(JCliResource.getDlgText("OpenCatInJRView", "Title"));
    
    //The tree
    treeScroll.setBounds(5, 5, 320, 200);
    buildTree();

    //The panel contains the combobox and path label
    inputPanel.setLayout(null);
    inputPanel.setBounds(5, 200, 320, 45);
    pathLabel.setBounds(5, 5, 310, 20);
    catalogLabel.setBounds(5, 25, 100, 20);
    catalogCombo.setBounds(105, 25, 210, 20);
    
    inputPanel.add(pathLabel);
    inputPanel.add(catalogLabel);
    inputPanel.add(catalogCombo);

    //Buttons
    okButton = new JRButton("OK");
    cancelButton = new JRButton("Cancel");
    refreshButton = new JRButton("Refresh");
    helpButton = new JRButton("Help");
    okButton.setBounds(2, 250, 80, 22);
    cancelButton.setBounds(83, 250, 80, 22);
    refreshButton.setBounds(164, 250, 80, 22);
    helpButton.setBounds(245, 250, 80, 22);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    refreshButton.addActionListener(this);
    helpButton.addActionListener(this);
    contentPane.add(treeScroll);
    contentPane.add(inputPanel);
    contentPane.add(okButton);
    contentPane.add(cancelButton);
    contentPane.add(refreshButton);
    contentPane.add(helpButton);
    return true;
  }

  /**
   * Build the tree with the "My Reports" and "Public Reports" folders
   */
  private void buildTree(){
    // Label-only invisible root holding the two top-level folders.
    rootNode = new ResTreeNode("Root", null);

    //Add the "My Reports" folder
    if(userName == null || userName.trim().equals("")){
      myReportsNode = null;
    }
    else{
      myReportsNode = new ResTreeNode("My Reports", "/USERFOLDERPATH/" + JRClient.getUser());
      rootNode.add(myReportsNode);
    }
    
    //Add the Public Reports Folder
    publicNode = new ResTreeNode("Public Reports", "/");
    rootNode.add(publicNode);

    tree = new JTree(rootNode);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new ResTreeRenderer());
    treeScroll.setViewportView(tree);

    //select directory and expand tree to the directory.
    tree.addTreeExpansionListener(new TreeExpansionListener(){
      public void treeCollapsed(TreeExpansionEvent evt){
        if(tree != null)
          tree.setSelectionPath(evt.getPath());
      }
      public void treeExpanded(TreeExpansionEvent evt){
        if(tree != null){
          tree.setSelectionPath(evt.getPath());
        }
      }
    });

    // Registered before the initial selection so that selecting a default folder below fills the
    // combo and the folder's children.
    tree.addTreeSelectionListener(this);

    if(userName == null || userName.trim().equals("")){
      tree.setSelectionPath( new TreePath(publicNode.getPath()) );
    }
    else{
      // With a user known, the tree opens on the user's folder.
      tree.setSelectionPath( new TreePath(myReportsNode.getPath()) );
      tree.expandPath( new TreePath(myReportsNode.getPath()) );
    }

    try{
      // Loads Public Reports subfolders ahead of time so the folder shows an expand handle even
      // when it is not selected.
      loadChildren(publicNode);
    }catch(Exception e){
      //errors are ignored while the tree is being built
    }
  }
  
  /**
   * Show a catalog on the tree
  */
  private void showCatalog(String curPath, String catalogName) throws Exception{
    this.pathLabel.setText(curPath);
    pathLabel.setToolTipText(curPath);
    //Select the tree according the path
    int tempIndex = -1;
   if(catalogName != null){
      // Keeps only the last path segment, e.g. "/a/b/x" becomes "x", since the combo lists bare
      // names.
      if((tempIndex = catalogName.lastIndexOf("/")) >= 0)
       catalogName = catalogName.substring(tempIndex+1);
    }
    // Selecting the path triggers valueChanged, which refills the combo, so the lookup below runs
    // on the new folder's catalogs.
    selectPath(curPath);

    //Select the catalog name
    tempIndex = catalogItems.indexOf(catalogName);
    if(tempIndex >= 0)
      catalogCombo.setSelectedIndex(tempIndex);
    else{
      //If this catalog does not exists in the list, then add it.
      catalogItems.addElement(catalogName);
      // A null name selects the first entry rather than the appended one.
      catalogCombo.setSelectedIndex(catalogName == null ? 0 : catalogItems.size() - 1);
    }
    // Refreshes the combo, since the shared vector may have been changed directly above.
    catalogCombo.updateUI();
  }
  
  private void selectPath(String pathName) throws MalformedURLException, IOException, JRResponseException{
    if(rootNode != null){
      TreePath tPath = null;
      // The user folder is searched first; Public Reports has path "/", which prefixes every path
      // and so acts as the fallback.
      tPath = findPath(myReportsNode, pathName);
      if (tPath == null){
        tPath = findPath(publicNode, pathName);
      }
      if(tPath != null){
        tree.setSelectionPath(tPath);
        tree.setSelectionPath(tPath);
      }
    }
  }
  
  /**
   * Depth-first search that only descends into nodes whose path is a prefix of the target,
   * fetching their children from the server on the way; returns null when no node's path equals
   * the target.
   */
  private TreePath findPath(ResTreeNode inNode, String pathName) throws MalformedURLException, IOException, JRResponseException{
    if(inNode == null || pathName == null){
      return null;
    }
    else if(pathName.equals(inNode.getCurrentPath())){
      return new TreePath(inNode.getPath());
    }
    else if(pathName.startsWith(inNode.getCurrentPath())){
      if(!inNode.getHasExpanded())
        loadChildren(inNode);
      int iCount = inNode.getChildCount();
      for(int i = 0; i < iCount; i++){
        TreePath tPath = findPath((ResTreeNode)inNode.getChildAt(i), pathName);
        if(tPath != null)
          return tPath;
      }
    }
    return null;
  }
  
  private void loadChildren(ResTreeNode node) throws MalformedURLException, IOException, JRResponseException{
    if(node == null)
      return;
    else{
      //Use unique path, full path to get the values
      boolean hasExanded = node.getHasExpanded();
      // The flag is set before the server call, so each node is fetched at most once even if that
      // call throws.
      node.setHasExpanded(true);
      String nodePath = node.getCurrentPath();
      if(!hasExanded){//If the node is not expanded, expanded it
        Vector children = JRClient.getSubNodesInfo(parentFrame, server, nodePath);
        for(int i = 0; i < children.size(); i++){
          NodeInfo nodeInfo = (NodeInfo)children.get(i);
          // Only real subfolders become tree nodes; the entry describing the folder itself is
          // skipped.
          if(!nodeInfo.isSelf() && nodeInfo.isDir()){
            ResTreeNode childNode = new ResTreeNode(nodeInfo.getName(), nodeInfo.getName());
            node.add(childNode);            
          }
        }
      }
    }
  }

  private void showError(Exception e){
    JDebug.WARNING(e);
    // Message is the CLI_ERR_8 text plus the exception class, with CLI_ERR_9 detail appended only
    // when the exception has a non-empty message.
    String errMsg = JCliResource.getMessage("CLI_ERR_8")+" -- "+e.getClass().getName();
    String msg = e.getMessage();
    if(msg!=null && !msg.equals("")){
      errMsg += " "+JCliResource.getMessage("CLI_ERR_9", msg);
    }
    errorOccurs(errMsg, (short)1);
  }

  /**
   * CatPanelListener callback: OK is enabled only for a non-null path reported as valid.
   */
  public void curPathChanged(String newPath, boolean validPath){
    okButton.setEnabled((newPath != null) && validPath);
    this.curPath = newPath;
  }
  
  public void errorOccurs(String msg, short severity){
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////
  //--------------------------Implements Actions Listener---------------------------------
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if(source == okButton){
      currentPath = getCatalog();
      // With no catalog chosen, the dialog stays open for another try.
      if(currentPath == null){
        JOptionPane.showMessageDialog(parentFrame, "Please select a catalog.", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      confirmed  = true;
      this.dispose();
    }else if(source == cancelButton){
      this.dispose();
    }
    else if(source == refreshButton){
      try{
        // The previous folder and catalog are saved first, because buildTree selects a default
        // folder and that selection overwrites both.
        String lastPath = this.catalogPath;
        String lastCatalog = (String)catalogCombo.getSelectedItem();
        // Builds a new tree, so every folder is fetched again from the server.
        buildTree();
        showCatalog(lastPath, lastCatalog);
      }catch(Exception e){
        showError(e);
      }
    }else if (source == helpButton) {
      JHelp.helpLink(30011);
    }
  }

  //////////////////////////////////////////////////////////////////////////////////
  //-----------------------------------TreeSelection Listner----------------------//
  public void valueChanged(TreeSelectionEvent evt){
    try{
      Object srcPath = null;
      // Selection can be cleared, for example by a collapse; then there is nothing to load.
      if(tree.getSelectionPath() != null)
        srcPath = tree.getSelectionPath().getLastPathComponent();
      if(srcPath == null)
        return;
      ResTreeNode source = (ResTreeNode)srcPath;
      // For selected node, get the dirs and reports under it
      boolean hasExpanded = source.getHasExpanded();
      source.setHasExpanded(true);
      // The selected folder becomes the path shown in the label and the base that getCatalog joins
      // with.
      this.catalogPath = source.getCurrentPath();
      this.pathLabel.setText(this.catalogPath);
      pathLabel.setToolTipText(this.catalogPath);
      Vector catalogInfo = JRClient.getSubNodesInfo(
        parentFrame, server, catalogPath);
      // The combo is refilled on every selection, including nodes already expanded, so it always
      // reflects the server's current listing.
      updateCatalogs(catalogInfo);
      if(!hasExpanded) {//If the node has not been expanded yet, expand it
        for(int i = 0; i < catalogInfo.size(); i++){
          NodeInfo nodeInfo = (NodeInfo)catalogInfo.get(i);
          // Unlike loadChildren, this also skips entries flagged isLC.
          if(!nodeInfo.isSelf() && !nodeInfo.isLC() && nodeInfo.isDir()){
            ResTreeNode childNode = new ResTreeNode(nodeInfo.getName(), nodeInfo.getName());
            source.add(childNode);
          }
        }
      }
      int count = source.getChildCount();
      // Loads one level below each child so that subfolders with their own children get expand
      // handles.
      for(int i = 0; i < count; i++)
        loadChildren((ResTreeNode)source.getChildAt(i));
      tree.validate();
    }catch(Exception e){
      JDebug.WARNING(e);
      JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void updateCatalogs(Vector nodeInfos){
    catalogCombo.removeAllItems();
    catalogItems.removeAllElements();
    if(nodeInfos != null){
      int count = nodeInfos.size();
      // Clearing the combo also empties catalogItems, because both share the same vector.
      Object childNode[][] = new Object[count][4];
      for(int i=0;i<count;i++){
        NodeInfo nodeInfo = (NodeInfo)nodeInfos.get(i);
        if(nodeInfo.isCatalog()){
          // Only catalog entries are listed; folders go to the tree instead.
          catalogCombo.addItem(nodeInfo.getName());
        }
      }
    }
    catalogCombo.validate();
    catalogCombo.updateUI();
    // After a refill, the first catalog is selected by default; an empty folder leaves no
    // selection, so getCatalog returns null.
    if(catalogItems.size() > 0)
      catalogCombo.setSelectedIndex(0);
  }  
}
