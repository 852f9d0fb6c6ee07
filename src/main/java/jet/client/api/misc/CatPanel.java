package jet.client.api.misc;

import guitools.CompHolder;
import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Label;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.JRClient;
import jet.client.api.gui.CatPanelListener;

/**
 * Panel for catalog tree.
 */
public class CatPanel extends JPanel implements TreeWillExpandListener,
		TreeSelectionListener {
	/**
	 * Not assigned anywhere in this class, so dialogs use a null parent and getOwnerFrame falls
	 * back to the enclosing frame.
	 */
	private Frame frame = null;

	public Label lab = new Label(JCliResource.getDlgText("Cli", "LblCatTree"));

	public CompHolder treeHolder = new CompHolder(3, 3, (short) 2);

	private JScrollPane treeScroll = null;

	private JTree tree = null;

	public boolean showLabel = true;

	private String serverURL = null;

	private Vector listeners = null;

	/**
	 * Filled by getCatAndRpt with the names of listing entries whose type field is "2".
	 */
	private Vector reports = new Vector(); // (String)s

	/**
	 * Filled by getCatAndRpt with the names of listing entries whose type field is "0" or "1".
	 */
	private Vector catNodes = new Vector(); // (String)s

	private String curPath = null;

	private boolean isReport = false;

	private boolean collapsing = false;

	/**
	 * Constructor.
	 */
	public CatPanel() {
		this(true);
	}

	/**
	 * Constructor with appointment of flag for "choose catalog" label.
	 * 
	 * @param showLabel
	 *            appointed flag for "choose catalog" label.
	 */
	public CatPanel(boolean showLabel) {
		this.showLabel = showLabel;
		initComponents();
		initLayout();
	}

	/**
	 * The vector is created on first registration. Registering the same listener again has no
	 * effect.
	 */
	public void addListener(CatPanelListener l) {
		if (listeners == null) {
			listeners = new Vector(1);
			listeners.addElement(l);
		} else if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void removeListener(CatPanelListener l) {
		if (listeners != null && listeners.contains(l)) {
			listeners.removeElement(l);
		}
	}

	public String getSelCat() {
		return null;
	}

	/**
	 * Get the current Url of catalog server.
	 * 
	 * @return the current Url of catalog server.
	 */
	public String getCurURL() {
		return serverURL;
	}

	/**
	 * Get the tree panel's view.
	 * 
	 * @return the tree panel's view.
	 */
	public JScrollPane getTreeView() {
		return treeScroll;
	}

	/**
	 * Get the current report or catalog path.
	 * 
	 * @return the current report or catalog path.
	 */
	public String getCurPath() {
		return curPath;
	}

	/**
	 * Get the Url of catalog server.
	 * 
	 * @return the Url of catalog server.
	 */
	public String getServerURL() {
		return serverURL;
	}

	/**
	 * Give the Url of catalog server, and default catalog.
	 * 
	 * @param url
	 *            server URL.
	 * @param path
	 *            default catalog or report full name.
	 */
	public void setServerURL(String url, String path) throws Exception {
		setServerURL(url, path, null);
	}

	/**
	 * Give the Url of catalog server, and default catalog.
	 * 
	 * @param url
	 *            server URL.
	 * @param path
	 *            default catalog or report full name.
	 * @param nodePattern
	 *            currently ignored.
	 */
	public void setServerURL(String url, String path, String nodePattern)
			throws Exception {
		// The URL is stored before the fetch and reset to null if anything fails, so getServerURL
		// returns null after a failed load.
		serverURL = url;

		if (serverURL == null) {
			// A null URL only empties the cached name lists; the tree currently shown stays as it
			// is.
			clear();
		} else {
			// A null or blank path becomes the root "/".
			if ((path == null) || (path.trim().length() == 0)) {
				path = "/";
			}

			try {

				InputStream is = null;

				String filehome = ReportEnv.homePath;
				// A null home path becomes empty, so the file lands directly under the separator,
				// e.g. "/" + user + ".xml". A home path of " /opt/app " is trimmed to give
				// "/opt/app/" + user + ".xml".
				if (filehome == null) {
					filehome = "";
				}
				filehome = filehome.trim();

				// get the catalog's structure and write it to the user's
				// .xml file
				is = JRClient.getFoldersInputStream(frame, serverURL);
				String infile = filehome + File.separatorChar
						+ JRClient.getUser() + ".xml";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(infile);
					byte[] s = new byte[1024];
					int len = 0;
					// Copying stops as soon as read returns 0 or -1.
					while ((len = is.read(s)) > 0) {
						fos.write(s, 0, len);
					}
					fos.flush();
					fos.close();
				} finally {
					closeQuietly(fos);
					closeQuietly(is);
				}

				// get root node for catalog structure
				JReportTreeNode rootnode = getXmlResult(infile);

				// create tree with root node
				DefaultTreeModel model = new DefaultTreeModel(rootnode);
				// This replaces the placeholder tree from initComponents. The listeners were
				// registered on the old instance, so they must be added again here.
				tree = new JTree(model);
				// With the root hidden and root handles shown, the top-level entries appear as
				// expandable nodes.
				tree.setRootVisible(false);
				tree.setShowsRootHandles(true);
				treeScroll.setViewportView(tree);
				tree.addTreeSelectionListener(this);
				tree.addTreeWillExpandListener(this);
			} catch (Exception e) {
				// On any failure the URL and label are reset, and the exception is rethrown to the
				// caller.
				e.printStackTrace();
				serverURL = null;
				lab.setText(JCliResource.getDlgText("Cli", "LblCatTree"));
				throw e;
			}
		}
	}

	/**
	 * Give the full path of file, return the sorted nodes
	 * 
	 * @param infile
	 *            full path of .xml file.
	 * @return JReportTreeNode document root.
	 */
	protected JReportTreeNode getXmlResult(String infile) {

		JReportTreeNode head = null;
		XmlReader xmlReader = null;

		if (infile != null) {
			// read xml file and get document
			xmlReader = new XmlReader(frame, infile);
			xmlReader.ReaderFile();

			// get document root
			head = xmlReader.sortTreeNodes();
		}

		return head;
	}

	/**
	 * Clear cached catalog node and report node.
	 */
	public void clear() {
		reports.removeAllElements();
		catNodes.removeAllElements();
	}

	/**
	 * Logs a refresh of the catalog tree; the tree itself is left unchanged.
	 * 
	 * @param refreshTree
	 *            ignored.
	 */
	public void refresh(boolean refreshTree) throws Exception {
		// Only logs; neither the tree nor the cached lists change.
		JDebug.INFO("");
		JDebug.INFO(" *** Refreshing Catalog Tree ***");
		JDebug.INFO("*** End of refreshing ***");
	}

	public Vector getSubNodesInfo(CatTreeNode node) throws Exception {
		// Queries the server with the node's slash-joined full name; CatTreeNode.refreshSubNodes
		// calls this to load children.
		return JRClient.getSubNodesInfo(getOwnerFrame(), serverURL, node.getFullName());
	}

	/**
	 * Notifies listeners in registration order. Does nothing when none are registered.
	 */
	public void postError(String msg, short type) {
		if (listeners != null) {
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((CatPanelListener) listeners.elementAt(i)).errorOccurs(msg,
						type);
			}
		}
	}

	private void initComponents() {
		// This tree is never put into treeScroll; setServerURL installs the tree that is shown.
		tree = new JTree();
		treeScroll = new JScrollPane();
		tree.addTreeSelectionListener(this);
	}

	private void initLayout() {
		setLayout(new CatalogPanelLayout());
		add(lab);
		treeHolder.add(treeScroll);
		add(treeHolder);

	}

	private Frame getOwnerFrame() {
		Frame owner = frame;
		if (owner == null) {
			owner = GuiUtil.getFrame(this);
		}
		return owner;
	}

	/**@see javax.swing.event.TreeSelectionListener*/
	public void valueChanged(TreeSelectionEvent e) {

		try {
			// get selected node
			if (tree.getSelectionPath() == null) {
				return;
			}
			JReportTreeNode node = (JReportTreeNode) tree.getSelectionPath()
					.getLastPathComponent();
			// curPath must be set before getCatAndRpt(null), which builds the request from it.
			curPath = node.getNodeID();
			int nodetype = node.getNodeType();

			// if the node is folder, add report node to it
			if (nodetype == 1) {
				getCatAndRpt(null);
				removeCatNode(node);
				addCatNode(node, reports);
				((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
			}

			// Type 2 marks a report node, matching the "2" that addCatNode writes.
			isReport = (nodetype == 2);

			int count = (listeners == null ? 0 : listeners.size());
			for (int i = 0; i < count; i++) {
				((CatPanelListener) listeners.elementAt(i)).curPathChanged(
						curPath, isReport);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			JDebug.WARNING(e1);
			JOptionPane.showMessageDialog(frame, e1, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** 
	 * @see javax.swing.event.TreeWillExpandListener
	 */
	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		TreePath path = e.getPath();
		// Expanding a node selects it, which runs valueChanged, so a folder's reports are loaded
		// as it opens.
		if (path != tree.getSelectionPath()) {
			tree.setSelectionPath(path);
		}
	}

	/** 
	 * @see javax.swing.event.TreeWillExpandListener
	 */
	public void treeWillCollapse(TreeExpansionEvent e)
			throws ExpandVetoException {
		TreePath path = e.getPath();
		if (path != tree.getSelectionPath()) {
			// Collapsing a node also selects it, so valueChanged runs for the collapsed node too.
			collapsing = true;
			tree.setSelectionPath(path);
		}
	}

	protected void removeCatNode(JReportTreeNode node) {

		try {
			JReportTreeNode n;
			int count = node.getChildCount();

			// walk backwards so removals don't shift the unvisited children
			for (int i = count - 1; i >= 0; i--) {
				n = (JReportTreeNode) node.getChildAt(i);
				// Only report (type 2) children are removed; folder children stay.
				if (n.getNodeType() == 2) {
					node.remove(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(frame, e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void addCatNode(JReportTreeNode node, Vector newList) {

		try {
			int count = newList.size();

			for (int i = 0; i < count; i++) {
				Vector v = new Vector();
				// Field 0 is the full path: curPath "/a" with name "r" gives "/a/r". Field 2 is
				// "2", marking a report.
				v.add(0, curPath + "/" + (String) newList.get(i));
				v.add(1, ((String) newList.get(i)));
				v.add(2, "2");
				v.add(3, "0");
				v.add(4, "0");
				node.add(new JReportTreeNode(v));

			}

		} catch (Exception e) {
			e.printStackTrace();
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(frame, e, "Error",
					JOptionPane.ERROR_MESSAGE);

		}
	}

	protected void getCatAndRpt(String path) {

		InputStream is = null;
		FileOutputStream fos = null;

		int i;

		String s = null;

		int len;
		try {
			reports.removeAllElements();
			catNodes.removeAllElements();
			String FoldFiles = null;
			int k;

			String filehome = ReportEnv.homePath;
			if (filehome == null) {
				filehome = "";
			}
			filehome = filehome.trim();

			if (path != null)
				FoldFiles = path;
			else
				FoldFiles = curPath;
			// Drops the URL's trailing slash so it doesn't double up with curPath's leading one:
			// "srv/" + "/a" gives "srv/a".
			if (serverURL.endsWith("/")) {
				FoldFiles = serverURL.substring(0, serverURL.length() - 1)
						+ FoldFiles;
			} else
				FoldFiles = serverURL + FoldFiles;

			is = JRClient.getSelectedFolderComment(frame, FoldFiles);
			// get names of sub files of a folder, and write them into the
			// user's .txt file
			String infile = filehome + File.separatorChar + JRClient.getUser()
					+ "FolderFiles" + ".txt";
			fos = new FileOutputStream(infile);
			byte[] buf = new byte[0xffff];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			len = 0;
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
				bos.write(buf, 0, len);
			}
			fos.flush();
			fos.close();
			// comma separated listing: five fields per entry, entry count last
			String name = new String(bos.toByteArray());
			name = name.trim();
			len = name.length();
			// Example: "a,x,1,0,0,b,y,2,0,0,2" gives number 2. Entry "a" goes to catNodes and "b"
			// goes to reports.
			String num = name.substring(name.lastIndexOf(",") + 1, len);
			int number = Integer.parseInt(num);
			StringBuffer ch = new StringBuffer(name);
			// Only the count is deleted; the comma before it stays. That way every field,
			// including the last one, ends with a comma for indexOf to find.
			ch.delete(name.lastIndexOf(",") + 1, len);

			for (int a = 0; a < number; a++) {
				String naName = null;
				// Each pass removes one field and its comma. Field 0 is the name and field 2 the
				// type; type values other than "0", "1" and "2" are skipped.
				for (int b = 0; b < 5; b++) {
					k = 0;
					i = ch.toString().indexOf(",");
					s = ch.toString().substring(k, i);
					if (b == 0) {
						naName = s;
					}
					if (b == 2) {
						String f = s;
						if (f.equals("0")) {
							catNodes.addElement(naName);
						} else if (f.equals("1")) {
							catNodes.addElement(naName);

						} else if (f.equals("2")) {
							reports.addElement(naName);

						}
					}
					ch.delete(0, (i + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(frame, e, "Error",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
