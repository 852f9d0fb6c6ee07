/*
 * A directory picker panel that shows the report server's folders as a lazily loaded tree.
 * setServerURL or refresh calls reload, which looks up the current user, builds the tree under a
 * hidden root and selects the initial path. Each selection runs valueChanged, which fetches the
 * sub-nodes of the selected path from JRClient, adds its folder and catalog children, loads one
 * more level below them and tells every registered DirPanelListener the new path. The tree,
 * current path, cached sub-node list and per-node loaded flags are shared by these steps, so
 * selection events drive most remote calls.
 */
package jet.client.api.misc;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.client.api.gui.DirPanelListener;

public class DirPanel extends JPanel implements TreeSelectionListener {
    private JLabel titleLabel = new JLabel(JCliResource.getDlgText("Public", "directory") + ":");
    private JScrollPane treeScrollPane = new JScrollPane();
    private JTree tree = null;

    private Frame frame = null;

    private String serverURL = null;
    private String initialPath = null;

    private String currentUser = null;
    private String currentPath = null;

    /**
     * NodeInfo of the last selected tree node, set in valueChanged; getSelFileDir reads it to
     * decide whether a directory is selected.
     */
    private NodeInfo selectedInfo = null;
    private DirPanelTreeNode rootNode = null;
    private DirPanelTreeNode userFolderNode = null;
    private DirPanelTreeNode publicNode = null;

    /**
     * Sorted sub-node list for currentPath, reused by valueChanged when the same path is selected
     * again instead of being fetched again.
     */
    private Vector subNodes = null;

    /**
     * DirPanelListener instances told of each path change, in the order they were added; adding
     * the same listener twice makes it notified twice.
     */
    private Vector listeners = new Vector();

    public DirPanel() 
    {
      // The no-argument form passes true; the panel's layout and tree are only created later, when
      // setServerURL calls reload.
      this(true);
    }

    public DirPanel(boolean isInWizard) 
    {
    }

    public void addListener(DirPanelListener l) 
    {
        listeners.add(l);
    }

    public void removeListener(DirPanelListener l)
    {
        if(listeners.contains(l))
        {
            listeners.remove(l);
        }
    }

    /**
     * Returns the current path only when the selected node describes a directory; with no
     * selection yet, or a non-directory selected, the result is null.
     */
    public String getSelFileDir()
    {
        if(selectedInfo!=null && selectedInfo.isDir())
        {
            return currentPath;
        }
        return null;
    }

    public String getCurPath() 
    {
      return currentPath;
    }

    public String getCurURL() 
    {
        return serverURL;
    }

    public String getServerURL() 
    {
        return serverURL;
    }

    /**
     * The frame is looked up before reload because reload and every JRClient call it makes use the
     * frame field as their dialog parent.
     */
    public void setServerURL(String url, String path, String fileName) throws Exception 
    {
        try 
        {
            frame = getFrame();
            serverURL = url;
            initialPath = path;

            reload();
        }
        catch(Exception e) 
        {
            throw e;
        }
    }

    public void refresh() throws Exception
    {
        try 
        {
            reload();
        }
        catch(Exception e) 
        {
            throw e;
        }
    }

    private Frame getFrame() 
    {
        Frame f = frame;
        if(f==null)
        {
            f = GuiUtil.getFrame(this);
        }
        return f;
    }

    /**
     * Rebuilds the whole tree. The user is fetched first because buildTree decides from it whether
     * a "My Reports" folder exists. Adding the same label and scroll pane again moves them back
     * into this panel, so repeated reloads keep one copy of each.
     */
    private void reload() 
    {
        setLayout(new BorderLayout());

        currentUser = JRClient.getCurrentUser(frame, serverURL);

        buildTree();

        try 
        {
            // Selecting the path fires valueChanged, which sets currentPath to the selected node's
            // path; the next line then forces it to initialPath even when no node matched.
            selectPath(initialPath);

            currentPath = initialPath;

            if (initialPath != null && initialPath.trim().length() > 0)
            {
                subNodes = JRClient.getSubNodesInfo(frame, serverURL, initialPath);
                //remove invalid directory and resource
                int size = subNodes.size();
                // Removing an element shifts the later ones down, so size and i both step back to
                // check the same index again; for [resource, folder], index 0 is removed and the
                // folder, now at index 0, is checked next.
                for (int i = 0; i < size; i++)
                {
                    NodeInfo temp = (NodeInfo) subNodes.elementAt(i);
                    if (temp.isLCResource()) 
                    {
                        subNodes.removeElement(temp);
                        size--;
                        i--;
                    }
                }
                Collections.sort(subNodes, new NodeInfoComparator());
            }

        }
        catch(Exception e) 
        {
            JDebug.WARNING(e);

            // The message type 0 is JOptionPane.ERROR_MESSAGE; the panel's components are still
            // added below even when loading failed.
            JOptionPane.showMessageDialog(frame, e.toString(),
                JCliResource.getDlgText("Public", "error"), 0);
        }

        add(titleLabel, BorderLayout.NORTH);
        add(treeScrollPane, BorderLayout.CENTER);
    }

    /**
     * The root stays hidden, so the user folder (when there is a user) and the public folder
     * appear as top-level entries. Each node's value is joined by DirPanelTreeNode.getCurrentPath,
     * which makes the user folder "/USERFOLDERPATH/<user>" and the public folder "/".
     */
    private void buildTree() 
    {
        //root node is not visible
        rootNode = new DirPanelTreeNode(null, "Root", null);

        if (currentUser == null || currentUser.trim().equals("")) 
        {
            //no user folder without a current user
            userFolderNode = null;
        }
        else 
        {
            //add user folder node
            userFolderNode = new DirPanelTreeNode(new NodeInfo(null,
                "/USERFOLDERPATH/" + JRClient.getUser(), false, true, true),
                "My Reports", "/USERFOLDERPATH/" + JRClient.getUser());

            rootNode.add(userFolderNode);
        }
        //add public folder node
        publicNode = new DirPanelTreeNode(new NodeInfo(null, "/", false, true, true),
            "Public Reports", "/");

        rootNode.add(publicNode);

        tree = new JTree(rootNode);

        DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
        selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DirPanelTreeRenderer());
        treeScrollPane.setViewportView(tree);
        // Expanding or collapsing a node selects it, which runs valueChanged and loads that node's
        // children on first use.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) 
            {
                if (tree != null) 
                {
                    tree.setSelectionPath(e.getPath());
                }
            }

            public void treeExpanded(TreeExpansionEvent e) 
            {
                if (tree != null) 
                {
                    tree.setSelectionPath(e.getPath());
                }
            }
        });

        // The selection listener is attached before the default selection below, so that selection
        // already fetches and adds the first level of the chosen folder.
        tree.addTreeSelectionListener(this);
        if (currentUser == null || currentUser.trim().equals("")) 
        {
            tree.setSelectionPath(new TreePath(publicNode.getPath()));
        }
        else 
        {
            //select user folder node
            tree.setSelectionPath(new TreePath(userFolderNode.getPath()));
            tree.expandPath(new TreePath(userFolderNode.getPath()));
        }
        try 
        {
            // Public children are loaded up front. A failure clears the loaded flag so the public
            // folder is loaded again later.
            loadChildren(publicNode);
        }
        catch (Exception e) 
        {
            publicNode.setHasExpanded(false);
        }
    }

    /**
     * Adds the folder and catalog children of a node once; the loaded flag is set before the
     * remote call, so a failed fetch leaves the node marked loaded unless the caller clears the
     * flag, as buildTree does for the public folder.
     */
    private void loadChildren(DirPanelTreeNode node) throws MalformedURLException,
        IOException, JRResponseException 
    {
        Vector subNodes;
        if (node != null) 
        {
            boolean isExpanded = node.getHasExpanded();
            node.setHasExpanded(true);
            String selectedPath = node.getCurrentPath();
            if (isExpanded == false) 
            {
                subNodes = JRClient.getSubNodesInfo(frame, serverURL, selectedPath);
                Collections.sort(subNodes, new NodeInfoComparator());
                for (int i = 0; i < subNodes.size(); i++) 
                {
                    NodeInfo subInfo = (NodeInfo) subNodes.get(i);
                    // Self entries and resource entries never become tree nodes; a child's value
                    // is its bare name, so its full path is its parent's path plus "/" plus the
                    // name.
                    if (subInfo.isSelf() || subInfo.isLCResource()) 
                    {
                        continue;
                    }
                    if (subInfo.isDir() || subInfo.isCatalog()) 
                    {
                        node.add(new DirPanelTreeNode(subInfo, subInfo.getName(),
                            subInfo.getName()));
                    }
                }
            }
        }
    }

    /**
     * Searches the user folder first and then the public folder; when neither holds the path, the
     * current selection stays as it is.
     */
    private void selectPath(String path) throws MalformedURLException, IOException,
        JRResponseException 
    {
        if (rootNode != null) 
        {
            //look in the user folder first, then in the public folder
            TreePath selectedTreePath = findPath(userFolderNode, path);
            if (selectedTreePath == null) 
            {
                selectedTreePath = findPath(publicNode, path);
            }

            if (selectedTreePath != null) 
            {
                tree.setSelectionPath(selectedTreePath);
                tree.setSelectionPath(selectedTreePath);

            }
        }
    }

    /**
     * Depth-first search that only descends into nodes whose path is a prefix of the target,
     * loading each such node's children from the server on the way. For "/sales/q1" it descends
     * "/" then "/sales" and matches "/sales/q1"; a sibling like "/sal" also passes the prefix test
     * but finds no match below it and returns null.
     */
    private TreePath findPath(DirPanelTreeNode n, String path) throws MalformedURLException,
        IOException, JRResponseException 
    {
        if (n != null && path != null) 
        {
            if (path.equals(n.getCurrentPath())) 
            {
                return new TreePath(n.getPath());
            }
            else if (path.startsWith(n.getCurrentPath())) 
            {
                int childCount;
                if (n.getHasExpanded() == false) 
                {
                    loadChildren(n);
                }
                childCount = n.getChildCount();
                TreePath p;
                for (int i = 0; i < childCount; i++) 
                {
                    if ((p = findPath((DirPanelTreeNode) n.getChildAt(i), path)) != null) 
                    {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles every selection change, both from the user and from the selections made in buildTree
     * and selectPath. Any failure, remote or otherwise, is logged and shown in an error dialog,
     * and listeners are then not notified.
     */
    public void valueChanged(TreeSelectionEvent e) 
    {
        try 
        {
            DirPanelTreeNode node = null;
            if (tree.getSelectionPath() != null) 
            {
                node = (DirPanelTreeNode) tree.getSelectionPath().getLastPathComponent();
            }
            if (node == null) 
            {
                return;
            }
            selectedInfo = node.getNodeInfo();
            boolean isExpanded = node.getHasExpanded();
            node.setHasExpanded(true);

            String selectedPath = node.getCurrentPath();
            // Reselecting the same path reuses the cached subNodes instead of fetching again.
            if (selectedPath != null && !selectedPath.equals(currentPath)) 
            {
                currentPath = selectedPath;
                subNodes = JRClient.getSubNodesInfo(frame, serverURL, selectedPath);
                Collections.sort(subNodes, new NodeInfoComparator());
            }
            // Children are added only on a node's first selection, because the loaded flag was set
            // true just above; later selections keep the existing children.
            if (isExpanded == false) 
            {
                for (int i = 0; i < subNodes.size(); i++) 
                {
                    NodeInfo subInfo = (NodeInfo) subNodes.get(i);
                    if (subInfo.isSelf() || subInfo.isLCResource()) 
                    {
                        continue;
                    }
                    if (subInfo.isDir() || subInfo.isCatalog()) 
                    {
                        node.add(new DirPanelTreeNode(subInfo, subInfo.getName(),
                            subInfo.getName()));
                    }
                }
            }
            // Each child's own children are loaded one level ahead, which costs one remote call
            // per child not yet loaded.
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) 
            {
                loadChildren((DirPanelTreeNode) node.getChildAt(i));
            }
            tree.validate();
            for(int i=0;i<listeners.size();i++)
            {
                ((DirPanelListener)listeners.get(i)).curPathChanged(currentPath, false);
            }
        }
        catch(Exception exp) 
        {
            JDebug.WARNING(exp);
            JOptionPane.showMessageDialog(frame, exp.getMessage(),
                JCliResource.getDlgText("Public", "error"), 0);
        }
    }
}
