/*
 * Shows the children of a server folder in a four-column table of name, type, last-modified time
 * and description, with an icon in the name column. The rows come from this.nodes, which is either
 * passed in or loaded from the server by loadNodes. populateTable rebuilds every row from that
 * list, passing each node through nodeFilter while always keeping folders. getSelectedNode maps
 * the selected row back to a NodeInfo by name, and each registered click listener is told every
 * mouse click. A filter should be set whenever the list has nodes, because populateTable calls it
 * for each one.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.cs.util.APIUtil;

/**
 * 资源详细列表.
 */
public class OpenDlgFilesPanel
    extends JPanel {
	//标题.
    private JLabel filesLabel =
        new JLabel(JCliResource.getDlgText("OpenDlgFilesPanel", "labFiles")); //"Files:不使能，作为标签"

    //滚条.
    private JScrollPane scrollPane = new JScrollPane();

    //名称，类型，更改时间，描述.
    private JTable nodeTable = null;
    //标签文本.
    private String label = null;
    //存放NodeInfo输入节点数组.
    private Vector nodes = null;
    //父窗口.
    private Frame parentFrame = null;
    //基本路径.
    private String basePath = null;

    //表格模型.
    private OpenDlgTableModel tableModel = null;
    //点击监听器.
    private Vector clickListeners = new Vector();

    //资源过滤器.
    private OpenDlgNodeFilter nodeFilter = null;

    /**
     * @param parent 父窗口
     * @param basePath 刷新服务端路径
     * @param nodes 树默认节点,有名称和类型的Vector
     */
    public OpenDlgFilesPanel(Frame parent, String basePath, Vector nodes,
                             String label, OpenDlgNodeFilter nodeFilter) {
        // Stored before init, because init fills the table straight away from this.nodes using
        // nodeFilter.
        this.parentFrame = parent;
        this.basePath = basePath;
        this.nodes = nodes;
        this.label = label;
        this.nodeFilter = nodeFilter;
        init();
    }

    /**
     * 初始化各控件.
     */
    private void init() {
        this.setLayout(new BorderLayout());
        buildTable(); //生成表格
        this.add(this.filesLabel, BorderLayout.NORTH); //设置标题.
        this.add(this.scrollPane);
        // The first fill uses the Vector given to the constructor; the server is not contacted at
        // this point.
        refreshFiles(this.nodes); //刷新.
    }

// --- [生成表格] start---------------------------------------------------------------------------------

    /**
     * 生成节点表格.
     */
    private void buildTable() {
        // Starts with zero rows. The renderer, the click handler and getSelectedNode read columns
        // 0 and 1 by index, so this column order must stay.
        this.tableModel = new OpenDlgTableModel(new String[] {
                                                JCliResource.getDlgText(
            "OpenDlgFilesPanel",
            "name"), JCliResource.getDlgText(
            "OpenDlgFilesPanel", "type"),
                                                JCliResource.getDlgText(
            "OpenDlgFilesPanel", "lastModified"), JCliResource.getDlgText(
            "OpenDlgFilesPanel", "description")}, 0);
        //设置表格模型.
        this.nodeTable = new JTable(this.tableModel);
        this.nodeTable.setGridColor(Color.white);
        // Only the name column draws icons; the renderer finds the type in column 1 of the same
        // row.
        this.nodeTable.getColumnModel().getColumn(0).setCellRenderer(new
            OpenDlgTableRender()); //第一项单独渲染.

        // Single selection keeps getSelectedRow down to the one row that getSelectedNode resolves.
        this.nodeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //只能单一项目选择.
        //鼠标点击监听器.
        this.nodeTable.addMouseListener(new MouseListener() {
            // The listener loop below runs on every click of any button, passing only the click
            // count, whether or not the double-left-click test passes.
            public void mouseClicked(MouseEvent ev) {
                //双击左键时.
                if (ev.getClickCount() == 2 &&
                    (ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) { //双击鼠标和左键.
                    //如果选中的资源存在.
                    if (nodeTable != null && nodeTable.getRowCount() > 0) {
                        //获取名称和类型.
                        String name = (String) nodeTable.getValueAt(nodeTable.
                            getSelectedRow(), 0);
                        String type = (String) nodeTable.getValueAt(nodeTable.
                            getSelectedRow(), 1);
                    }
                }
                // 调用点击监听器.
                for(int i = 0; i < clickListeners.size(); i++){
                    ((IOpenDirFilesClickListener)clickListeners.get(i)).onClicke(ev.getClickCount()); //通知监听器.
                }
            }

            public void mouseEntered(MouseEvent ev) {}

            public void mouseExited(MouseEvent ev) {}

            public void mousePressed(MouseEvent ev) {}

            public void mouseReleased(MouseEvent ev) {}
        });

        this.nodeTable.getTableHeader().setReorderingAllowed(false); //表头不能被拖动.
        //不能自动调整尺寸.
        this.nodeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //各项的缺省列宽.
        //对应名称的最佳宽度.
        this.nodeTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        //对应类型的最佳宽度.
        this.nodeTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        //对应最后修改时间的宽度.
        this.nodeTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        //对应描述的最佳宽度.
        this.nodeTable.getColumnModel().getColumn(3).setPreferredWidth(100);

        this.scrollPane.setViewportView(this.nodeTable);
        // Matches the empty area below the last row to the table's own background.
        this.scrollPane.getViewport().setBackground(this.nodeTable.getBackground());
    }

// --- [生成表格] end---------------------------------------------------------------------------------
// --- [刷新方法] start---------------------------------------------------------------------------------
    /**
     * 通过路径加载节点列表.
     * @param path String
     * @return Vector
     */
    private synchronized Vector loadNodes(String path, boolean isSelectDestFolder) throws MalformedURLException,
        IOException ,JRResponseException{
        // Keeps only the nodes relevant to the mode. The folder's own entry is dropped, a file view
        // drops LC resources, and folder selection drops catalogs and reports.
        Vector nodes = JRClient.getSubNodesInfo(this.parentFrame, this.basePath,path);
        // size is kept separately because the first loop removes elements and must shrink its own
        // bound.
        int size = nodes.size();
        Vector<String> ls = new Vector<String>();

        for (int i = 0; i < size; i++) {
            NodeInfo node = (NodeInfo) nodes.elementAt(i);
            // Example: when picking a destination folder, a catalog or report child is dropped
            // while folders remain; in the normal file view, LC resources are dropped instead.
            if(node.isSelf() || (!isSelectDestFolder && node.isLCResource()) || (isSelectDestFolder && (node.isCatalog()||node.isReport()))){
                nodes.removeElement(node);
                size--;
                i--; //后续元素已前移,重新检查当前位置.
            }
        }

        //下属的所有节点.
        for (int i = 0; i < size; i++) {
            // The names are collected in the same order as the remaining nodes, so index i in ls
            // belongs to index i in nodes when both go to sortAsCol.
            ls.add(((NodeInfo) nodes.elementAt(i)).getName());
        }
        //排序.
        return APIUtil.sortAsCol(nodes, ls, true);
    }

    //填充节点到表格中.
    private void populateTable() {
        //对应行数.
        int rowCount = this.tableModel.getRowCount();
        //移除所有的数据行.
        for (int i = 0; i < rowCount; i++) {
            // Removing row 0 rowCount times empties the model, because each removal moves the
            // later rows up.
            this.tableModel.removeRow(0);
        }
        //遍历所有的节点列表.
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                NodeInfo node = (NodeInfo) nodes.get(i);
                //如果通过当前过滤器.
                if (this.isAccepted(node) || node.isDir()) {
                    // Folders skip the filter, and they show an empty last-modified cell instead
                    // of a time.
                    Object[] values = new Object[] {
                        node.getName(), typeName(node),
                        node.isDir() ? "" : node.getLastModifiedTime(),
                        node.getDescription()};
                    this.tableModel.addRow(values); //添加数据行.
                }
            }
        }

         // The first row is selected automatically unless the filter's toString equals "Folder" in
         // any letter case.
         if (nodeTable.getRowCount() > 0 && !this.nodeFilter.toString().equalsIgnoreCase("Folder")) {
            this.nodeTable.setRowSelectionInterval(0, 0); //第一行.
        }

        //刷新表格界面.
        this.nodeTable.updateUI();
    }

    /**
     * 刷新目录列表.
     * @param path String : boolean: 是否只显示目录
     */
    public void refreshFiles(String path, boolean isSelectDestFolder) {
        // If loading fails, this.nodes keeps its previous list, and populateTable redraws that
        // list after the error dialog.
        try {
            //将各个节点加入Vector中.
            this.nodes = loadNodes(path, isSelectDestFolder);
        }
        catch (Exception e) { //所有的异常一起处理.
            JDebug.WARNING(e);
            //创建错误对话框.
            JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(),
                                          JCliResource.getDlgText("Public",
                "error"),
                                           JOptionPane.ERROR_MESSAGE);
        }
        //填充节点.
        populateTable();
    }

    /**
     * 用节点列表刷新表格.
     * @param data Vector
     */
    public void refreshFiles(Vector data) {
        // Keeps the caller's Vector itself, so getSelectedNode and setFilter later work on that
        // same object.
        this.nodes = data;
        populateTable();
    }

// --- [刷新方法] end---------------------------------------------------------------------------------
    /**
     * 指定的资源节点符合指定的过滤条件.
     * @param node NodeInfo
     * @return boolean
     */
    private boolean isAccepted(NodeInfo node) {
        return this.nodeFilter.accept(node);
    }

    /**
     * 获取选中的资源节点.
     * @return NodeInfo
     */
    public NodeInfo getSelectedNode() {
        if (nodeTable.getRowCount() > 0 &&
            nodeTable.getSelectedRowCount() > 0) {
            // Looks the name up across all of nodes, including nodes the filter hid; with
            // duplicate names, the first match is returned.
            String name = (String) nodeTable.getValueAt(nodeTable.
                                                        getSelectedRow(), 0);
            for (int i = 0; i < nodes.size(); i++) {
                NodeInfo node = (NodeInfo) nodes.get(i);
                if (name != null && name.equals(node.getName())) { //如果查找到资源.
                    return node;
                }
            }
        }
        // Returns null when the table is empty, nothing is selected or no node has the selected
        // name.
        return null;
    }

    /**
     * 根据中的属性判断节点类型
     * @param node NodeInfo:内置资源信息
     * @return String: 资源类型名称
     */
    private String typeName(NodeInfo node) {
        // Checked in the order catalog, report, folder, result; a node matching none gets a null
        // type, which the name-column renderer shows with no icon.
        if (node.isCatalog()) {
            return "Catalog"; //资源类型：目录.
        }
        if (node.isReport()) {
            return "Page Report"; //资源类型为报表.
        }
        if (node.isDir()) {
            return "Folder"; //资源类型为表册.
        }
        if (node.isResult()) {
            return "Result";
        }
        return null;
    }

    /**
     * 添加鼠标点击监听器.
     * @param listener IOpenDirFilesClickListener
     */
    public void addClickListener(IOpenDirFilesClickListener listener) {
        // Listeners are called in the order they were added; this class has no way to remove one.
        clickListeners.add(listener); //添加鼠标点击监听器.
    }

    /**
     * 设置节点过滤器并刷新列表.
     * @param nodeFilter OpenDlgNodeFilter
     */
    public void setFilter(OpenDlgNodeFilter nodeFilter) {
        // Applies the new filter to the nodes already loaded, without fetching them from the
        // server again.
        this.nodeFilter = nodeFilter;
        //刷新列表.
        refreshFiles(nodes);
    }
}
