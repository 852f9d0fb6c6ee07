/*
 * Builds a report-server explorer from two views: a JTree of folders loaded from an XML listing,
 * and a sortable JTable of the selected folder's contents. It also supplies the right-click menus
 * that run, schedule, version, deploy, edit or delete those resources through JRClient.
 * setServerURL downloads the folder XML to a per-user file, turns it into JReportTreeNode objects
 * and calls buildTree. Each tree selection then sets currentPath and calls refreshList, which
 * saves a comma-separated listing to another per-user file and hands it to parseFolderList to
 * rebuild the table and the catalog combo box. Most actions read state left by earlier events:
 * currentPath from the tree selection, selectedRow and the column indexes from ET_mousePressed,
 * and the catalog chosen in catBox.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.client.api.NodeProp;
import jet.client.api.TimeoutException;
import jet.client.api.gui.DeploymentDialog;
import jet.client.api.gui.JRClientGUI;
import jet.client.ui.MainFrame;
import jet.client.ui.UiKit;
import jet.cs.CSUtil;
import jet.cs.ui.TableSorter;

/**
 * Callers construct it with a frame and server URL, then call setServerURL or refreshWithLocalInfo
 * before taking the tree, table and catalog panels from the getters.
 */
public class ExplorerTree {
	

	/**
	 * Root of the folder tree built from the XML listing; buildTree wraps it in a new model, and
	 * selectPath, lastNodeIndex and the folder double-click all search or grow it.
	 */
	JReportTreeNode rootNode = null;
	DefaultTreeModel treeModel = null;
	
	JSplitPane splitPane = new JSplitPane();
	JTree tree = new JTree();
	
	JReportTreeCellRenderer treeRenderer =
	 new JReportTreeCellRenderer();
	
	

	/**
	 * Selection path of the folder a double-clicked table folder was looked up in; ET_mouseClicked
	 * sets it and expands it once the child is found or added.
	 */
	TreePath parentPath;
	 
	

	JPanel topPanel = new JPanel();

	
	JPanel bottomPanel = new JPanel();

	JScrollPane tableScroll = new JScrollPane();
	JTable table;
	/**
	 * Holds the catalogs found in the current folder, and its selected item is appended to report
	 * paths by selectedCatalog and the run and schedule actions. parseFolderList refills it, with
	 * one empty item when the folder has no catalog, so selectedCatalog().length() is 0 there.
	 */
	public JComboBox catBox = new JComboBox();
	
	CustomModel tableModel        = null;
	TableSorter tableSorter       = null;

	
	JPanel catBoxPanel = new JPanel();
	JLabel pathLabel = new JLabel();

	JScrollPane treeScroll  = new JScrollPane();
	
	
	Frame frame = null;
	
	/**
	 * Server path of the selected folder, set from the tree node ID on each selection and extended
	 * by double-clicking a folder row. It is null until the first selection, which getCurrPath
	 * reports as "/". The run, schedule and properties actions append a trailing "/" to it in
	 * place.
	 */
	String currentPath = null;
	String blackText = null;
	int itemCount = 0;
	
	/**
	 * Row and column of the last table press, set in ET_mousePressed and read by every table
	 * action, so the release, click and menu handlers depend on a press having run first.
	 */
	private int selectedRow = 0;
    private int selectedColumn = 0;
    private int selectedRowCount = 0;
            		
    /**
     * Positions of the named columns, found by header text on each table press; they stay 0 until
     * the first press.
     */
    private int nameColumn = 0;
    private int typeColumn = 0;
    private int descriptionColumn = 0;
    private int statusColumn = 0;
    private int lastModifiedColumn = 0;
	
	/**
	 * Server path prefix of the user's private area; paths starting with it make the import and
	 * property dialogs get knowFiles false.
	 */
	public final static String MY_RESOURCE_PATH = "/USERFOLDERPATH/";
	public final static String PUBLIC_RESOURCE_PATH = "/";
	
	/**
	 * Text of the two top-level tree nodes with "/" in front; the tree context menu offers no
	 * Delete on nodes whose "/"-prefixed text equals either.
	 */
	public final static String PUBLIC_RESOURCE_TREE_PATH = "/Public Reports";
	public final static String MY_RESOURCE_TREE_PATH = "/My Reports";

	
	/**
	 * Directory for the cached per-user files; when ReportEnv.homePath is null it is empty, so for
	 * a user u the cached names start with the separator, such as separator plus "u.xml".
	 */
	String homePath = ReportEnv.homePath == null? "" : ReportEnv.homePath.trim();
	char fileSeparator = File.separatorChar;
	


	Icon closedIcon   = UIManager.getIcon("Tree.closedIcon");
 
	Icon openIcon  = UIManager.getIcon("Tree.openIcon");
	
	ImageIcon runIcon		  = new ImageIcon(JCliResource.getImage("run"));
	ImageIcon runAdvanceIcon  = new ImageIcon(JCliResource.getImage("runadvance"));
	ImageIcon scheduleIcon	  = new ImageIcon(JCliResource.getImage("schedule"));
	ImageIcon versionIcon     = new ImageIcon(JCliResource.getImage("version"));
	ImageIcon propertiesIcon  = new ImageIcon(JCliResource.getImage("propertiesnew"));
	ImageIcon deleteIcon      = new ImageIcon(JCliResource.getImage("delete"));
	ImageIcon importIcon      = new ImageIcon(JCliResource.getImage("importnew"));
	
	
 
	boolean clickEnabled = true;
	/**
	 * When true, the tree context menu is still built but is not shown.
	 */
	boolean menuDisabled = false;
	
	/**
	 * Node count from lastNodeIndex, recorded on each folder double-click.
	 */
	int folderIndex = 0;
	private String columnModelName=null;	
	String url = null;
	String rptUrl = null;
	/**
	 * URL last built by an action for its dialog; preview passes it to the version-list dialog.
	 */
	String dialogText = null;
	String title = null;
	/**
	 * Catalog names from the last parsed listing, in listing order; parseFolderList copies them
	 * into catBox.
	 */
	public Vector vCat = new Vector();
	/**
	 * Names of Page Report rows collected by collectCatalogsAndReports; exposed through
	 * getRptVector.
	 */
	private Vector reportNames = new Vector();
	
	/**
	 * Enabled custom field names from the server; customFieldCount is their number and sets both
	 * how many extra fields each listing item has and how many extra table columns there are, so
	 * both must be current before a listing is parsed.
	 */
	private Vector customFields = new Vector();
	private int customFieldCount = 0;
	Object linkedCatalog = null;
	/**
	 * Setting isRefresh makes the next refreshList list initPathofFolderFiles instead of
	 * getListPath, and that call clears the flag again.
	 */
	public boolean isRefresh = false;
    public String initPathofFolderFiles = null;
	
	
   /**
    * Cleared when a response error occurs; while false, the selection listener shows response
    * errors in a dialog.
    */
   private boolean keepAlive = false;
   /**
    * Set from the deploy privilege at the end of each setServerURL; gates the Deploy item in the
    * tree menu and the Publish item in the table menu.
    */
   private boolean canDeploy = false ;
	
	static {
		// Calls JRClient.getKeepAlive once when the class is loaded and discards the result.
		JRClient.getKeepAlive();
	}
	
	public ExplorerTree(){}

	/**
	 * With menuDisabled true, right-clicking the tree builds its menu but never shows it.
	 */
	public ExplorerTree(Frame parent, String tmpURL, boolean menuDisabled) {
     	this.frame = parent;
		url = tmpURL;
		this.menuDisabled = menuDisabled;
		
	}
	
  	public ExplorerTree(Frame parent, String tmpURL) {
    	this.frame = parent;
		url = tmpURL;
	}

	public void setURL(String tmpurl){	   	  
		url = tmpurl;
	}

	 private String getUrl() {
	   return url;
	 }

	public void setCurrPath(String filePath){   
	      currentPath = filePath;

	 }
	 

	 /**
	  * Joins url and currentPath without doubling the slash: a url ending in "/" with currentPath
	  * "/a" gives url plus "a", and without the trailing slash gives url plus "/a". With no
	  * selection yet, the bare url is returned.
	  */
	 public String getListPath(){
	 	if(currentPath!=null){
		  String oFilePath = null;
		  if(!this.url.endsWith("/")) 
		  	oFilePath = url+currentPath;
		  else
		  	oFilePath = url+currentPath.substring(1);
		  // The joined path is turned into bytes in the platform default charset and back before
		  // CSUtil.convertEscapes runs on it.
		  oFilePath = CSUtil.convertEscapes(new String(oFilePath.getBytes()));
		  return oFilePath;
		 }
		 return url;
	 }


   /**
    * Joins url and currentPath directly, then adds "/" and the selected catalog. If ISO-8859-1 is
    * not supported, the error is shown and the plain joined path without a catalog is returned.
    */
   public String getCatRptPath(){
   if(currentPath != null){
	String catRptPath = url+currentPath;
	try{
		catRptPath = CSUtil.convertEscapes(new String(catRptPath.getBytes(),"iso-8859-1"))+"/"+selectedCatalog();
	}catch (UnsupportedEncodingException uee){	  					  					
		JDebug.WARNING(uee);
		JOptionPane.showMessageDialog(null,uee.toString(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
	}	
	return catRptPath;
   }
	return url;
  }


   /**
    * Same conversion as getCatRptPath but without the catalog name; on an encoding error the plain
    * joined path is returned.
    */
   public String getRptPathWithoutCat(){
   if(currentPath != null){
	String rptPathWithoutCat = url+currentPath;
	try{
		rptPathWithoutCat = CSUtil.convertEscapes(new String(rptPathWithoutCat.getBytes(),"iso-8859-1"));
	}catch (UnsupportedEncodingException uee){	  					  					
		JDebug.WARNING(uee);
		JOptionPane.showMessageDialog(null,uee.toString(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
	}	
	return rptPathWithoutCat;
   }
	return url;
  }



	/**
	 * Replaces the tree with a new JTree over rootNode and puts it in treeScroll, so a tree
	 * reference taken earlier from getTree goes stale. The first listing is loaded and the
	 * right-click handler attached only when url is set; the selection listener is added in every
	 * case.
	 */
	private void buildTree() {
				  
	   	  treeModel = null;
	   	  tree = null;
		  
		  treeModel = new DefaultTreeModel(rootNode);
		  tree = new JTree(treeModel);

		  
		  tree.setCellRenderer(treeRenderer);
		  
		  
		  // The root node is hidden, so the top-level folders appear as the first rows and the
		  // root handles let them be expanded.
		  tree.setRootVisible(false);
		  tree.setShowsRootHandles(true);
		  
		  
		  //add to treeScroll
	      treeScroll.setViewportView(tree);
	
		
	  if(url !=null){
		  try{
			  loadTree();
		  } catch (java.net.MalformedURLException mue){
			  JDebug.WARNING(mue);
			  JOptionPane.showMessageDialog(null,mue.getMessage(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		  }catch (IOException ioe){
			   JDebug.WARNING(ioe);
			   JOptionPane.showMessageDialog(null,ioe.getMessage(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		  }catch (JRResponseException jre){
			  // A response error while loading is not shown; it only clears keepAlive.
			  keepAlive = false;
		  }catch (TimeoutException te){
			  JDebug.WARNING(te);
			  JOptionPane.showMessageDialog(null,te.getMessage(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		  }
		  tree.addMouseListener(new MouseAdapter() {
		    
		    public void mousePressed(MouseEvent e) {
				 if( SwingUtilities.isRightMouseButton(e)){
			      
				int X = e.getX(), Y = e.getY();
				int rowNum = tree.getRowForLocation(X,Y);
				if( rowNum != -1 ){
					// Selecting the row before opening the menu lets the selection listener update
					// currentPath first, which showContextMenu uses to query node info.
					tree.setSelectionRow(rowNum);
					showContextMenu(X,Y,rowNum);
				}
			}
		  }
		});
	 }

		tree.addTreeSelectionListener(new TreeSelectionListener() {
	  
	    public void valueChanged(TreeSelectionEvent e) {	
		  
		  // A fresh empty table is shown at once so the previous folder's rows vanish even if
		  // refreshList fails; parseFolderList replaces it when the listing loads.
		  table = new JTable();
		  table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		  
		  tableScroll.setViewportView(table);

		  if(getCurrNode(e.getSource())!=null) {
		  	String oFilePath = null;
		  	oFilePath = getCurrNode(e.getSource()).getNodeID();
		  	try{
		  	   // Rebuilds the node ID from its default-charset bytes using the URL encoding;
		  	   // findNode applies the same conversion, so paths built from currentPath compare
		  	   // equal to node IDs there.
		  	   currentPath = new String(oFilePath.getBytes(),UiKit.getUrlEncoding());
		  	}catch(java.io.UnsupportedEncodingException uee){
		  		JDebug.WARNING(uee);
		  		JOptionPane.showMessageDialog(null,uee.toString(),"Error",JOptionPane.ERROR_MESSAGE);
		  	}
		  	
		  	//show the path on the status bar when the tree selection changes
		  	if(frame!=null)
		  		if( frame instanceof MainFrame )
		  	 		( ( MainFrame )frame ).setPathLabel( currentPath );
		  }
		  
		  try{
		  	// Expands the last selected row unless every row is selected; with no selection
		  	// getSelectionRows returns null and the NullPointerException catch absorbs it.
		  	if(tree.getSelectionRows().length<tree.getRowCount())
				tree.expandRow(tree.getSelectionRows()[tree.getSelectionRows().length-1]);
		  }catch(NullPointerException npe){
		  	JDebug.WARNING(npe);
		  }
		  
		  // The catalog list is emptied before the reload so that a failed refreshList leaves no
		  // catalogs from the previous folder in vCat.
		  if(!vCat.isEmpty())
		    vCat.removeAllElements();
		 
		  //clear the CatBox
		  try{
		    refreshList();
		  }catch(java.net.MalformedURLException mue){
		        JDebug.WARNING(mue);
			  	JOptionPane.showMessageDialog(null,mue.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
		  }catch (IOException ioe){
			    JDebug.WARNING(ioe);
			    JOptionPane.showMessageDialog(null,ioe.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
		  }catch (JRResponseException jre){
		      JDebug.WARNING(jre);
			  // The response error dialog appears only while keepAlive is false, and keepAlive is
			  // cleared either way.
			  if(!keepAlive)
			     JOptionPane.showMessageDialog(null,jre.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
			  keepAlive = false;
		  }catch (TimeoutException te){
			  JDebug.WARNING(te);
			  JOptionPane.showMessageDialog(null,te.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
		  }
    	}
	      });
	}

	/**
	 * Returns the whole file as one String, or null after an error dialog when the file can't be
	 * opened or read; the reader is closed whenever it was opened.
	 */
	private String readFile(String inFileName) {
		String outValue = null;

      // The file is read in 65535-character chunks until its end, so the parser sees the whole
      // listing.
      int tFileSize = 65535;
      char[] tempbuff = new char[tFileSize];
      
      int tempLen = 0;
      
      FileReader tempReader = null;
      try{
          tempReader = new FileReader(inFileName);
          StringBuffer tempText = new StringBuffer();
          while((tempLen = tempReader.read(tempbuff)) != -1)
              tempText.append(tempbuff,0,tempLen);
          outValue = tempText.toString();
			   
	} catch (FileNotFoundException fnfe) {
		JDebug.WARNING(fnfe);
		JOptionPane.showMessageDialog(frame, fnfe.getMessage(), JCliResource.getDlgText("Public", "error"),JOptionPane.ERROR_MESSAGE);
	} catch (java.io.IOException ioe) {
		JDebug.WARNING(ioe);
		JOptionPane.showMessageDialog(frame, ioe.getMessage(), JCliResource.getDlgText("Public", "error"),JOptionPane.ERROR_MESSAGE);
	} finally {
		if (tempReader != null) {
			try {
				tempReader.close();
			} catch (java.io.IOException ce) {
				JDebug.WARNING(ce);
			}
		}
	}
		return outValue;
	}

	/**
	 * Input is comma-terminated fields, customFieldCount+6 per item, followed by the item count
	 * after the last comma. With no custom fields, "a,x,0,null,1,t,c,x,2,d,3,u,2" holds two items:
	 * Page Report a with empty description, status Active and last field t, and Catalog c. Catalog
	 * items go to vCat and catBox, and the other items become table rows.
	 */
	private void parseFolderList(String inStr) {
		
		int head = 0;
		int tail = inStr.length();
		// The text after the last comma is the item count; if it is not a number, Integer.parseInt
		// throws NumberFormatException out through refreshList.
		setItemCount (Integer.parseInt(inStr.substring(inStr.lastIndexOf(",")+1,tail)));
		
		StringBuffer tmpStrBuffer = new StringBuffer(inStr);
		// Removing only the count keeps the comma before it, so every remaining field ends in a
		// comma and the loop below can cut each one the same way.
		tmpStrBuffer.delete(inStr.lastIndexOf(",")+1,tail);
		
		head = 0;
		tail = 0;
		
		int itemCount = getItemCount();
		// tmpOut and thirdOut hold the raw fields, while thirdOutnew has one column fewer because
		// field 1 is dropped from the displayed row.
		String [][]tmpOut       = new  String     [itemCount][(this.customFieldCount+6)];
		String [][]thirdOut     = new  String     [itemCount][(this.customFieldCount+6)];
		Object [][]thirdOutnew  = new  Object     [itemCount][(this.customFieldCount+5)];

		int catCount = 0, rptCount = 0;
		
		for (int i = 0;i <itemCount;i++){
		for (int j=0; j<(this.customFieldCount+6);j++){
			  
			head = 0;
			// Each field is the text up to the next comma, and that text and its comma are then
			// deleted, so a field holding a comma would shift every later field.
			tail = tmpStrBuffer.toString().indexOf(",");
			tmpOut[i][j] = tmpStrBuffer.toString().substring(head,tail);
			
			if(j == 0){
			    thirdOutnew[i][j] = (Object) tmpOut[i][j];
			} else if(j==2) {
			    // Type codes 0, 1 and 2 map to Page Report, Result and Catalog, and any other code
			    // means Folder; catalogs are counted to size the table array below.
			    String rptType = tmpOut[i][2];
			    if (rptType.equals("0")){
				thirdOutnew[i][1] = "Page Report";
			    } else if(rptType.equals("1")) {
				thirdOutnew[i][1] = "Result";
			    }	else if(rptType.equals("2")){
				thirdOutnew[i][1] = "Catalog";
				catCount++;
			    } else thirdOutnew[i][1] = "Folder";
		    } else if(j == 3){
			// The literal text "null", in any case, becomes an empty description.
			if(tmpOut[i][3].equalsIgnoreCase("null")) 
			   thirdOutnew[i][2] = ("");
			else
			   thirdOutnew[i][2] = (tmpOut[i][3]);
		    } else if (j==4){
		  	// Status 1, 2 and 3 map to Active, Inactive and Incomplete; any other value, including
		  	// one that CSUtil.parseInt replaces with its fallback 0, gives an empty status.
		  	byte rptStatus = (byte)CSUtil.parseInt(tmpOut[i][4],0);
		  	if (rptStatus == 1){
		  	   thirdOutnew[i][3] = "Active";
		  	} else if (rptStatus == 2){
		  	   thirdOutnew[i][3] = "Inactive";
		  	} else if (rptStatus == 3){
		  	   thirdOutnew[i][3] = "Incomplete";
		  	} else thirdOutnew[i][3] = "";
		  	
		    }
		    else if(j!=1) {
			  thirdOutnew[i][j-1] = (Object) tmpOut[i][j];
			}
		        
		    thirdOut[i][j] = tmpOut[i][j];
		    tmpStrBuffer.delete(0,tail+1);
		}}

		tmpStrBuffer = null;
		
		// Non-catalog rows are copied in listing order; 5 items of which 2 are catalogs give a
		// table of 3 rows.
		Object [][] fourthOut       = new Object[itemCount-catCount][(this.customFieldCount+5)];
		int fourthOutCount  = 0;
		
		for (int i = 0; i<itemCount;i++)		
		   if(!thirdOutnew[i][1].equals("Catalog")) {
		   	for(int j=0;j<(this.customFieldCount+5);j++)        
		            fourthOut[fourthOutCount][j] = thirdOutnew[i][j];
		   	fourthOutCount++;
		       }

		String [] columnIdentifiers = new String[itemCount];
		
		for(int i = 0;i<itemCount;i++)
		     columnIdentifiers[i] = tmpOut[i][0];
							
		tmpOut = null;

		CustomLabel [] tmpLabel = new CustomLabel[itemCount];
		
		// Both vectors are cleared here, so after this they hold only names from the current
		// listing.
		vCat.removeAllElements();
		reportNames.removeAllElements();


		collectCatalogsAndReports(thirdOutnew);




		setupTable( fourthOut );

		// Column 0 is the Name column from setupTable, and header reordering is turned off there,
		// so it keeps that position.
		TableColumn tColumn = table.getColumnModel().getColumn(0);
		
		NameRenderer tRenderer = new NameRenderer();
		
		tColumn.setCellRenderer(tRenderer);
		tRenderer.clearMemory();

		
		// catBox is refilled in vCat order; with no catalogs it gets one empty item, so
		// getSelectedItem returns an empty string rather than null.
		if(catBox != null){
			catBox.removeAllItems();
			int catalogCount = vCat.size();
			if(catalogCount==0){
				catBox.addItem("");			
			}else{
				for(int i=0;i<catalogCount;i++)
					catBox.addItem(vCat.elementAt(i).toString());
			}
		}
		else {
			// When catBox is null, a new combo box is built from vCat; it is not added to
			// catBoxPanel here.
			Object[] tObj = null;
			int catalogCount = vCat.size();
			tObj = new String[catalogCount];
		 	for(int i=0;i<catalogCount;i++)
				tObj[i] = vCat.elementAt(i).toString();
		 	
			catBox = new JComboBox(tObj);
		}

		tableScroll.setViewportView( table );
	}
	

	/**
	 * Text of the chosen catalog, which is empty when the folder has no catalogs; callers test it
	 * with length().
	 */
	private String selectedCatalog(){
	    String selectedCat = null;
	    selectedCat = catBox.getSelectedItem().toString();
	    return selectedCat;
	}
	
	public void setRptURL(String tmpURL) {
		rptUrl = tmpURL;
	}
	
	public String getCurrPath(){	
	    if( currentPath == null ) return "/";
		return currentPath;
	}


	public void setTitle(String argTitle) {
		title = argTitle;
	}
	
   /**
    * Opens the version list for the URL in dialogText and title; any failure is logged and shown
    * in a dialog.
    */
   private void preview(){
    try{
           JRClientGUI.getVersionListDialog(frame, dialogText, title).show();         
    }catch (Exception exp){
    	JDebug.WARNING(exp);
    	JOptionPane.showMessageDialog(frame,exp.getMessage(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
    }
 }
 
	private void setItemCount(int i){
		itemCount = i;
	}
	
	private int getItemCount(){
		return itemCount;
	}

	/**
	 * Downloads the listing for the current folder into a file named after the user plus
	 * "FolderFiles.txt" in homePath, reloads the enabled custom fields, then parses the saved
	 * file. The field count must be fetched before parseFolderList runs, because it fixes how many
	 * fields make one item. A download failure propagates before the custom fields or the table
	 * change.
	 */
	public void refreshList() throws java.net.MalformedURLException,
					   IOException,JRResponseException,TimeoutException
					   {	
		FileOutputStream folderout = null;
		InputStream folderIn = null;
		
		// After isRefresh is set, one call lists initPathofFolderFiles and clears the flag; later
		// calls go back to getListPath.
		if(!isRefresh)
			folderIn = JRClient.getSelectedFolderComment(frame, getListPath());
		else {
			this.isRefresh = false;
			folderIn = JRClient.getSelectedFolderComment(frame, this.initPathofFolderFiles);
		}
			
		String fileName = homePath + fileSeparator + JRClient.getUser() + "FolderFiles.txt";

		try{
		folderout = new FileOutputStream(fileName);
		
		byte [] buff = new byte[65535];
		int sz = 0;
			
		// Copies until read returns 0 or -1; the nested finally blocks close the input even if
		// closing the output throws.
		while((sz = folderIn.read(buff))>0)     
		      folderout.write(buff, 0, sz);
		      
		folderout.flush();
		}finally{
			try{
				if(folderout != null)
					folderout.close();
			}finally{
				if(folderIn != null)
					folderIn.close();
			}
		}
		try{
		     // A null result keeps the previous field list, and a ClassNotFoundException is shown
		     // while the old list and count stay in place.
		     Vector enabledFields = JRClient.getEnabledCustomFieldNames(frame, this.url);
		     	if(enabledFields !=null)
		     	     this.customFields = enabledFields;
		     this.customFieldCount = this.customFields.size();
		}catch(ClassNotFoundException cnfe){
		    	JDebug.WARNING(cnfe);
		    	JOptionPane.showMessageDialog(frame,cnfe,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		  	}		

	    parseFolderList(readFile(fileName));
	}
	
	/**
	 * Selects that row index, or the last row when the index is past the end: with 3 rows, 5
	 * selects row 2. With no rows nothing changes, and each selection change reloads the table
	 * through the selection listener.
	 */
	private void selectRow( int oneBased ){
		
	    int total = tree.getRowCount();
		if( oneBased < total )
			tree.setSelectionRow( oneBased );
		else if( total > 0 )
			tree.setSelectionRow( total - 1 );
	}
	
	/**
	 * Builds the tree menu for the selected node. Properties is always added, and Deploy is added
	 * with the deploy privilege when the node is neither dynamic nor an LC resource. Delete is
	 * added unless the node is a top-level folder or dynamic, and it is disabled on the model
	 * root. If the node-info lookup fails, both flags stay false.
	 */
	private void showContextMenu(int x, int y, final int selRow){
		JPopupMenu popmnu_tree = new JPopupMenu();

		JMenuItem mi1 = null;
		JMenuItem mi2 = null;
		JMenuItem doDeployment = null;
		
		mi1 = new JMenuItem(JCliResource.getDlgText("ExplorerTree","properties"),propertiesIcon);
		mi2 = new JMenuItem(JCliResource.getDlgText("ExplorerTree","delete"),deleteIcon);
		doDeployment = new JMenuItem(JCliResource.getDlgText("ExplorerTree","deploy"),importIcon);
	    
		TreePath tPath = null;
		Object selectedComp = null;
		
		tPath = tree.getSelectionPath();
		selectedComp = tPath.getLastPathComponent();
		if( selectedComp == tree.getModel().getRoot() )	
	    	mi2.setEnabled(false);
	    	
	     
		
		String tmpPath = "/"+tree.getSelectionPath().getLastPathComponent(); 
		boolean isDynamicResource=false;
		boolean isLcResource =false;
	     try{
	     	// Node info is fetched for currentPath, which the selection listener has just set from
	     	// this node.
	     	NodeInfo tmpInfo = JRClient.getNodeInfo(frame,url,currentPath);
	     	isDynamicResource = tmpInfo.isDynamic();
	     	isLcResource = tmpInfo.isLCResource();
		}catch(Exception exp){
		  exp.printStackTrace();
		  JDebug.WARNING(exp);
		  JOptionPane.showMessageDialog(frame,exp,JCliResource.getDlgText("Public", "error"),JOptionPane.ERROR_MESSAGE);	
		}
		

		popmnu_tree.add(mi1);
		if(canDeploy && !isDynamicResource && !isLcResource)
		    popmnu_tree.add(doDeployment);
		    	    
		if(!tmpPath.equals(MY_RESOURCE_TREE_PATH)&&!tmpPath.equals(PUBLIC_RESOURCE_TREE_PATH))	
		    if(!isDynamicResource)
		    	popmnu_tree.add(mi2);
		    
		ActionListener action_mi1 = new ActionListener() {
		    public void actionPerformed(ActionEvent ev) {
		    
		    	// currPath is copied before the rebuild because any selection made during it can
		    	// overwrite currentPath through the selection listener; the cast fails with a
		    	// ClassCastException, which is logged, when frame is not a MainFrame.
		    	showFolderProperties();
		    	String currPath = currentPath;
		    	
				try{
					((MainFrame)frame).refreshExplorer();
					selectPath(currPath);
				}catch (Exception e){
			  		JDebug.WARNING(e);
		                }		        
			}
		    };
		  
		  ActionListener action_mi2 = new ActionListener() {
		     public void actionPerformed(ActionEvent ev) {	     	
					deleteSelectedItems();	  
					// The clicked row is reselected after the deletion, and selectRow clamps it to
					// the rows that remain.
					selectRow( selRow );	
		     }
		};
        
   	ActionListener action_doDeployment = new ActionListener(){
   		public void actionPerformed(ActionEvent ev){
   			// 0 means the selected tree folder itself is deployed, not a table row.
   			deploy(0);
   		}
   	};
   	
		  mi1.addActionListener(action_mi1);
		  mi2.addActionListener(action_mi2);
		  doDeployment.addActionListener(action_doDeployment);
                  
		   if(!menuDisabled)
		  popmnu_tree.show(tree,x,y);
	 }
	
	/**
	 * Opens the tree menu at x,y, with row 1 as the row to reselect after a delete.
	 */
	protected void showMenu(int x,int y){
		showContextMenu(x,y,1);
	}
	
	/**
	 * With fromList 1, the table row is deployed as currentPath plus its name, adding "/" only
	 * when needed; otherwise the current folder is deployed. Without write permission the user is
	 * asked, and only Cancel stops it. After the dialog, the tree is reloaded from the server, the
	 * folder is reselected and the same row is found again by name.
	 */
	private void deploy(int fromList){
		String user = JRClient.getUser();
		String currOption = null;
		
		try{
			String tmpPath = currentPath;
			if(fromList == 1){
				String resourceName = table.getValueAt(selectedRow,nameColumn).toString().trim();
				currOption = resourceName;
				if(currentPath.endsWith("/"))
					tmpPath = currentPath + resourceName;
				else
					tmpPath = currentPath + "/" + resourceName;
			}
			
			if(!JRClient.checkPermission(frame,url,JRClient.getUser(),tmpPath,"jrs.write"))
        	{
        			if(JOptionPane.showConfirmDialog(frame,
	               		JCliResource.getMessage("ExplorerTree.Msg1",tmpPath),
            	   JCliResource.getDlgText("Public","warning"),JOptionPane.OK_CANCEL_OPTION)
			    	== JOptionPane.CANCEL_OPTION) return;			
			}
		    new DeploymentDialog(frame,url,tmpPath).show();    
		    
		    setServerURL(frame,url);
		    selectPath(currentPath);
		    if(currOption != null){
		    	int rowIndx = findRow(currOption);
		    	table.setRowSelectionInterval(rowIndx,rowIndx);
		    }
		}catch(Exception exp){
	    	JDebug.WARNING(exp);
	      	JOptionPane.showMessageDialog(frame,exp.getMessage(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
	    }
	}

	
	protected void renameSelectedItem(){
		//do nothing

	}
	
	/**
	 * Opens ImportPathDlg for the selected folder. Under the private prefix the URL is url plus
	 * currentPath with knowFiles false. Otherwise the built URL has its last slash doubled, so
	 * x/y/z becomes x/y//z. The main frame then rebuilds the explorer.
	 */
	protected void importTreePath(){
		TreePath tPath      = null;
		
		tPath 		  = tree.getSelectionPath();

		String tmpPath = "/"+tPath.getLastPathComponent();	 
		boolean knowFiles = true;
		
		if(currentPath.startsWith(MY_RESOURCE_PATH)){		      
   		     	dialogText = getUrl()+ currentPath;
   		     	knowFiles = false;
		}else {
				if(currentPath.equals(PUBLIC_RESOURCE_PATH)){
				  dialogText = getUrl()+ currentPath ;
				}else {
				  setRptURL(getListPath());
				  dialogText = rptUrl;
				}
				dialogText = dialogText.substring(0,dialogText.lastIndexOf("/"))+"/"+dialogText.substring(dialogText.lastIndexOf("/"));
		}
		
		new ImportPathDlg(frame,dialogText,tmpPath.substring(1),knowFiles,"Folder");
		((MainFrame)frame).refreshExplorer();

	    
	 }

	/**
	 * Opens ImportPathDlg for the selected table row and passes the row's Type text. The URL is
	 * built from the private prefix, the public root or getCatRptPath, each followed by the item
	 * name.
	 */
	protected void importPath(){
		String type = String.valueOf(table.getValueAt(selectedRow,1)).trim();
		String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
		setTitle(currItem);


		boolean knowFiles = true;	
     if(currentPath.startsWith(MY_RESOURCE_PATH)){		      
     	     dialogText = getUrl()+ currentPath + "/" + currItem;
     	     knowFiles = false;
	 }else if(currentPath.equals(PUBLIC_RESOURCE_PATH)){
				dialogText = getUrl()+ currentPath + currItem;
	 }else {
				setRptURL(getListPath()+"/"+title);
				dialogText = getCatRptPath()+ "/" + title;
	 }		
		new ImportPathDlg(frame,dialogText,title,knowFiles,type);
		((MainFrame)frame).refreshExplorer();		
	 }

	 
	 /**
	  * Deletes the resource at currentPath, then removes every selected node from the model and
	  * lists the root folder; on a server failure the error is shown and the tree is left
	  * unchanged.
	  */
	 protected void deleteSelectedItems(){
		// Only an explicit Yes goes ahead with the deletion.
		if( JOptionPane.showConfirmDialog(frame,
	        	      JCliResource.getMessage("ExplorerTree.Msg2"),
	                      JCliResource.getDlgText("Public", "confirm"), JOptionPane.YES_NO_OPTION)
			      != JOptionPane.YES_OPTION) return;
		
	    try{
		TreePath tPath = null;
		
		tPath 		  = tree.getSelectionPath();

		String tmpPath = "/"+tPath.getLastPathComponent();	 
		// The node-name path built just above is not used; removal goes by getCurrPath.
		JRClient.removeResource(frame,getUrl(),getCurrPath());
	   }catch(Exception ex){
		JDebug.WARNING(ex);
		JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg3"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
		return;
	   }
	   // The listing that follows is taken for the public root "/".
	   currentPath = PUBLIC_RESOURCE_PATH;
           DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
           TreePath[] selectEr = tree.getSelectionPaths();
           for( int i = 0; i < selectEr.length; i ++ )
              treeModel.removeNodeFromParent((JReportTreeNode)selectEr[ i ].getLastPathComponent());
        try{
	    refreshList();
        } catch (Exception e){ JDebug.WARNING(e);}
	
	}
	 
	 /**
	  * Returns the last component of the last selection path, or null when nothing is selected;
	  * source is not used.
	  */
	 protected JReportTreeNode getCurrNode(Object source){
	    JReportTreeNode currNode = null ;
		    
	    DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
	    TreePath currPath[] = tree.getSelectionPaths();
	    if(currPath!=null){
		for(int i = 0; i < currPath.length; i++){	

		    currNode = (JReportTreeNode)currPath[i].getLastPathComponent();


		}
			return currNode;
		}
		return (JReportTreeNode)null;
	}
	
 	/**
 	 * Reads the saved XML file and returns its sorted root node, or null for a null file name.
 	 */
 	protected JReportTreeNode getXmlResult(String xmlFile){
 		if(xmlFile!=null){
 			  XmlReader xRead = new XmlReader(frame,xmlFile);
			  xRead.ReaderFile();
			  return  xRead.sortTreeNodes();
		}
		return null;
	 }
	
	 private void loadTree() throws java.net.MalformedURLException, IOException,JRResponseException, TimeoutException {
	    if(url!=null)
		refreshList();
	 }

	 public void setServerURL(String tmpURL) throws java.net.MalformedURLException, IOException, JRResponseException, TimeoutException {
		setServerURL(frame,tmpURL);
   	 }
	 
	 /**
	  * Downloads the folder XML for tmpURL into a file named after the user plus ".xml" in
	  * homePath, rebuilds rootNode and the tree from it, then checks the deploy privilege. The
	  * file is fully written and closed before XmlReader reads it, and refreshWithLocalInfo reuses
	  * it later. Any download error propagates before the tree changes.
	  */
	 public void setServerURL(Frame _frame, String tmpURL) throws java.net.MalformedURLException, IOException, JRResponseException,TimeoutException {

    		this.frame = _frame;
		url = tmpURL;
		InputStream folderIn = JRClient.getFoldersInputStream(frame,url);
		FileOutputStream folderOut = null;
		String outFile = homePath+fileSeparator+JRClient.getUser()+".xml";
		try{
		folderOut = new FileOutputStream(outFile);
		

    	
		int c = 0;
		byte[] buff = new byte[1024];
    	// Copies in 1024-byte chunks until read returns 0 or -1.
    	while((c=folderIn.read(buff))>0){
    			folderOut.write(buff,0,c);
    	}
    	folderOut.flush();
		}finally{
			try{
				if(folderOut != null)
					folderOut.close();
			}finally{
				if(folderIn != null)
					folderIn.close();
			}
		}
    	
    	
    	// get the file and parse it.
    	rootNode = getXmlResult(outFile);
    	// build it.
    	
        buildTree();
        
        this.canDeploy = JRClient.checkPrivilege(frame,this.url,JRClient.getUser(),"jrs.privilege_deploy_report");
 	 }
 	 
 	 
 	 /**
 	  * Uses the cached XML when it exists, so the folder tree is not downloaded again; buildTree
 	  * still fetches the listing for the table. With no cached file, it falls back to
 	  * setServerURL.
 	  */
 	 public void refreshWithLocalInfo()throws java.net.MalformedURLException, IOException, JRResponseException,TimeoutException{
 	 	String localInfo = homePath+fileSeparator+JRClient.getUser()+".xml";
 	 	File  info = new File(localInfo);
 	 	if(info.exists()){
 	 		rootNode = getXmlResult(localInfo);
 	 		buildTree();
 	 	}else setServerURL(this.url);
 	 }

	 /**
	  * Page Report rows go to reportNames when their column customFieldCount+3 is non-null, and
	  * Catalog rows go to vCat; rows of other types are skipped.
	  */
	 private void collectCatalogsAndReports(Object[][] nwOut){
	     for (int i = 0; i < nwOut.length; i++){	          
		    if(nwOut[i][this.customFieldCount+3] != null &&(((String)nwOut[i][1]).equals("Page Report"))){
		        reportNames.addElement(nwOut[i][0]);
                    }else if(((String)nwOut[i][1]).equals("Catalog")){
		    		vCat.addElement(nwOut[i][0]);
                    }    
     		}
		
	 }
	 
	 public JTree getTree(){
		return tree;
	 }
	 
	 /**
	  * Also selects the first row, which through the selection listener loads that folder's
	  * listing.
	  */
	 public JScrollPane getTreejsp(){
	      selectRow(0);
	      return treeScroll;
	 }
	 public JPanel getCatBoxPanel(){
		return catBoxPanel;
	 }
	 
	 public Vector getCatVector(){
	    return vCat;
	 }

	/**
	 * Both arguments are ignored; only the listing for the current folder is reloaded.
	 */
	public void setTreeListServerURL(Frame f, String tmpURL)throws java.net.MalformedURLException,IOException, JRResponseException,TimeoutException{
		refreshList();
	}

	
	/**
	 * Reloads the whole tree from the server at the current url; value is not used.
	 */
	public void refresh(boolean value) throws Exception{
		setServerURL(url);
	}

	/**
	 * Headers are Name, Type, Description, Status, the custom field names, then Last Modified,
	 * matching the row layout from parseFolderList; two custom fields give 7 columns with Last
	 * Modified at index 6. The new table wraps the model in a TableSorter, replaces the table
	 * field and gets the press, release and click handlers.
	 */
	private void setupTable(Object[][] inOut){
	        Object[][] retOut = inOut;
			
	        String [] columnIdentifiers = new String[4+this.customFieldCount+1];
	        columnIdentifiers[0] = "Name";
			columnIdentifiers[1] = "Type";
			columnIdentifiers[2] = "Description";
			columnIdentifiers[3] = "Status";
			for(int i=0;i<this.customFieldCount;i++)
				 columnIdentifiers[i+1+3] = (String)this.customFields.elementAt(i);
			 // (1+customFieldCount+4)-1 is the last slot, index customFieldCount+4.
			 columnIdentifiers[(1+this.customFieldCount+4)-1] = "Last Modified";
			
			tableModel       = null;
			tableSorter      = null;
			table            = null;

			tableModel = new CustomModel(inOut,columnIdentifiers);
			tableSorter = new TableSorter(tableModel);
			table = new JTable(tableSorter);

			//set default column width;
		 	table.getColumn("Name").setPreferredWidth(150);
			table.getColumn("Type").setPreferredWidth(80);
		 	table.getColumn("Description").setPreferredWidth(80);
		 	table.getColumn("Status").setPreferredWidth(80);
		 	table.getColumn("Last Modified").setPreferredWidth(140);

			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    	table.setSelectionBackground(new Color(0xa6caf0));
			table.setSelectionForeground(Color.black);
			table.setBackground (UIManager.getColor("info"));

			
			//set the height of each row to 23
			table.setRowHeight (23);
			
			//set the width of margin between cells to 1
			table.setRowMargin(1);

			//GridColor
			table.setGridColor(Color.white);
			
			//set the columns of table's header can not be reordered any longer! 
			table.getTableHeader().setReorderingAllowed(false);

							
			// Header clicks sort through the TableSorter, and the row actions read values through
			// table.getValueAt, so they see the sorted order.
			tableSorter.addMouseListenerToHeaderInTable(table); 
			tableSorter.sorter(table);
			
			
		table.addMouseListener(new MouseListener(){
	    		public void mouseClicked(MouseEvent e){
	    			ET_mouseClicked(e);
	    		}
	    		
	    		public void mouseEntered(MouseEvent e){}
	    		
	    		public void mouseExited(MouseEvent e){}
	    		
	    		public void mousePressed(MouseEvent e){
	    			ET_mousePressed(e);
	    		}
	    		
	    		public void mouseReleased(MouseEvent e){
	    			ET_mouseReleased(e);
	    		}
		});
    }
    
    public JScrollPane getExplorerTable(){
    	return tableScroll;
    }

    
	    public Vector getRptVector(){
	    	return reportNames;
	    }
    
	/**
	 * With no tree selection, row 0 is selected first, which reloads the listing. A right press
	 * records the row under the pointer and a left press records the selected row; either is -1
	 * when there is no row. Each named column is then found by header text, and the loop bound
	 * customFieldCount+5 is the column count setupTable made.
	 */
	public void ET_mousePressed (MouseEvent e){
		if(tree.getSelectionPath() == null){
		  this.selectRow(0);
		}
			
		if( SwingUtilities.isRightMouseButton( e ))
	    	{
	    		Point mpt = e.getPoint();
	    		selectedRow = table.rowAtPoint( mpt );
	    		selectedColumn = table.columnAtPoint( mpt );	
		 }
	    	else
	        	selectedRow = table.getSelectedRow();  	
	    
	    	for(int i=0;i<(this.customFieldCount + 5);i++)	{
	    		// If two headers share a name, the later column wins.
	    		if (table.getColumnName(i).trim().equals("Name")){
	    		    nameColumn = i;
	    		}
	    		if (table.getColumnName(i).trim().equals("Type")){
	    		    typeColumn = i;
	    		}
	    		if (table.getColumnName(i).trim().equals("Description")){
	    		    descriptionColumn = i;
	    		}
	    		if (table.getColumnName(i).trim().equals("Status")){
	    		    statusColumn = i;
	    		}
	    		if (table.getColumnName(i).trim().equals("Last Modified")){
	    		    lastModifiedColumn = i;
	    		}
	    	}
	    	

	
	}
	/**
	 * Reads Type (column 1) and Status (column 3) of the recorded row; a right release selects
	 * that row and opens the table menu with them.
	 */
	public void ET_mouseReleased(MouseEvent e){
		if( !SwingUtilities.isRightMouseButton( e ) )
	        {
	    	    selectedRowCount = table.getSelectedRowCount();	     
	    	    selectedColumn = table.getSelectedColumn();
	        }
			
	    	String type = String.valueOf(table.getValueAt(selectedRow,1)).trim();
	    	String runState = String.valueOf(table.getValueAt(selectedRow,3)).trim();
	    	
			
	    	if(SwingUtilities.isRightMouseButton(e)){
	    		table.setRowSelectionInterval(selectedRow,selectedRow);
	    	    showPopMenu(type,runState,e.getX(), e.getY());
	    	}
	}
	
	/**
	 * Acts only on a double click with the left button. Page Report rows open Advanced Run when
	 * the column at nameColumn+customFieldCount+3 is non-empty and a catalog is chosen. Folder
	 * rows open that folder, Catalog rows show versions and Result rows show properties.
	 */
	public void ET_mouseClicked(MouseEvent e){
		int modifier = MouseEvent.BUTTON1_MASK;
		String type = String.valueOf(table.getValueAt(selectedRow,1)).trim();
		
		 if(e.getClickCount()==2 && (e.getModifiers() & modifier) != 0)
		  {
		  	    String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
		  	    
				if(type.equals("Page Report")){
					
				  	String reportSize = table.getValueAt(selectedRow, nameColumn+this.customFieldCount+3).toString().trim();
					 if( reportSize!= null &&  reportSize.length() > 0 )
					 if( selectedCatalog().length() > 0 ){
				  	setTitle(currItem);
					setRptURL(getListPath()+"/"+title);
					dialogText = getCatRptPath()+ "/" + title;
          		     	            		
	     		     	doAdvRun();
	     		     	}
  					
				 }else if(type.equals("Folder")){
				 	// Counted before any node is added below.
				 	folderIndex = lastNodeIndex((DefaultMutableTreeNode)rootNode);
				 	
				 	// Joins without doubling the slash: "/a" and b give "/a/b", while "/" and b
				 	// give "/b".
				 	if(!getCurrPath().endsWith("/"))
				 	  setCurrPath(currentPath+"/"+currItem);
				 	else setCurrPath(getCurrPath()+currItem);
				 	
				 	if(tree.getSelectionPath() == null){
				 	    this.selectRow(0);
					}
					//select the matching child node in the tree, or add one if it is missing
					if(tree.getSelectionPath() != null && tree.getSelectionPaths() != null){

						// Children of the selected tree node are matched by node name against the
						// clicked item, and a match is selected.
						boolean sameName = false;
						int selectCount = tree.getSelectionPaths().length;
						TreePath[] trPath = null;
						trPath = new TreePath[selectCount];
						parentPath = tree.getSelectionPath();
						JReportTreeNode selectedNode = null;
						JReportTreeNode currNode = null;
						    selectedNode = ((JReportTreeNode)parentPath.getLastPathComponent());		
						    Enumeration children = selectedNode.children();
						    while(children.hasMoreElements()){
						    currNode = (JReportTreeNode)children.nextElement();
						    if(currNode.getNodeName().equals(currItem)){
							  sameName = true;
							  tree.setSelectionPath(new TreePath(currNode.getPath()));
						    }
						  }
						if(sameName == false){
						  // A missing child is added from a five-element vector: the folder's full
						  // path (currentPath was already extended), its name, then three "-1"
						  // entries; updateUI redraws the tree without selecting the new node.
						  Vector fileMap = new Vector();
						  fileMap.add(0,currentPath);
						  fileMap.add(1,currItem);
						  fileMap.add(2,"-1");
					 	  fileMap.add(3,"-1");
					 	  fileMap.add(4,"-1");
					 	  selectedNode.add(new JReportTreeNode(fileMap));
					 	  tree.updateUI();
						}
						tree.expandPath(parentPath);
					}
					try{
						// Lists the opened folder from the extended currentPath; when a matching
						// child was selected above, the selection listener has already listed it
						// once.
						refreshList();
	    				}catch(java.net.MalformedURLException mue){
	        				JDebug.WARNING(mue);
						JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg3"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
					}catch (IOException ioe){
			    			JDebug.WARNING(ioe);
			    			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg3"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
					}catch (JRResponseException jre){
		    				JDebug.WARNING(jre);
		    				JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg3"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
	        			}catch (TimeoutException te){
						JDebug.WARNING(te);
						JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg3"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
					}
				 }else if(type.equals("Catalog")){
				 	
				 	showVersions();	
				 	
  				}else if(type.equals("Result")){
  				
  				   showProperties();
				}
		   }
  	}
	
	/**
	 * Counts every node in the subtree, startNode included, minus one, so a root with two leaf
	 * children gives 2.
	 */
	private int lastNodeIndex(DefaultMutableTreeNode startNode){
		int index = -1;
		Enumeration totalNodes = startNode.depthFirstEnumeration();
 		while(totalNodes.hasMoreElements()){
 			totalNodes.nextElement();
			index++;
		}
		return index;
	}

	/**
	 * Runs the selected report with the selected catalog, or with its linked catalog when linking
	 * is enabled and the name is non-empty (the inherited one when inheritance is enabled). It
	 * stops with a message if the catalog holds only burst reports, if the report is a bursting
	 * one, or if page security applies. When the queue is full it asks first, and only No stops
	 * the run.
	 */
	private void runReport(){
		try{
			String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
			setTitle(currItem);
			setRptURL(getListPath()+"/"+title);
			String dialogText = getRptPathWithoutCat()+ "/" + title;

			String type = table.getValueAt(selectedRow, typeColumn).toString().trim();
			String tmpPath = null;
			
			// The slash is added to the field itself, so later joins and actions see currentPath
			// ending in "/".
			if(!currentPath.trim().endsWith("/"))
			  currentPath+="/";
			
			tmpPath = currentPath+ selectedCatalog();
			
			
			/*add privilege check*/
			String rpt_name = currentPath + currItem;         //the report full path name
	
			NodeProp tmpProps= JRClient.getNodeProperties(frame,url,currentPath+currItem);;
		 	String inheritedCatalog = null;
	 	
			if(tmpProps.isEnableLinkedCatalog() ){
	 		if(tmpProps.isEnableInheritedLinkedCatalog()){
	 		     inheritedCatalog = tmpProps.getInheritedLinkedCatalog();
	 		}else inheritedCatalog = tmpProps.getLinkedCatalog();
	 		if(inheritedCatalog!=null&&!inheritedCatalog.equals("")){
	 		    tmpPath = inheritedCatalog;
	 	   }
			}
		String cat_name = tmpPath;
		String user = JRClient.getUser();
		boolean onlyContainBurstReport = JRClient.isOnlyContainBurstRpt(frame,url,user,cat_name,rpt_name);
		boolean isCurrentRptBurstRptable = JRClient.currentRptIsBursting(frame,url,user,cat_name,rpt_name);		
	    boolean hasPgSecurity = JRClient.hasPageSecurity(frame,url,currentPath+currItem,cat_name);
		if(onlyContainBurstReport){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg8"),JCliResource.getDlgText("Public", "warning"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(isCurrentRptBurstRptable){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg9"),JCliResource.getDlgText("Public", "warning"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(hasPgSecurity){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg10"),JCliResource.getDlgText("Public", "warning"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		
		 // The full-queue question is asked only when the server is set to prompt for it.
		 if(JRClient.isPromptTaskQueueFull(frame,url)){
			if(JRClient.isTaskQueueFull(frame,url)){
				int confirmation = JOptionPane.showConfirmDialog(frame,JCliResource.getMessage("ExplorerTree.Msg11"),
				JCliResource.getDlgText("Public", "warning"), JOptionPane.YES_NO_OPTION);
				if( confirmation == JOptionPane.NO_OPTION ){
					return;
			        }
				}
		}
	    	
			VersionListDlg newFrame = new VersionListDlg(frame,url,rpt_name,tmpPath);
			newFrame.doRun();
		}catch(Exception expt){
		
		      JDebug.WARNING(expt);
		      JOptionPane.showMessageDialog(frame,expt,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);

		     }
	}

	/**
	 * Opens VersionsDlg for the selected row with the chosen catalog and current folder; rptUrl,
	 * title and dialogText are updated on the way.
	 */
	private void showVersions(){
		
		String type = table.getValueAt(selectedRow, typeColumn).toString().trim();

		String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
		setTitle(currItem);
		setRptURL(getListPath()+"/"+title);
		dialogText = getListPath()+ "/" + title;

		VersionsDlg newFrame = new VersionsDlg(frame,url,selectedCatalog(),currentPath,title,type);
  }
	
	/**
	 * Shows the property dialog for the selected row, then refreshes: folders by rebuilding the
	 * explorer and reselecting the saved path, other types by reloading the listing. The row is
	 * then found again by the name read from the dialog's name field, so a renamed item stays
	 * selected; errors in that refresh are only logged.
	 */
	private void showProperties(){
		String type = table.getValueAt(selectedRow, this.typeColumn).toString().trim();
		try{
			
			String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
			setTitle(currItem);
			
			boolean knowFiles = true;
			String selectedFolder = null;
			
			// In the private area the item path keeps a "/" between folder and name, and knowFiles
			// is false.
			if(currentPath.startsWith(MY_RESOURCE_PATH)){
			    dialogText = getUrl()+ currentPath + "/" + currItem;
    			    selectedFolder = currentPath+"/"+currItem;
		     	    knowFiles = false;
			}else if(currentPath.equals(PUBLIC_RESOURCE_PATH)){
					  dialogText = getUrl()+ currentPath + currItem;
			}else {
				  setRptURL(getListPath()+"/"+title);
				  dialogText = getCatRptPath()+ "/" + title;
				  selectedFolder = currItem;
			}		 
				
			Hashtable hash = new Hashtable();	

			if(!currentPath.trim().endsWith("/"))
			  currentPath+="/";

			NodeProp tmpProps= JRClient.getNodeProperties(frame,url,currentPath+currItem);;
			hash.put("jrs.report",currentPath+currItem);
			
			String lastModified = "";
			lastModified = table.getValueAt(selectedRow, lastModifiedColumn).toString().trim ();
			
			PropertiesDlg aDlg = new PropertiesDlg(frame,url,tmpProps,lastModified,knowFiles,type,hash);
			String modifiedNode = aDlg.nodeNameField.getText();			
            
            String currPath = currentPath;
		
       		     
        	try {		
		     if(type.equals("Folder")){
				try{
				    ((MainFrame)frame).refreshExplorer();
				    selectPath(currPath);
				 }catch (Exception e) {}
			}else refreshList();
			int rowIndx = findRow(modifiedNode);
			table.setRowSelectionInterval(rowIndx,rowIndx);
		 }catch (Exception e){ 
		         JDebug.WARNING(e); 
		 }
		 
	  }catch (Exception exp){
		exp.printStackTrace();
 	        JDebug.WARNING(exp);
 	        JOptionPane.showMessageDialog(frame,exp,"Error",JOptionPane.ERROR_MESSAGE);	
	  }
	}
	 
	/**
	 * If the path is not found, the first row is selected instead. A trailing "/" (which the
	 * run and properties actions leave on currentPath) is not part of a node ID.
	 */
	private void selectPath(String path) {
	 if ((tree != null) && (rootNode != null)) {
	     // One trailing slash is removed unless the path is just "/", so "/a/" becomes "/a" before
	     // matching node IDs.
	     JReportTreeNode selectedNode = findNode(rootNode, path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
	     if (selectedNode != null) {
	         TreePath newSelectionPath = new TreePath(selectedNode.getPath());
	         tree.setSelectionPath(newSelectionPath);
	       	 }
	     else if(tree.getRowCount() > 0)
	     		tree.setSelectionRow( 0 );
	     }
	 }
		
	private JReportTreeNode findNode(JReportTreeNode startNode, String path) {
	  if (startNode == null || path == null) {
	     return null;
	 }
	  // Only children are compared, not startNode itself; the search is depth-first and returns
	  // the first match.
	  Enumeration children = ((JReportTreeNode)startNode).children();
	  while (children.hasMoreElements()) {
	     JReportTreeNode childNode = (JReportTreeNode) children.nextElement();
	     String tmpID = null;
	      tmpID = childNode.getNodeID();
	     try{
	       // Same charset rebuild as the selection listener applies to currentPath, so both sides
	       // of the comparison are converted alike.
	       tmpID = new String(tmpID.getBytes(),UiKit.getUrlEncoding());
	  		}catch(java.io.UnsupportedEncodingException us){
	  			JDebug.WARNING(us);
	  			JOptionPane.showMessageDialog(null,us.toString(),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
	  		}
	     if (path.equals(tmpID)) {
	         	return childNode;
	     		}
	 
	      JReportTreeNode node = findNode(childNode, path);
	     if (node != null) { 
	  		return node;
	      }
	  }
		return null;
	}
	
	/**
	 * Linear search over column 0; when no row matches it returns the row count, and the callers'
	 * setRowSelectionInterval then throws into their catch.
	 */
	private int findRow(String itemName) {
		int rowIndx = 0;
  		while(rowIndx<table.getRowCount()){
  			if(itemName.equals(table.getValueAt(rowIndx,0).toString()))
		   		break;
			rowIndx++;
		}
		return rowIndx;
	}
	
	/**
	 * Deletes the selected table row's resource and reloads the listing without touching the tree.
	 * The path is currentPath, "/" and the name, except at the public root: "/" with b gives "/b",
	 * and "/a" with b gives "/a/b".
	 */
	private void deleteResource(){
		if(JOptionPane.showConfirmDialog(frame,JCliResource.getMessage("ExplorerTree.Msg4"),JCliResource.getDlgText("Public", "confirm"), JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE)!=JOptionPane.YES_OPTION)
			return;
		
		try{
		  	String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();	
		  	String currURL = getListPath();
		  	String tmpPath = null;
		  	if(currentPath.startsWith(MY_RESOURCE_PATH))
		  		tmpPath = currentPath+"/"+currItem;
		  	else if(currentPath.equals(PUBLIC_RESOURCE_PATH))
			   	tmpPath = PUBLIC_RESOURCE_PATH+currItem;
		  	else tmpPath = currentPath+"/"+currItem;
		  	
		  	JRClient.removeResource(frame,getUrl(),tmpPath);
			
			try{
				refreshList();
	    		}catch(Exception mue){
	        		JDebug.WARNING(mue);
			}
		}catch(Exception exp) {
		
		        JDebug.WARNING(exp);

			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg4"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Opens the property dialog for the folder at currentPath; null is passed where table rows
	 * pass their Last Modified text.
	 */
	private void showFolderProperties(){
		try{
			setTitle(currentPath);
			boolean knowFiles = true;
			if(currentPath.startsWith(MY_RESOURCE_PATH)){
			    knowFiles = false;
			}
			
			Hashtable hash = new Hashtable();	
			NodeProp tmpProps= JRClient.getNodeProperties(frame,url,currentPath);
			String reportName = null;
			hash.put("jrs.report",currentPath);
			
			PropertiesDlg aDlg = new PropertiesDlg(frame,url,tmpProps,reportName,knowFiles,"Folder",hash);
		} catch (Exception exp){
			 exp.printStackTrace();
			 JDebug.WARNING(exp);
			 JOptionPane.showMessageDialog(frame,exp,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	 
	/**
	 * version is the row's Status text, and a Page Report that isn't Active gets Run, Advanced Run
	 * and New Schedule disabled. Page Reports get the run items only when the column at
	 * nameColumn+customFieldCount+4 is non-empty and either a catalog is chosen or a linked
	 * catalog is found. The final branch (folders) gets Properties, Publish with the deploy
	 * privilege, and its own Delete. No Delete is offered for dynamic resources.
	 */
	protected void showPopMenu(String type,String version,int x,int y){
    	   	JPopupMenu popmnu_tableCom = new JPopupMenu();
		JMenuItem mi1 = null;
		JMenuItem mi2 = null;
		JMenuItem mi3 = null;
		JMenuItem mi4 = null;
		JMenuItem mi5 = null;
		JMenuItem mi6 = null;		
		JMenuItem mi7 = null;

				
		mi1 = new JMenuItem("Run",runIcon);
		mi2 = new JMenuItem("Advanced Run",runAdvanceIcon);
		mi3 = new JMenuItem("Versions",versionIcon);
		mi4 = new JMenuItem("Properties",propertiesIcon);
		mi5 = new JMenuItem("Delete",deleteIcon);
		// Two Delete items exist: this one calls deleteNode, which also reloads the tree, while
		// mi5 calls deleteResource, which reloads only the listing.
		mi6 = new JMenuItem("Delete",deleteIcon);
		mi7 = new JMenuItem("Publish",importIcon);
		JMenuItem mi8 = new JMenuItem("New Schedule",scheduleIcon);
		
		if(type.equals("Page Report")&&!version.equals("Active")){
			mi1.setEnabled(false);
	    mi2.setEnabled(false);
	    mi8.setEnabled(false);
		}	
	
		String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
	
		String rptSize = table.getValueAt(selectedRow,nameColumn+this.customFieldCount+4).toString().trim();
		String tmpPath = currentPath;
		                   String currFilePath = null;
		boolean isDynamicResource=false;
	    		            	 
       	        
	    	        if(currentPath.endsWith("/")) currFilePath = currentPath + currItem;
	    	        else currFilePath = currentPath+"/"+currItem;
	    	        NodeInfo tmpInfo = null;
	    	        try{
	    	        	// If the node-info lookup fails, isDynamicResource stays false.
	    	        	tmpInfo = JRClient.getNodeInfo(frame,url,currFilePath);
	    	        	isDynamicResource = tmpInfo.isDynamic();
	    	        }catch (Exception exp){
	    	        	  exp.printStackTrace();
	    			  JDebug.WARNING(exp);
	    			  JOptionPane.showMessageDialog(frame,exp,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
	    	        }
			
	  if(type.equals("Page Report")){
	            
	    	           
                    NodeProp tmpProps= null;
                    String inheritedCatalog = null;
			try{
		            tmpProps= JRClient.getNodeProperties(frame,url,currFilePath);
		 	    	    // A linked catalog is looked up only for nodes whose info reports isSelf
		 	    	    // as false.
		 	    	    if(!tmpInfo.isSelf()&&tmpProps.isEnableLinkedCatalog()){
	 		    		if(tmpProps.isEnableInheritedLinkedCatalog())
				    		inheritedCatalog = tmpProps.getInheritedLinkedCatalog();
					else inheritedCatalog = tmpProps.getLinkedCatalog();
		            }
			}catch (Exception exp){
				  exp.printStackTrace();
				  JDebug.WARNING(exp);
				  JOptionPane.showMessageDialog(frame,exp,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
            	}
		if(rptSize!= null &&  rptSize.length() > 0 )
		  if(!(selectedCatalog().length()<=0)||(inheritedCatalog != null)){
			popmnu_tableCom.add( mi1 );
			popmnu_tableCom.add( mi2 );					
			popmnu_tableCom.addSeparator();
			popmnu_tableCom.add( mi8 );	
			popmnu_tableCom.addSeparator();
			popmnu_tableCom.add( mi3 );	
			popmnu_tableCom.add( mi4 );
			popmnu_tableCom.addSeparator();
			if(!isDynamicResource)
			    popmnu_tableCom.add( mi5 );	
		    }else{
		        popmnu_tableCom.add( mi3 );
			popmnu_tableCom.add( mi4 );
			popmnu_tableCom.addSeparator();
			if(!isDynamicResource)
			    popmnu_tableCom.add( mi5 );
		    }  
		 else{
			popmnu_tableCom.add( mi3 );
			popmnu_tableCom.add( mi4 );
			popmnu_tableCom.addSeparator();
			if(!isDynamicResource)
			    popmnu_tableCom.add( mi5 );
		}
	}else if(type.equals("Result")){
	    		popmnu_tableCom.add( mi3 );
	    		popmnu_tableCom.add( mi4 );
	    		popmnu_tableCom.addSeparator();
	    		if(!isDynamicResource)
	    		        popmnu_tableCom.add( mi5 );	
	}else if(type.equals("Catalog")){
				popmnu_tableCom.add( mi3 );
				popmnu_tableCom.add( mi4 );
				popmnu_tableCom.addSeparator();
				if(!isDynamicResource)
				    popmnu_tableCom.add( mi5 );
		}else{
		      popmnu_tableCom.add( mi4 );
		      popmnu_tableCom.addSeparator();
		      if(canDeploy&&!isDynamicResource)
		             popmnu_tableCom.add( mi7 );
		      if(!isDynamicResource)
		            popmnu_tableCom.add( mi6 );
		}
		ActionListener action_mi1 = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
						   runReport();
	      		}
	      };
	      
        ActionListener action_mi8 = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
						   scheduleReport();
	      		}
	       };
	      
	     	ActionListener action_mi2 = new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
                    	 doAdvRun();
            }
        };
         ActionListener action_mi5 = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
                     	deleteResource();
              	 }
          };
          ActionListener action_mi6 = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
                     	deleteNode();
              	 }
          };	 		

               ActionListener action_mi3 = new ActionListener() {
		      public void actionPerformed(ActionEvent ev) {
					showVersions();
               }
		};
		ActionListener action_mi4 = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
                    		showProperties();
              	}
              };
       ActionListener action_mi7 = new ActionListener() {
       			public void actionPerformed(ActionEvent ev) {
				deploy(1);
			}
		};
		
		mi1.addActionListener(action_mi1);
	        mi8.addActionListener(action_mi8);
		mi2.addActionListener(action_mi2);
		mi3.addActionListener(action_mi3);
		mi4.addActionListener(action_mi4);	
		mi5.addActionListener(action_mi5);		
		mi6.addActionListener(action_mi6);
		mi7.addActionListener(action_mi7);
				

		popmnu_tableCom.show(table, x, y);

	 }

	/**
	 * Deletes the selected row as a node under getCurrPath, then reloads the listing and the whole
	 * tree from the server; if removal fails, neither reload runs.
	 */
	private void deleteNode(){
		if(JOptionPane.showConfirmDialog(frame,"Are you sure you want to delete the node?","Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		String tmpPath = null;
		try{
			String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
			setTitle(currItem);
			if(getCurrPath().equals("/"))
				tmpPath = "/"+currItem;
			else tmpPath = getCurrPath()+"/"+currItem;
			  
			  JRClient.removeResource(frame,getUrl(),tmpPath);
		}catch(Exception exp) {
		    	JDebug.WARNING(exp);
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg4"),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		try{
			refreshList();
			refresh(true);
		}catch(Exception e){
			JDebug.WARNING(e);
		}
	}
	/**
	 * Needs a selected row whose Type is Page Report, ignoring case. It builds the report and
	 * catalog paths from currentPath and catBox and swaps in a linked catalog the way runReport
	 * does. Before opening the advanced run dialog, it stops with a message for burst-only
	 * catalogs, page security or a missing grant permission.
	 */
	public void doAdvRun(){
		try{
			if (table.getSelectedRowCount()<=0 || !String.valueOf(table.getValueAt(selectedRow,1)).trim().equalsIgnoreCase("Page Report") ){
				JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg5"),JCliResource.getDlgText("Public", "error"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
		  	String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
		  	String cat_path = null;
		  	String rpt_path = null;
                  	Vector versions = new Vector();
			int catalogCount =0;
    			
			if( vCat != null ) catalogCount = vCat.size();
			if(currentPath.endsWith("/")){
				rpt_path = currentPath+currItem;
				cat_path = currentPath+ catBox.getSelectedItem();
			}else {
				rpt_path = currentPath+"/"+currItem;
				cat_path = currentPath+"/"+ catBox.getSelectedItem();
			}
			String cat_name=cat_path;
			String rpt_name=rpt_path;
			
			if(!currentPath.trim().endsWith("/"))
			  currentPath+="/";

			NodeProp tmpProps= JRClient.getNodeProperties(frame,url,currentPath+currItem);;
		 	String inheritedCatalog = null;
	 	
			if(tmpProps.isEnableLinkedCatalog() ){
	 		if(tmpProps.isEnableInheritedLinkedCatalog()){
	 		     inheritedCatalog = tmpProps.getInheritedLinkedCatalog();
	 		}else inheritedCatalog = tmpProps.getLinkedCatalog();
	 		if(inheritedCatalog!=null&&!inheritedCatalog.equals("")){
	 		    cat_name = inheritedCatalog;
	 	   }
			}
			
			
			
		String user = JRClient.getUser();
		// The grant permission is checked on rpt_path, the joined report path.
		boolean userHasGrantPriv = JRClient.checkPermission(frame,url,user,rpt_name,"jrs.grant");
		boolean onlyContainBurstReport = JRClient.isOnlyContainBurstRpt(frame,url,user,cat_name,rpt_name);
		boolean hasPgSecurity = JRClient.hasPageSecurity(frame,url,rpt_name,cat_name);
		if(onlyContainBurstReport){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg8"),JCliResource.getDlgText("Public", "warning"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
			
		if(hasPgSecurity){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg10"),JCliResource.getDlgText("Public", "warning"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if(!userHasGrantPriv){
			JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg6",new String[]{user,rpt_path}),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(JRClient.isPromptTaskQueueFull(frame,this.url)){
			if(JRClient.isTaskQueueFull(frame,url)){
				int confirmation = JOptionPane.showConfirmDialog(frame,JCliResource.getMessage("ExplorerTree.Msg11"),
				JCliResource.getDlgText("Public", "warning"), JOptionPane.YES_NO_OPTION);
				if( confirmation == JOptionPane.NO_OPTION ){
					return;
			        }
			}
		}
		AdvanceRunDlg newFrame = new AdvanceRunDlg(frame,url,rpt_path,cat_name,"Advanced Run");
		newFrame.show();}catch(Exception ex){
	    	ex.printStackTrace();
  	        JDebug.WARNING(ex);
  	        JOptionPane.showMessageDialog(frame,ex,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
	    }
		
	}
	
	/**
	 * Opens scheduling for the selected report after a grant permission check; the catalog comes
	 * from the combo box unless a linked catalog applies. Without the permission, only an error is
	 * shown.
	 */
	private void scheduleReport(){
		try{
			
			String currItem = table.getValueAt(selectedRow, nameColumn).toString().trim();
			setTitle(currItem);
			setRptURL(getListPath()+"/"+title);
			dialogText = getCatRptPath()+ "/" + title;
			String initPath = url+currentPath+"/"+currItem;
		  	String cat_path = null;
		  	String rpt_path = null;
    			if(currentPath.endsWith("/")){
			  rpt_path = currentPath + currItem;
			  cat_path = currentPath + selectedCatalog();
			}else{
			   cat_path = currentPath+"/"+ selectedCatalog();
			   rpt_path = currentPath+"/"+currItem;
			}
			String cat_name=cat_path;
			String rpt_name=rpt_path;
					
			if(!currentPath.trim().endsWith("/"))
			  currentPath+="/";
			  
			NodeProp tmpProps= JRClient.getNodeProperties(frame,url,currentPath+currItem);; 
			String inheritedCatalog = null;
			if(tmpProps.isEnableLinkedCatalog()){
		  	 	if(tmpProps.isEnableInheritedLinkedCatalog()){
			 	     inheritedCatalog = tmpProps.getInheritedLinkedCatalog();
		  	}else inheritedCatalog = tmpProps.getLinkedCatalog();
		  	if(inheritedCatalog!=null&&!inheritedCatalog.equals("")){
			 	    cat_name = inheritedCatalog;
			 	}
			}
			
			
	
		String user = JRClient.getUser();
		boolean userHasGrantPriv = JRClient.checkPermission(frame,url,user,rpt_name,"jrs.grant");
		if(userHasGrantPriv){
			VersionListDlg newFrame = new VersionListDlg(frame,url,rpt_path,cat_name);
			newFrame.doSchedule();
		}else JOptionPane.showMessageDialog(frame,JCliResource.getMessage("ExplorerTree.Msg7",new String[]{user,rpt_name}),JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}catch(Exception ex) {
	    	JDebug.WARNING(ex);
	    	JOptionPane.showMessageDialog(frame,ex,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
  }
		
	}
	
	/**
	 * Drops the tree, its scroll pane and the table; buildTree writes into treeScroll, which
	 * nothing in this class recreates, so this fits only when the explorer is no longer used.
	 */
	public void clearMemory(){
	  tree = null;
	  treeScroll = null;
	  table = null;
	}
}
