/*
 * Shows the reports of one server catalog as a sorted list with an icon beside each entry, and a
 * status label showing a prompt and the report count. refreshList stores the host and catalog,
 * fetches report paths through JRClient, keeps only the last path segment, sorts by name ignoring
 * case, and restores the earlier selection. A double click on an item, or Enter, sends an
 * ActionEvent carrying the item text to every registered listener.
 */
package jet.client.ui;

import guitools.CompHolder;
import guitools.UIResource;
import guitools.list.ImageListItem;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;
import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JPanel;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.gui.ViewerThread;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * ListPanel is used for singleColList to show report list and result list, and
 * add a Label to display abstract information.
 */
public class ListPanel extends JPanel implements WindowListener, SortCompareInterface, SingleColListMouseListener,
        KeyListener {
    /**
     * listType values; setLabel wraps the text in the report prompt only for REPORT_LIST.
     */
    public static final int REPORT_LIST = 1;
    public static final int RESULT_LIST = 2;
    public static final int CAT_WD = 170;

    Label statusLabel = new Label();
    SingleColList itemList = new SingleColList(false);
    /**
     * Scroll holder that wraps itemList; the layout receives the holder, not the list itself.
     */
    CompHolder holder = new CompHolder(3, 3, (short) 2);
    int listType = REPORT_LIST;
    Vector cachedItems = new Vector();
    /**
     * Loaded once and shared by every item of every panel.
     */
    static Image icon = JCliResource.getImage("RptPanel");

    protected String svrUrl = null;
    protected String sExt = null;

    Vector extraItems = new Vector();

    Vector actionListeners = null;
    String host = null;
    String defaultText = "";
    String category = null;

    public ListPanel(int flag) {
        this.listType = flag;
        init();
    }

    public void init() {
        setLayout(new ListPanelLayout());
        itemList.setBackground(UIResource.getColor("Window Background"));
        itemList.setForeground(UIResource.getColor("Window Foreground"));
        // Okay, let's set cursor of this list - it's hand cursor...
        itemList.setCursor(UiKit.handCursor);
        itemList.addMouseListener(this);
        itemList.addKeyListener(this);
        add(statusLabel);

        holder.add(itemList);
        add(holder);
    }

    public void setWaitCursor() {
        itemList.setCursor(UiKit.waitCursor);
    }

    public void setHandCursor() {
        itemList.setCursor(UiKit.handCursor);
    }

    public Panel getList() {
        return itemList;
    }

    public int numberOfItems() {
        return itemList.numberOfItems();
    }

    /**
     * The listener vector is created on first use; a listener already present is not added twice.
     */
    public void addActionListener(ActionListener listener) {
        if (actionListeners == null)
            actionListeners = new Vector(1);
        if (!actionListeners.contains(listener))
            actionListeners.addElement(listener);
    }

    public void rmActionListener(ActionListener listener) {
        if (actionListeners != null && actionListeners.contains(listener))
            actionListeners.removeElement(listener);
    }

    /**
     * Stores host and catalog for later calls to refreshList() with no arguments. A null host
     * clears the server URL, which makes the refresh throw.
     */
    public boolean refreshList(String host, String cat) throws Exception {
        JDebug.INFO("");
        JDebug.INFO("Refreshing report list...");
        JDebug.INFO(" host......" + host);
        JDebug.INFO(" cat......." + cat);
        this.host = host;
        this.category = cat;
        if (host != null) {
            this.svrUrl = host;
        } else {
            this.svrUrl = null;
        }
        return refreshList();
    }

    public boolean refreshList() throws Exception {
        // The selected index is read before the list is cleared so it can be restored afterwards.
        int sel = itemList.getFirstSelItemIndex();

        itemList.delAllItems();

        // Without a server URL the status label shows the no-report message and an exception is
        // thrown.
        if (this.svrUrl == null) {
            statusLabel.setText(JCliResource.getMessage("Cli.noRpt"));
            throw new Exception(JCliResource.getMessage("ListPanel.msg3"));
        }

        String oldPmt = null;
        Vector v;
        // A null or empty catalog shows the no-report message and returns true with the list left
        // empty.
        if (this.category != null && !this.category.equals("")) {
            oldPmt = JCliResource.getMessage("Cli.rpt.pmt", JCliResource.getMessage("Cli.theCat"));
            statusLabel.setText(oldPmt);
            v = JRClient.getReports(this.getParentFrame(), this.host, this.category);

            int count = v == null ? 0 : v.size();
            String s;
            Vector names = new Vector();
            for (int i = 0; i < count; i++) {
                // Null entries are skipped, and each path keeps only the text after its last "/",
                // so "dir/sub/a.cls" becomes "a.cls".
                s = (String) v.get(i);
                if (s == null)
                    continue;
                names.add(s.substring(s.lastIndexOf("/") + 1));
            }
            v = names;
            count = v == null ? 0 : v.size();
            statusLabel.setText(oldPmt + "    " + String.valueOf(count));
            if (count > 0) {
                // put elements to list
                v = new Vector(count);
                for (int j = 0; j < count; j++) {
                    v.addElement(new ImageListItem(icon, names.elementAt(j).toString()));
                }

                // Sorted by MiniSort, which uses this panel's isExchangeSortOrder to compare
                // items.
                Vector tobeAdded = new MiniSort(v, this).getResult();
                itemList.addItems(tobeAdded);

                // If the old selection is out of range for the new list, for example index 5 when
                // 3 reports remain, the first item is selected.
                if (sel < 0 || sel >= tobeAdded.size())
                    sel = 0;
                itemList.selectItem(sel, true);
            }
        } else {
            statusLabel.setText(JCliResource.getMessage("Cli.noRpt"));
            return true;
        }

        // When no exception is thrown, the result is always true.
        return true;
    }

    public String getUrl() {
        return this.svrUrl;
    }

    public String getCurCat() {
        return this.category;
    }

    public int getSelectedIndex() {
        return itemList.getFirstSelItemIndex();
    }

    /**
     * Returns null when nothing is selected.
     */
    public String getSelected() {
        if (((ImageListItem) itemList.getFirstSelItem()) == null)
            return null;
        return ((ImageListItem) itemList.getFirstSelItem()).getText();
    }

    public void setLabel(String c) {
        String newLabel = c;
        switch (listType) {
            case REPORT_LIST:
                newLabel = JCliResource.getMessage("Cli.rpt.pmt", "\"" + c + "\"");
                break;
        }
        statusLabel.setText(newLabel);
    }

    /**
     * The event is created only when there is at least one listener, and the same event object
     * goes to each of them in order of registration. When Enter is pressed with nothing selected,
     * the command is null.
     */
    private synchronized void notifyActionListeners(String cmd) {
        int ns = actionListeners == null ? 0 : actionListeners.size();
        ActionEvent e = null;
        if (ns > 0) {
            e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd);
        }
        for (int i = 0; i < ns; i++) {
            ((ActionListener) actionListeners.elementAt(i)).actionPerformed(e);
        }
    }

    /**
     * Walks up the parent chain to the nearest enclosing Frame, or returns null when there is
     * none; this frame becomes the owner of any dialogs raised while reports are fetched.
     */
    private Frame getParentFrame() {
        Container container = getParent();
        while (container != null && !(container instanceof Frame)) {
            container = container.getParent();
        }
        if (container != null) {
            return (Frame) container;
        }
        return null;
    }

    public void closeViewers() {
        ViewerThread.closeAllViewers();
    }

    // -----========- WindowListener -========-----
    public void windowClosed(WindowEvent event) {
    }

    public void windowClosing(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    // -----========- SingleColListMouseListener -========-----
    public void mousePressed(SingleColList source, SingleColListItem item, java.awt.event.MouseEvent event) {
    }

    public synchronized void mouseClicked(SingleColList source, SingleColListItem item, java.awt.event.MouseEvent event) {
        // Only a double click fires the action; single clicks just change the selection.
        if (event.getClickCount() == 2) {
            notifyActionListeners(((ImageListItem) item).getText());
        }
    }

    public void mouseReleased(SingleColList source, SingleColListItem item, java.awt.event.MouseEvent event) {
    }

    // -----========- java.awt.event.KeyListener -========-----
    public void keyTyped(KeyEvent event) {
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            notifyActionListeners(getSelected());
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    // implements SortCompareInterface
    public boolean isExchangeSortOrder(Object c1, Object c2) {
        // A null on either side gives false. Otherwise the two values are compared as upper-case
        // strings, so "apple" against "Banana" compares "APPLE" with "BANANA" and gives true.
        if (c1 == null || c2 == null)
            return false;
        if (c1.toString().toUpperCase().compareTo(c2.toString().toUpperCase()) < 0)
            return true;
        return false;
    }

    /**
     * Gives false for any pair, as does isLessOrEqual below.
     */
    public boolean isLargerOrEqual(Object c1, Object c2) {
        return false;
    }

    public boolean isLessOrEqual(Object c1, Object c2) {
        return false;
    }
}
