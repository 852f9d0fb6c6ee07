/*
 * Shows the server's folders as a Swing tree that fetches each folder's subfolders from the server
 * only when the folder is first expanded or when setSelectedPath walks through it. Under a hidden
 * root sit "Public Reports" and, only when a user name is set, "My Reports". Each node records
 * whether it has been loaded, so later expansions skip the fetch, and a failed fetch clears that
 * record so the folder can be tried again. getFolderPath, getSelectedNode and getSubNodesInfo all
 * read the current tree selection. addFolder creates the folder on the server, then reloads the
 * selected node so the new folder appears.
 */
package jet.client.api.misc;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jet.client.api.JRClient;
import jet.client.api.NodeInfo;
import jet.client.api.gui.ResTreeNode;
import jet.client.api.gui.ResTreeRenderer;

/**
 * The folder tree of the server's open dialog: "My Reports" (the user's folder) and "Public
 * Reports" ("/"); a folder's subfolders are fetched when it is first expanded.
 */
public class OpenDlgDirectoryPanel extends JPanel {
    private final Frame owner;
    private final String serverUrl;
    /**
     * Hidden root with a null path, so load returns at once and never asks the server about it.
     */
    private final ResTreeNode root = new ResTreeNode("Root", null);
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);

    /**
     * @param serverUrl the server
     * @param directory the folder selected first (null for the public folder)
     */
    public OpenDlgDirectoryPanel(Frame owner, String serverUrl, String directory, boolean selectItemOnly, boolean selectNodeOnly) {
        super(new BorderLayout());
        this.owner = owner;
        this.serverUrl = serverUrl;
        String user = JRClient.getUser();
        if (user != null && user.trim().length() > 0)
            root.add(new ResTreeNode("My Reports", "/USERFOLDERPATH/" + user));
        root.add(new ResTreeNode("Public Reports", "/"));
        // Tells the tree about the top nodes that were added after the model was built.
        model.reload();
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new ResTreeRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Runs before a node opens, so its children are already fetched when the tree draws them.
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                load((ResTreeNode) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
        try {
            // A null or empty directory selects the public folder. When selection fails, a warning
            // is logged and the first visible row is selected.
            setSelectedPath(directory == null || directory.length() == 0 ? "/" : directory);
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
            tree.setSelectionRow(0);
        }
    }

    private void load(ResTreeNode node) {
        // Skips nodes already loaded and nodes without a server path, such as the root.
        if (node.getHasExpanded() || node.getCurrentPath() == null)
            return;
        // Set before the fetch so later expansions, or a setSelectedPath walk that passes this
        // node again, do not fetch a second time.
        node.setHasExpanded(true);
        try {
            Vector subs = JRClient.getSubNodesInfo(owner, serverUrl, node.getCurrentPath());
            for (int i = 0; i < subs.size(); i++) {
                NodeInfo info = (NodeInfo) subs.elementAt(i);
                // Keeps only folders, and leaves out the entry the server returns for the folder
                // itself.
                if (info.isDir() && !info.isSelf())
                    node.add(new ResTreeNode(info.getName(), info.getName()));
            }
            // Without this call the tree would not draw the children just added.
            model.nodeStructureChanged(node);
        } catch (Exception e) {
            // Reset so the next expansion tries the fetch again.
            node.setHasExpanded(false);
            guitools.toolkit.JDebug.WARNING(e);
            JOptionPane.showMessageDialog(owner, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The server path of the selected folder ("/" when none is selected). */
    public String getFolderPath() {
        TreePath p = tree.getSelectionPath();
        // With nothing selected, or a node without a path, the result falls back to "/".
        String path = p == null ? null : ((ResTreeNode) p.getLastPathComponent()).getCurrentPath();
        return path == null ? "/" : path;
    }

    /** The selected folder as a node. */
    public NodeInfo getSelectedNode() {
        // Built locally from a table rather than fetched: the name is the folder path, the type is
        // folder and the entry is marked as the folder's own.
        Hashtable h = new Hashtable();
        String path = getFolderPath();
        h.put("name", path);
        h.put("type", String.valueOf(NodeInfo.FOLDER));
        h.put("self", "true");
        return new NodeInfo(h);
    }

    /** What the selected folder holds (its own entry left out). */
    public Vector getSubNodesInfo() {
        Vector v = new Vector();
        try {
            // Queries the server on every call. After an error the user sees a message and gets an
            // empty vector.
            Vector all = JRClient.getSubNodesInfo(owner, serverUrl, getFolderPath());
            for (int i = 0; i < all.size(); i++)
                if (!((NodeInfo) all.elementAt(i)).isSelf())
                    v.addElement(all.elementAt(i));
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
            JOptionPane.showMessageDialog(owner, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        return v;
    }

    /**
     * Selects the folder with the server path (a trailing "/" allowed), expanding the folders above it.
     *
     * @throws Exception when no folder has that path
     */
    public void setSelectedPath(String path) throws Exception {
        // Drops one trailing slash except from "/" itself, so "/a/b/" becomes "/a/b".
        path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        ResTreeNode best = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            ResTreeNode top = (ResTreeNode) root.getChildAt(i);
            String tp = top.getCurrentPath();
            // The longest matching top path wins. For "/USERFOLDERPATH/bob/x" both "/" and
            // "/USERFOLDERPATH/bob" match, and the second is longer. The check on the trailing "/"
            // avoids testing for "//" under the public folder.
            if (path.equals(tp) || path.startsWith(tp.endsWith("/") ? tp : tp + "/"))
                if (best == null || tp.length() > best.getCurrentPath().length())
                    best = top;
        }
        if (best == null)
            throw new Exception("No folder " + path);
        ResTreeNode node = best;
        // Each pass loads the current node, then steps to the first child whose path equals the
        // target or prefixes it followed by "/".
        while (!path.equals(node.getCurrentPath())) {
            load(node);
            ResTreeNode next = null;
            for (int i = 0; i < node.getChildCount() && next == null; i++) {
                ResTreeNode c = (ResTreeNode) node.getChildAt(i);
                String cp = c.getCurrentPath();
                if (path.equals(cp) || path.startsWith(cp + "/"))
                    next = c;
            }
            if (next == null)
                throw new Exception("No folder " + path);
            node = next;
        }
        TreePath tp = new TreePath(node.getPath());
        // Opens the target folder itself and shows it selected and in view.
        tree.expandPath(tp);
        tree.setSelectionPath(tp);
        tree.scrollPathToVisible(tp);
    }

    /** Asks for a name and makes a new folder under the selected one. */
    public void addFolder() {
        String name = JOptionPane.showInputDialog(owner, "Folder name:", "New Folder", JOptionPane.PLAIN_MESSAGE);
        // Cancel or a blank name does nothing.
        if (name == null || name.trim().length() == 0)
            return;
        String parent = getFolderPath();
        try {
            JRClient.createFolder(owner, serverUrl, parent, name.trim());
            TreePath p = tree.getSelectionPath();
            if (p != null) {
                ResTreeNode node = (ResTreeNode) p.getLastPathComponent();
                // Clearing the children and the loaded mark makes load fetch a fresh list that
                // includes the new folder.
                node.removeAllChildren();
                node.setHasExpanded(false);
                load(node);
                tree.clearSelection(); // selected again below, so the list shows the new folder
                tree.expandPath(p);
                tree.setSelectionPath(p);
            }
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
            JOptionPane.showMessageDialog(owner, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Listeners go on the inner tree, so they hear every selection change, including those made by
     * setSelectedPath and addFolder.
     */
    public void addTreeSelectionListener(TreeSelectionListener l) {
        tree.addTreeSelectionListener(l);
    }
}
