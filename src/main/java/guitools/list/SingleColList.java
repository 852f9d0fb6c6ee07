package guitools.list;

import guitools.UIResource;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A scrollable list container that holds {@link SingleColListItem} rows of
 * equal height and supports single and multiple selection.
 *
 * @see SingleColListItem
 * @see SingleColListActionListener
 * @see SingleColListMouseListener
 */
public class SingleColList extends Panel
        implements AdjustmentListener, MouseListener, KeyListener, FocusListener {

    // ========================================================================================================
    //  Event Listener Collections
    // ========================================================================================================

    /**
     * Collection of registered SingleColListActionListener objects.
     */
    protected Vector actionListeners = null;
    
    /**
     * Collection of registered SingleColListMouseListener objects.
     */
    protected Vector mouseListeners = null;
    
    /**
     * Collection of registered KeyListener objects.
     */
    protected Vector keyListeners = null;

    // ========================================================================================================
    //  Item Collections
    // ========================================================================================================

    /**
     * All items in the list.
     */
    private Vector items = new Vector();

    /**
     * Selected items. Only selectable items can be selected.
     */
    private Vector selectedItems = new Vector();

    // ========================================================================================================
    //  State Variables
    // ========================================================================================================

    /**
     * Current horizontal scroll offset.
     */
    private int scrollX = 0;


    /**
     * Height of each item in pixels.
     */
    private int itemHeight = 17;
    
    /**
     * Bit field for various state flags (1 = multiSel, 4 = focused, 8 = hold).
     */
    private int stateFlags = 0;
    
    /**
     * The currently focused item.
     */
    private SingleColListItem currentItem = null;

    /**
     * The top visible item.
     */
    private SingleColListItem topItem = null;

    /**
     * Whether the list has been laid out (size is known).
     */
    private boolean laidOut = false;

    /**
     * Whether there's a partial item at the bottom.
     */
    private boolean partialRow = false;

    /**
     * Whether a repaint is needed after scrolling.
     */
    private boolean needsRepaint = false;

    /**
     * Whether a selection event is pending.
     */
    private boolean selectionPending = false;

    /**
     * Number of rows in the client area, including a partially visible one.
     */
    private int visibleCount = 0;
    
    /**
     * Number of items actually within (or partially) the client area.
     */
    private int fittingCount = 0;
    
    /**
     * Maximum width among all items.
     */
    private int maxContentWidth = 0;

    /**
     * Anchor item for range selection.
     */
    private SingleColListItem anchorItem = null;

    /**
     * List of currently visible items.
     */
    private Vector visibleItems = new Vector(20);
    
    /**
     * Queue for caching item images.
     */
    private Queue imageCache = new Queue(20);
    
    /**
     * Rectangle representing the blank area at the bottom of the client area.
     */
    private Rectangle blankArea = null;

    // ========================================================================================================
    //  GUI Components
    // ========================================================================================================

    /**
     * Vertical scrollbar.
     */
    private ListScrollbar verticalScrollbar = null;
    
    /**
     * Horizontal scrollbar.
     */
    private ListScrollbar horizontalScrollbar = null;
    
    /**
     * Corner canvas between scrollbars.
     */
    private Canvas corner = null;

    // ========================================================================================================
    //  Constructors
    // ========================================================================================================

    /**
     * Creates a new SingleColList.
     */
    public SingleColList() {
        initComponents();
    }

    /**
     * Creates a new SingleColList.
     * 
     * @param multiSel true for multi-select mode
     */
    public SingleColList(boolean multiSel) {
        this();
        setMultiSel(multiSel);
    }

    /**
     * Creates a new SingleColList.
     * 
     * @param multiSel true for multi-select mode
     * @param itemHeight height of each item in pixels
     */
    public SingleColList(boolean multiSel, int itemHeight) {
        // itemHeight is set after the chained constructors, which do not read it.
        this(multiSel);
        this.itemHeight = itemHeight;
    }

    /**
     * Creates a new SingleColList.
     * 
     * @param multiSel true for multi-select mode
     * @param itemHeight height of each item in pixels
     * @param imageCacheSize size of the item image cache
     */
    public SingleColList(boolean multiSel, int itemHeight, int imageCacheSize) {
        this(multiSel, itemHeight);
        imageCache.setSize(imageCacheSize);
    }

    // ========================================================================================================
    //  Event Listener Registration
    // ========================================================================================================

    /**
     * Registers an action listener.
     * 
     * @param l the listener
     */
    public void addActionListener(SingleColListActionListener l) {
        // The vector is created on first registration. A listener already present is not added
        // twice.
        if (actionListeners == null) {
            actionListeners = new Vector(1);
        }

        synchronized (actionListeners) {
            if (!actionListeners.contains(l)) {
                actionListeners.addElement(l);
            }
        }
    }

    /**
     * Unregisters an action listener.
     * 
     * @param l the listener
     */
    public void removeActionListener(SingleColListActionListener l) {
        if (actionListeners != null) {
            synchronized (actionListeners) {
                if (actionListeners.contains(l)) {
                    actionListeners.removeElement(l);
                }
            }
        }
    }

    /**
     * Registers a mouse listener.
     * 
     * @param l the listener
     */
    public void addMouseListener(SingleColListMouseListener l) {
        if (mouseListeners == null) {
            mouseListeners = new Vector(1);
        }

        synchronized (mouseListeners) {
            if (!mouseListeners.contains(l)) {
                mouseListeners.addElement(l);
            }
        }
    }

    /**
     * Unregisters a mouse listener.
     * 
     * @param l the listener
     */
    public void removeMouseListener(SingleColListMouseListener l) {
        if (mouseListeners != null) {
            synchronized (mouseListeners) {
                if (mouseListeners.contains(l)) {
                    mouseListeners.removeElement(l);
                }
            }
        }
    }

    /**
     * Registers a key listener.
     * 
     * @param l the listener
     */
    @Override
    public void addKeyListener(KeyListener l) {
        if (keyListeners == null) {
            keyListeners = new Vector(1);
        }

        synchronized (keyListeners) {
            if (!keyListeners.contains(l)) {
                keyListeners.addElement(l);
            }
        }
    }

    /**
     * Unregisters a key listener.
     * 
     * @param l the listener
     */
    @Override
    public void removeKeyListener(KeyListener l) {
        if (keyListeners != null) {
            synchronized (keyListeners) {
                if (keyListeners.contains(l)) {
                    keyListeners.removeElement(l);
                }
            }
        }
    }

    // ========================================================================================================
    //  Item Manipulation
    // ========================================================================================================

    /**
     * Inserts an item at the specified position.
     * 
     * @param item the item to insert
     * @param i the position index
     * 
     * @return the inserted item
     */
    public SingleColListItem insertItemAt(SingleColListItem item, int i) {
        synchronized (items) {
            _addItem(item, i);
            // The first item added to a list without a current item becomes current.
            if (currentItem == null) {
                currentItem = item;
            }
            if (laidOut) {
                doLayout();
            }
        }

        return item;
    }

    /**
     * Inserts items at the specified position.
     * 
     * @param itemArray the array of items to insert
     * @param index the position index to insert the items
     */
    public void insertItemsAt(SingleColListItem[] itemArray, int index) {
        synchronized (items) {
            // Hold keeps layout from running while items are added one at a time.
            setHold(true);
            int len = itemArray.length;
            int num = items.size();
            if (index >= 0 && index < num) {
                if (num == 0) {
                    index = 0;
                }
                // Inserting the array back to front at one index keeps its order. Example: a and b
                // inserted at 2 end up at 2 and 3.
                for (int i = len - 1; i >= 0; i--) {
                    _addItem(itemArray[i], index);
                }
            } else {
                int oldNum = num;
                // An index of -1, or any out-of-range index, appends in array order.
                for (int i = 0; i < len; i++) {
                    _addItem(itemArray[i], -1);
                }
            }

            if ((currentItem == null) && (items.size() > 0)) {
                // The first item of the list becomes current, and listeners are told.
                currentItem = ((SingleColListItem) items.elementAt(0));
                dispatchCurChangedEvent(null, currentItem);
            }
            setHold(false);
            if (laidOut) {
                doLayout();
            }
        }
    }

    /**
     * Inserts items at the specified position.
     * 
     * @param itemArray the array of items to insert
     * @param index the position index to insert the items
     */
    public void insertItemsAt(Vector itemArray, int index) {
        // A null or empty vector changes nothing and sends no event.
        if ((itemArray == null) || (itemArray.size() <= 0)) {
            return;
        }

        synchronized (items) {
            setHold(true);
            int len = itemArray.size();
            int num = items.size();
            if (index >= 0 && index < num) {
                if (num == 0) {
                    index = 0;
                }
                for (int i = len - 1; i >= 0; i--) {
                    _addItem((SingleColListItem) itemArray.elementAt(i), index);
                }
            } else {
                int oldNum = num;
                for (int i = 0; i < len; i++) {
                    _addItem((SingleColListItem) itemArray.elementAt(i), -1);
                }
            }

            if (currentItem == null) {
                currentItem = ((SingleColListItem) items.elementAt(0));
                dispatchCurChangedEvent(null, currentItem);
            }
            setHold(false);
            if (laidOut) {
                doLayout();
            }
        }
    }

    /**
     * Adds an item to the list.
     * 
     * @param item the item to add
     * 
     * @return the added item
     */
    public SingleColListItem addItem(SingleColListItem item) {
        return insertItemAt(item, -1);
    }

    /**
     * Adds items to the list.
     * 
     * @param itemArray the array of items to add
     */
    public void addItems(Vector itemArray) {
        insertItemsAt(itemArray, -1);
    }

    /**
     * Removes an item from the list.
     * 
     * @param item the item to remove
     * @param dispatch true to dispatch events
     * @param delContents true to delete the contents
     * 
     * @return the given item
     */
    public SingleColListItem delItem(SingleColListItem item,
                                     boolean dispatch, boolean delContents) {
        SingleColListItem oldFocus = currentItem;
        boolean selChanged = false;

        synchronized (items) {
            synchronized (selectedItems) {
                int index = items.indexOf(item);
                if (index != -1) {
                    // When the top item goes, the next item takes its place. If it was the last
                    // item, the first remaining one does. If nothing remains, there is no top.
                    if (topItem == item) {
                        if (items.size() > (index + 1)) {
                            topItem = getItem(index + 1);
                        } else if ((items.size() - 1) > 0) {
                            topItem = (SingleColListItem) items.elementAt(0);
                        } else {
                            topItem = null;
                        }
                    }

                    int selSize = selectedItems.size();
                    _delItem(item, delContents);
                    if (topItem != null) {
                        // The top is pulled back so the last item still ends on the last full row,
                        // leaving no blank rows at the bottom.
                        int vtIdx = maxTopIndex();
                        if ((vtIdx >= 0) && (getItemIndex(topItem) > vtIdx)) {
                            setTopItem(getItem(vtIdx));
                        }
                    }
                    if (laidOut) {
                        doLayout();
                    }
                    // A selection change is detected by size, since _delItem removes only the
                    // deleted item from selectedItems.
                    selChanged = (selSize != selectedItems.size()) ? true : false;
                } else {
                    // An unknown item is returned with no change and no event.
                    return item;
                }
            }
        }

        // Events are sent after both locks are released, and only when dispatch is true.
        if (dispatch) {
            if (oldFocus != currentItem) {
                dispatchCurChangedEvent(oldFocus, currentItem);
            }
            if (selChanged) {
                dispatchSelChangedEvent();
            }
        }

        return item;
    }

    /**
     * Removes an item from the list.
     * 
     * @param item the item to remove
     * @param delContents true to delete the contents
     * 
     * @return the given item
     */
    public SingleColListItem delItem(SingleColListItem item, boolean delContents) {
        return delItem(item, true, delContents);
    }

    /**
     * Removes multiple items from the list.
     * 
     * @param itemArray the array of items to remove
     * @param dispatch true to dispatch events
     * @param delContents true to delete the contents
     */
    public void delItems(Vector itemArray, boolean dispatch, boolean delContents) {
        boolean selChanged = false;
        SingleColListItem oldFocus = currentItem;

        synchronized (items) {
            synchronized (selectedItems) {
                int selSize = selectedItems.size();

                //  Handle top item.
                if (itemArray.contains(topItem)) {
                    int topIdx = items.indexOf(topItem);
                    int itemNum = items.size();
                    // The new top is the first surviving item after the old top, else the nearest
                    // survivor before it, else none.
                    int i = topIdx + 1;
                    SingleColListItem newTop = null;
                    for (; i < itemNum; i++) {
                        newTop = (SingleColListItem) items.elementAt(i);
                        if (!itemArray.contains(newTop)) {
                            topItem = newTop;
                            break;
                        }
                    }

                    // The forward search found a survivor only if it left newTop equal to topItem.
                    if (newTop != topItem) {
                        for (i = topIdx - 1; i >= 0; i--) {
                            newTop = (SingleColListItem) items.elementAt(i);
                            if (!itemArray.contains(newTop)) {
                                topItem = newTop;
                                break;
                            }
                        }
                    }

                    // Neither search found a survivor.
                    if (topItem != newTop) {
                        topItem = null;
                    }
                }

                //  Remove these Items.
                int num = itemArray.size();
                for (int j = 0; j < num; j++) {
                    _delItem(((SingleColListItem) itemArray.elementAt(j)),
                            delContents);
                }

                if (topItem != null) {
                    int vtIdx = maxTopIndex();
                    if ((vtIdx >= 0) && (getItemIndex(topItem) > vtIdx)) {
                        setTopItem(getItem(vtIdx));
                    }
                }
                if (laidOut) {
                    doLayout();
                }
                selChanged = (selectedItems.size() != selSize) ? true : false;
            }
        }

        if (dispatch) {
            if (selChanged) {
                dispatchSelChangedEvent();
            }
            if (oldFocus != currentItem) {
                dispatchCurChangedEvent(oldFocus, currentItem);
            }
        }
    }

    /**
     * Removes multiple items from the list.
     * 
     * @param itemArray the array of items to remove
     * @param delContents true to delete the contents
     */
    public void delItems(Vector itemArray, boolean delContents) {
        delItems(itemArray, true, delContents);
    }

    /**
     * Removes all items from the list.
     * 
     * @param dispatch true to dispatch events
     */
    public void delAllItems(boolean dispatch) {
        SingleColListItem oldFocus = currentItem;
        boolean hasSelectedItem = false;

        synchronized (items) {
            synchronized (selectedItems) {
                hasSelectedItem = (selectedItems.size() > 0) ? true : false;
                int num = items.size();
                for (int i = 0; i < num; i++) {
                    SingleColListItem item = (SingleColListItem) items.elementAt(i);
                    item.clearReference();
                }
                items.removeAllElements();
                selectedItems.removeAllElements();
                imageCache.removeAll();
                anchorItem = null;
                topItem = null;
                currentItem = null;
                scrollX = 0;
                if (laidOut) {
                    doLayout();
                }
            }
        }

        if (dispatch) {
            if (hasSelectedItem) {
                dispatchSelChangedEvent();
            }
            if (oldFocus != null) {
                dispatchCurChangedEvent(oldFocus, null);
            }
        }
    }

    /**
     * Removes all items from the list.
     * 
     */
    public void delAllItems() {
        delAllItems(true);
    }

    /**
     * Moves an item to a new position.
     * 
     * @param item the item to move
     * @param toPos the target position index
     */
    public void moveItem(SingleColListItem item, int toPos) {
        synchronized (items) {
            // An absent item, or one already at toPos, changes nothing and runs no layout.
            int fromPos = items.indexOf(item);
            if ((fromPos == -1) || (fromPos == toPos)) {
                return;
            }
            // A negative or too large toPos appends the item.
            if ((toPos >= 0) && (toPos < items.size())) {
                if (toPos < fromPos) {
                    items.removeElement(item);
                    // When the moved item was the top, whichever item ends up at its old index
                    // becomes the top, so the view does not jump. Moving up, that is its
                    // predecessor, pushed down by the insert. Moving down, it is the successor.
                    if (item == topItem) {
                        topItem = (SingleColListItem) items.elementAt(fromPos - 1);
                    }
                    items.insertElementAt(item, toPos);
                } else {
                    items.removeElement(item);
                    if (item == topItem) {
                        topItem = (SingleColListItem) items.elementAt(fromPos);
                    }
                    items.insertElementAt(item, toPos);
                }
            } else {
                //  Append it.
                if (fromPos == (items.size() - 1)) {
                    return;
                }
                items.removeElement(item);
                if (item == topItem) {
                    topItem = (SingleColListItem) items.elementAt(fromPos);
                }
                items.addElement(item);
            }
            if (laidOut) {
                doLayout();
            }
        }
    }

    /**
     * Moves items before a specified item.
     * 
     * @param beforeItem the item to insert before
     * @param transferItems items to move
     */
    public void moveItemsBefore(SingleColListItem beforeItem,
                                Vector transferItems) {
        synchronized (items) {
            if (!items.contains(beforeItem)) {
                return;
            }
            int num = transferItems.size();
            // A single item goes through moveItem. Otherwise each item is taken out and reinserted
            // just before beforeItem, so the moved items end up in transferItems order, followed
            // by beforeItem.
            if ((num == 1) && (beforeItem != transferItems.elementAt(0))) {
                moveItem(((SingleColListItem) transferItems.elementAt(0)),
                        items.indexOf(beforeItem));
            } else {
                for (int i = 0; i < num; i++) {
                    SingleColListItem tItem = (SingleColListItem) transferItems.elementAt(
                            i);
                    if (beforeItem != tItem) {
                        items.removeElement(tItem);
                        items.insertElementAt(tItem, items.indexOf(beforeItem));
                    }
                }

                // If the top item moved, the first moved item becomes the top, pulled back to
                // maxTopIndex so the last page stays full.
                if (transferItems.contains(topItem)) {
                    SingleColListItem newTop = (SingleColListItem) transferItems.elementAt(
                            0);
                    int newIndex = items.indexOf(newTop);
                    int maxIndex = maxTopIndex();
                    if ((maxIndex >= 0) && (newIndex > maxIndex)) {
                        setTopItem(getItem(maxIndex));
                    } else {
                        setTopItem(newTop);
                    }
                }
                if (laidOut) {
                    doLayout();
                }
            }
        }
    }

    // ========================================================================================================
    //  Queries
    // ========================================================================================================

    /**
     * Returns the number of items in the list.
     * 
     * @return the number of items
     */
    public int numberOfItems() {
        return items.size();
    }

    /**
     * Checks if the list contains an item.
     * 
     * @param item the item to check
     * 
     * @return true if the item is in the list
     */
    public boolean contains(SingleColListItem item) {
        return items.contains(item);
    }

    /**
     * Gets the item at the specified index.
     * 
     * @param i the index
     * 
     * @return the item at the index, or null if out of range
     */
    public SingleColListItem getItem(int i) {
        SingleColListItem returnItem = null;

        synchronized (items) {
            if ((i >= 0) && (i < items.size())) {
                returnItem = (SingleColListItem) items.elementAt(i);
            }
        }
        return returnItem;
    }

    /**
     * Returns all items in the list.
     * 
     * @return a vector of all items
     */
    public Vector getAllItems() {
        // A copy of the vector; changing it does not change the list.
        return (Vector) items.clone();
    }

    /**
     * Gets the index of an item.
     * 
     * @param item the item to find
     * 
     * @return the index of the item, or -1 if not found
     */
    public int getItemIndex(SingleColListItem item) {
        if (item != null) {
            return items.indexOf(item);
        }
        return -1;
    }

    /**
     * Returns the current item.
     * 
     * @return the current item, or null if none
     */
    public SingleColListItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Gets the index of the first selected item.
     * 
     * @return the index of the first selected item, or -1 if none
     */
    public int getFirstSelItemIndex() {
        synchronized (selectedItems) {
            if (selectedItems.size() > 0) {
                return items.indexOf(selectedItems.elementAt(0));
            }
        }
        return -1;
    }

    /**
     * Gets the first selected item.
     * 
     * @return the first selected item, or null if none
     */
    public SingleColListItem getFirstSelItem() {
        if (selectedItems.size() > 0) {
            return (SingleColListItem) selectedItems.elementAt(0);
        }
        return null;
    }

    /**
     * Returns all selected items.
     * 
     * @return a vector of selected items
     */
    public Vector getSelItems() {
        // This is the list's own vector, not a copy as getAllItems returns. It holds items in the
        // order they were selected.
        return selectedItems;
    }

    /**
     * Gets the indices of all selected items.
     * 
     * @return an array of selected item indices
     */
    public int[] getSelItemsIndex() {
        int[] indices;
        synchronized (selectedItems) {
            indices = new int[selectedItems.size()];
            int num = selectedItems.size();
            for (int i = 0; i < num; i++) {
                // Indices follow selection order, not list order.
                indices[i] = items.indexOf(selectedItems.elementAt(i));
            }
        }
        return indices;
    }

    /**
     * Returns the number of selected items.
     * 
     * @return the number of selected items
     */
    public int numberOfSelItems() {
        return selectedItems.size();
    }

    /**
     * Returns all items that cannot be selected.
     * 
     * @return a vector of non-selectable items
     */
    public Vector getItemsCannotBeSelected() {
        Vector cannotSelItems = new Vector();

        synchronized (items) {
            int num = items.size();
            SingleColListItem item = null;
            for (int i = 0; i < num; i++) {
                item = (SingleColListItem) items.elementAt(i);
                if (!item.selectable()) {
                    cannotSelItems.addElement(item);
                }
            }
        }

        return cannotSelItems;
    }

    /**
     * Finds an item by its data.
     * 
     * @param data the data to search for
     * 
     * @return the matching item, or null if not found
     */
    public SingleColListItem getItemByData(Object data) {
        SingleColListItem item = null;
        synchronized (items) {
            int numberOfItems = items.size();
            for (int i = 0; i < numberOfItems; i++) {
                SingleColListItem it = (SingleColListItem) items.elementAt(i);

                // Data is matched by reference, not with equals, and the first match wins.
                if (it.getData() == data) {
                    item = it;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Returns the number of items fully visible on screen.
     * 
     * @return the number of fully visible items
     */
    public int numberOfItemFullyOnScr() {
        // Example: visibleCount 6 with a partial row gives 5. The clamp covers a zero client
        // height, where visibleCount is 0 and partialRow is true.
        int value = (partialRow == true) ? visibleCount - 1 : visibleCount;
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    /**
     * Checks if multi-selection is enabled.
     * 
     * @return true if multi-selection is enabled
     */
    public boolean isMultiSel() {
        return ((stateFlags & 1) != 0);
    }

    /**
     * Returns the client area size (excluding scrollbars).
     * 
     * @return a Dimension with the client area size
     */
    public Dimension getClientSize() {
        return new Dimension(getClientWidth(), getClientHeight());
    }

    /**
     * Returns the client area height (excluding horizontal scrollbar).
     * 
     * @return the client height in pixels
     */
    public int getClientHeight() {
        return (getSize().height -
                (horizontalScrollbar.isVisible() ?
                 horizontalScrollbar.getSize().height : 0));
    }

    /**
     * Returns the client area width (excluding vertical scrollbar).
     * 
     * @return the client width in pixels
     */
    public int getClientWidth() {
        return (getSize().width -
                (verticalScrollbar.isVisible() ?
                 verticalScrollbar.getSize().width : 0));
    }

    /**
     * Returns the location of the specified item in viewport coordinates.
     * The returned Point has x set to {@code -getOffX()} and y set to
     * the item's offset from the top item, so the position is meaningful only
     * within the viewport at the current scroll offset.
     *
     * @param item item to query the location for
     *
     * @return item location, or null when the list has not yet been laid out
     */
    public Point getItemLocation(SingleColListItem item) {
        if (laidOut) {
            return new Point(-scrollX, yOffset(topItem, item));
        }
        return null;
    }

    /**
     * Returns the height of a single row in pixels.
     *
     * @return item height in pixels
     */
    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Checks if the given item could be seen on screen.
     *
     * @param item item to check
     * @param isFullyOn when set to true, return false if the item is drawn
     * only partially
     *
     * @return true if the item could be seen
     */
    public boolean isOnScreenInVertical(SingleColListItem item, boolean isFullyOn) {
        synchronized (visibleItems) {
            if (visibleItems.contains(item)) {
                // With isFullyOn, the partially shown bottom row counts as off screen.
                if (partialRow == true && isFullyOn == true) {
                    if ((visibleItems.size() > numberOfItemFullyOnScr())
                         && (visibleItems.indexOf(item) == (visibleItems.size() - 1))) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Checks if the given item is the last one on screen.
     *
     * @param item item to check
     *
     * @return true if it is the last item
     */
    public boolean isTheLastItemOnScr(SingleColListItem item) {
        if (visibleItems.elementAt(visibleItems.size() - 1) == item) {
            return true;
        }
        // With a partial bottom row, the last fully visible row also counts as last.
        if (partialRow == true) {
            if (visibleItems.elementAt(visibleItems.size() - 2) == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the specified item is selected.
     *
     * @param item item to check
     *
     * @return true if the specified item is selected
     */
    public boolean isSelected(SingleColListItem item) {
        return selectedItems.contains(item);
    }

    /**
     * Checks if the specified item has the focus.
     *
     * @param item item to check
     *
     * @return true if the item has the focus
     */
    public boolean isFocused(SingleColListItem item) {
        // Bit 4 is set by focusGained and cleared by focusLost.
        if (((stateFlags & 4) != 0) && (item == currentItem)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the list has been laid out at least once.
     *
     * @return true if the layout is valid
     */
    public boolean isListValid() {
        return laidOut;
    }

    /**
     * Sets the height of every item in the list (note: all rows are the same
     * height).
     *
     * @param height item height
     */
    public void setItemHeight(int height) {
        if (itemHeight != height) {
            itemHeight = height;
            if (laidOut) {
                doLayout();
            }
        }
    }

    /**
     * Sets whether multiple items can be selected.
     *
     * @param multiSelected true to turn on multi-selection mode
     */
    public void setMultiSel(boolean multiSelected) {
        // Bit 1 of stateFlags. Changing it leaves the current selection as it is.
        if (multiSelected) {
            stateFlags |= 1;
        } else {
            stateFlags &= ~1;
        }
    }

    /**
     * Makes the specified item current. In single selection mode the
     * previous current item is deselected.
     *
     * @param item item to make current
     *
     * @return true if the current item has been changed
     */
    public boolean setCurrent(SingleColListItem item) {
        SingleColListItem oldCur = currentItem;

        // In single-selection mode changeCurrent has deselected the old current item, so a
        // selection event follows. In multi-selection mode the selection is untouched.
        if (changeCurrent(item) == true) {
            dispatchCurChangedEvent(oldCur, currentItem);
            if (!isMultiSel()) {
                dispatchSelChangedEvent();
            }
            return true;
        }
        return false;
    }

    /**
     * When an item's contents change, repainting the item will ensure its
     * contents can be updated onto screen.
     *
     * @param item item to repaint
     */
    public void repaintItem(SingleColListItem item) {
        // Visible rows are drawn at once. An item with a cached off-screen image leaves the cache
        // and its image is released. Otherwise nothing happens.
        if (visibleItems.contains(item)) {
            //  item was visible.
            Graphics g = getGraphics();
            if (g != null) {
                item.repaint(g, null);
                fillBackgroundRight(g, item);
                g.dispose();
            } else {
                // no graphics context available.
                item.removeImage();
            }
        } else if (imageCache.contains(item)) {
            //  item's image was cached.
            imageCache.remove(item);
            item.removeImage();
        }
    }

    /**
     * Repaints all items currently displayed on screen.
     */
    public void repaintAllItems() {
        // Every cached image is released, not only those of visible rows.
        Vector beChangedItems = imageCache.removeAll();
        int num = (beChangedItems == null ? 0 : beChangedItems.size());
        int i = 0;
        for (; i < num; i++) {
            ((SingleColListItem) beChangedItems.elementAt(i)).removeImage();
        }

        num = (visibleItems == null ? 0 : visibleItems.size());
        Graphics g = getGraphics();
        if (g != null) {
            for (i = 0; i < num; i++) {
                SingleColListItem item = (SingleColListItem) visibleItems.elementAt(i);
                item.repaint(g, null);
                fillBackgroundRight(g, item);
            }
        } else {
            // No graphics context available.
            for (i = 0; i < num; i++) {
                ((SingleColListItem) visibleItems.elementAt(i)).removeImage();
            }
        }
    }

    /**
     * Changes the selection state of the specified item without firing events.
     *
     * @param index index of the item to select
     * @param select the selection state of the item being changed
     *
     * @return true if the selection of the item has been changed
     */
    public boolean selectItemWithoutEvent(int index, boolean select) {
        return selectItemWithoutEvent(getItem(index), select);
    }

    /**
     * Changes the selection state of the specified item without firing events.
     *
     * @param item item to select
     * @param select the selection state of the item being changed
     *
     * @return true if the selection of the item has been changed
     */
    public boolean selectItemWithoutEvent(SingleColListItem item,
                                          boolean select) {
        boolean selChanged = false;

        synchronized (selectedItems) {
            if ((item != null)) {
                // Selecting in single-selection mode makes the item current and the only selected
                // one. Deselecting, or any change in multi-selection mode, affects only this item.
                if ((select == true) && (!isMultiSel())) {
                    if (currentItem != item) {
                        if (changeCurrent(item)) {
                            selChanged = selectRange(item, item, false);
                        }
                    } else {
                        selChanged = selectRange(item, item, false);
                    }
                } else {
                    if (setItemSelected(item, select)) {
                        repaintItem(item);
                        selChanged = true;
                    }
                }
            }
        }

        return selChanged;
    }

    /**
     * Changes the selection of the specified item.
     *
     * @param index index of the item to select
     * @param select the selection state of the item being changed
     *
     * @return true if the selection of the item has been changed
     */
    public boolean selectItem(int index, boolean select) {
        SingleColListItem oldCur = currentItem;
        boolean selChanged = selectItemWithoutEvent(index, select);

        if (oldCur != currentItem) {
            dispatchCurChangedEvent(oldCur, currentItem);
        }
        if (selChanged) {
            dispatchSelChangedEvent();
        }

        return selChanged;
    }

    /**
     * Changes the selection of the specified item.
     *
     * @param item item to select
     * @param select the selection state of the item being changed
     *
     * @return true if the selection of the item has been changed
     */
    public boolean selectItem(SingleColListItem item, boolean select) {
        SingleColListItem oldCur = currentItem;
        boolean selChanged = selectItemWithoutEvent(item, select);

        if (oldCur != currentItem) {
            dispatchCurChangedEvent(oldCur, currentItem);
        }
        if (selChanged) {
            dispatchSelChangedEvent();
        }

        return selChanged;
    }

    /**
     * Deselects all items in the list.
     *
     * @return true if the selection has been changed
     */
    public boolean unSelAllItems() {
        // Sends no events.
        boolean changed = false;
        
        synchronized (selectedItems) {
            if (selectedItems.size() > 0) {
                int num = selectedItems.size();
                // iterate backwards since deselected items are removed
                for (int i = num - 1; i >= 0; i--) {
                    SingleColListItem item = null;
                    item = (SingleColListItem) selectedItems.elementAt(i);
                    if (setItemSelected(item, false)) {
                        repaintItem(item);
                        changed = true;
                    }
                }
            }
        }
        
        return changed;
    }

    /**
     * Makes the specified item the only one selected.
     *
     * @param item item to select
     *
     * @return true if the selection has been changed
     */
    public boolean makeUniqueSelection(SingleColListItem item) {
        SingleColListItem oldCur = currentItem;
        // The current item and the anchor are left as they are.
        boolean selChanged = selectRange(item, item, false);

        if (oldCur != currentItem) {
            dispatchCurChangedEvent(oldCur, currentItem);
        }
        if (selChanged) {
            dispatchSelChangedEvent();
        }

        return selChanged;
    }

    /**
     * Suspends re-layout so that several batched modifications (insert, remove,
     * select) do not each trigger a full doLayout pass. Pair with
     * {@link #restoreHold()}.
     */
    public void hold() {
        // The hold is a single bit, not a counter, so holds do not nest and one restoreHold ends
        // them all.
        setHold(true);
    }

    /**
     * Resumes normal layout after a {@link #hold()} call and immediately runs
     * a layout pass so the accumulated changes become visible.
     */
    public void restoreHold() {
        // doLayout runs only when a hold was active.
        if (isHold()) {
            setHold(false);
            doLayout();
        }
    }

    /**
     * Scrolls the viewport so that the given item becomes visible.
     *
     * <p>If the item is already on screen and not partially cut off at the
     * bottom, this method does nothing. Otherwise the list scrolls the minimum
     * amount needed to bring it into view: when the item is above the current
     * top item, the top item is set to the item itself; when the item is below,
     * the viewport scrolls down so that the item lands as close to the bottom
     * as possible.
     *
     * @param item item to scroll to
     */
    public void scrollToScreen(SingleColListItem item) {
        int index;

        // Does nothing before the first layout or while on hold.
        if ((laidOut == true) && (!isHold())) {
            synchronized (items) {
                if (visibleItems.contains(item) == false) {
                    index = items.indexOf(item);
                    if (index < items.indexOf(topItem)) {
                        setTopItem((SingleColListItem) items.elementAt(index));
                        doLayout();
                    } else {
                        // Below the screen, the top is chosen so the item lands on the last full
                        // row. Example: 5 full rows and item index 20 give top 16, showing 16 to
                        // 20.
                        int numFully = numberOfItemFullyOnScr();
                        setTopItem((SingleColListItem) items.elementAt(index -
                                (numFully == 0 ? 0 : numFully - 1)));
                        doLayout();
                    }
                } else if ((partialRow == true) &&
                        (visibleItems.size() > numberOfItemFullyOnScr()) &&
                        (visibleItems.indexOf(item) == (visibleItems.size() - 1))) {
                    // An item on the partially shown bottom row is treated like one below the
                    // screen.
                    index = items.indexOf(item);
                    int numFully = numberOfItemFullyOnScr();
                    setTopItem((SingleColListItem) items.elementAt(index -
                            (numFully == 0 ? 0 : numFully - 1)));
                    doLayout();
                }
            }
        }
    }

    /**
     * Scrolls the list horizontally by the specified delta and repaints the
     * moved portion of the viewport.
     *
     * @param dx horizontal offset in pixels
     */
    public void scrollInHonrizontal(int dx) {
        if (laidOut && (dx != 0)) {
            // scrollX is not clamped here; doLayout clamps it in clampScrollX. needsRepaint makes
            // refreshVisible redraw every row, since all of them move sideways.
            scrollX += dx;
            needsRepaint = true;
            doLayout();
        }
    }

    /**
     * Releases the references held by this list and its items.
     * The list should not be used afterwards.
     */
    public void clearReference() {
        if (actionListeners != null) {
            actionListeners.removeAllElements();
        }
        if (mouseListeners != null) {
            mouseListeners.removeAllElements();
        }
        if (keyListeners != null) {
            keyListeners.removeAllElements();
        }

        int num = items.size();
        for (int i = 0; i < num; i++) {
            SingleColListItem item = (SingleColListItem) items.elementAt(i);
            item.clearReference();
        }
        items.removeAllElements();
        selectedItems.removeAllElements();
        currentItem = null;
        topItem = null;
        visibleItems.removeAllElements();
        imageCache.removeAll();
        blankArea = null;

        // After this the list no longer listens to its scrollbars or to its own input events.
        verticalScrollbar.removeAdjustmentListener(this);
        horizontalScrollbar.removeAdjustmentListener(this);

        removeMouseListener(this);
        // Goes through the superclass because the overridden removeKeyListener only touches the
        // redispatch vector.
        super.removeKeyListener(this);
        removeFocusListener(this);
    }

    /**
     * Paints the list.
     *
     * @param g graphics context
     */
    @Override
    public void paint(Graphics g) {
        corner.setBackground(UIResource.getColor("Control Background"));
        Rectangle clipRect = g.getClipBounds();
        if (visibleItems != null) {
            // items is locked before visibleItems, as in doLayout, refreshVisible and
            // getItemByPoint.
            synchronized (items) {
                synchronized (visibleItems) {
                    SingleColListItem item;
                    int num = visibleItems.size();
                    Rectangle beDrawn = new Rectangle();
                    for (int i = 0; i < num; i++) {
                        item = (SingleColListItem) visibleItems.elementAt(i);
                        // some parts to be drawn on item
                        Rectangle itemDraw = getItemDrawingBounds(item);
                        // Rows entirely outside the clip are skipped.
                        beDrawn = clipRect.intersection(itemDraw);
                        if ((beDrawn.width > 0) &&
                                (beDrawn.height > 0)) {
                            //  make that area relative to the item
                            beDrawn.x -= itemDraw.x;
                            beDrawn.y -= itemDraw.y;
                            item.paintItem(g, beDrawn);
                            fillBackgroundRight(g, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays out the list components and ensures consistency with the actual size
     * of the list.
     */
    @Override
    public void doLayout() {
        // Whether this is the first layout is captured before the flag is set. laidOut becomes
        // true even while on hold, so later changes call doLayout, and restoreHold then performs
        // the deferred pass.
        boolean valid = laidOut;
        laidOut = true;
        // The steps run in dependency order. Scrollbar visibility needs maxContentWidth. Client
        // width and height need scrollbar visibility. The top-item clamp needs visibleCount.
        // refreshVisible needs fittingCount for the final top item.
        if (isHold() != true) {
            synchronized (items) {
                synchronized (visibleItems) {
                    maxContentWidth = maxItemWidth();
                    layoutScrollbars();
                    clampScrollX();
                    updateVisibleCount();
                    // Only on the first layout: a current item beyond the fully visible rows is
                    // made the top, so it is on screen when the list first appears.
                    if ((valid == false) && (currentItem != null)
                            && (items.indexOf(currentItem)
                            >= numberOfItemFullyOnScr())) {
                        setTopItem(currentItem);
                    }
                    adjustTopItem();
                    fittingCount = countFittingItems(false);
                    updateVerticalScrollbar();
                    updateHorizontalScrollbar();
                    refreshVisible();
                }
            }
        }
    }

    /**
     * Invoked when an item in a scrollbar has been manipulated. In this
     * situation, the scrollbar is generally scrolled to the desired position.
     *
     * @param e the adjustment event
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Adjustable source = e.getAdjustable();
        int value = e.getValue();

        // set the real goal value
        if (source.getOrientation() == Adjustable.VERTICAL) {
            // Vertical values are top-item indices. The clamp keeps the last full page ending at
            // the last item. Example: 10 items with a visible amount of 5 allow values 0 to 5.
            int max = verticalScrollbar.getMaximum() - verticalScrollbar.getVisibleAmount();
            if (value > max) {
                value = max;
            }
            scrollVerticalTo(value);
        } else {
            // Horizontal values are pixel offsets, clamped to maxContentWidth minus the client
            // width.
            int max = horizontalScrollbar.getMaximum() - horizontalScrollbar.getVisibleAmount();
            if (value > max) {
                value = max;
            }
            scrollHorizontalTo(value);
        }
    }

    /**
     * Invoked when the list obtains the keyboard focus.
     *
     * @param e the focus event
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Only focus changes of the list itself set or clear bit 4.
        if (e.getComponent() == this) {
            stateFlags |= 4;

            // The current item is redrawn so that the change in isFocused shows.
            if ((isListValid() == true) && (currentItem != null)) {
                repaintItem(currentItem);
            }
        }
    }

    /**
     * Invoked when the list loses the keyboard focus.
     *
     * @param e the focus event
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (e.getComponent() == this) {
            stateFlags &= ~4;

            if ((isListValid() == true) && (currentItem != null)) {
                repaintItem(currentItem);
            }
        }
    }

    /**
     * Invoked when the mouse is clicked (pressed and released without
     * significant movement).
     *
     * @param e the mouse event
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        SingleColListItem item;
        int x = e.getX();
        int y = e.getY();
        Point p = null;
        MouseEvent ev2 = null;

        item = getItemByPoint(x, y);
        if (item != null) {
            // convert item coordinates
            p = getItemLocation(item);
            // Coordinates become relative to the item's top-left corner. Example: with scrollX 0,
            // a click at (50, 40) on the row starting at y 34 gives (50, 6).
            p.x = x - p.x;
            p.y = y - p.y;

            // item wants mouse events
            if (item.hasEvent(1) == true) {
                item.mouseClicked(e, p.x, p.y);
            }
            if (mouseListeners != null && mouseListeners.size() > 0) {
                // Listeners receive a new event carrying the item-relative coordinates; the
                // original event is left unchanged.
                ev2 = new MouseEvent(e.getComponent(), e.getID(),
                        e.getWhen(), e.getModifiers(),
                        p.x, p.y, e.getClickCount(),
                        e.isPopupTrigger());
                dispatchMouseClicked(item, ev2);
            }
        }
    }

    /**
     * Invoked when a mouse button is pressed on this list.
     *
     * @param e the mouse event
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // A press on an unfocused list asks for keyboard focus. Bit 4 is set later, by
        // focusGained.
        if ((stateFlags & 4) == 0) {
            requestFocus();
        }

        int x = e.getX();
        int y = e.getY();
        SingleColListItem item;
        SingleColListItem oldCur = null;
        Point p = null;
        boolean selChanged = false;

        item = getItemByPoint(x, y);
        if (item != null) {
            p = getItemLocation(item);

            // the item gets the event first; selection changes unless it consumes it
            if (!item.hasEvent(1) || !item.mousePressed(e, x - p.x, y - p.y)) {
                oldCur = currentItem;
                synchronized (selectedItems) {
                    if (isMultiSel() == true) {
                        int modifier = e.getModifiers();
                        boolean ctrlDown = ((modifier & InputEvent.CTRL_MASK) != 0);
                        boolean shiftDown = ((modifier & InputEvent.SHIFT_MASK) != 0);
                        getCurrentItem();

                        // Mouse rules for multi-selection. Ctrl+Shift extends from the current
                        // item when that item is selected; otherwise it clears from the current
                        // item up to the clicked one and then selects the clicked one. Ctrl
                        // toggles the clicked item and moves the anchor. Shift selects from anchor
                        // to clicked item and drops the rest. A plain press selects only the
                        // clicked item.
                        if (ctrlDown == true) {
                            if (shiftDown == true) {
                                if (isSelected(currentItem) == true) {
                                    selChanged = selectRange(currentItem, item,
                                            true);
                                } else {
                                    selChanged = deselectRange(currentItem, item);
                                    if (setItemSelected(item, true) == true) {
                                        repaintItem(item);
                                        selChanged = true;
                                    }
                                }
                            } else {
                                if (setItemSelected(item, !isSelected(item)) == true) {
                                    repaintItem(item);
                                    selChanged = true;
                                }
                                anchorItem = item;
                            }
                        } else if (shiftDown == true) {
                            selChanged = selectRange(anchorItem, item, false);
                        } else {
                            selChanged = selectRange(item, item, false);
                            anchorItem = item;
                        }

                        if (currentItem != item) {
                            changeCurrent(item);
                        }
                    } else {
                        if (currentItem != item) {
                            if (changeCurrent(item) == true) {
                                selChanged = selectRange(item, item, false);
                            }
                        } else {
                            selChanged = selectRange(item, item, false);
                        }
                        anchorItem = item;
                    }
                }
                // Events go out after the selectedItems lock is released.
                if (oldCur != currentItem) {
                    dispatchCurChangedEvent(oldCur, currentItem);
                }
                if (selChanged) {
                    dispatchSelChangedEvent();
                }
            }
            // Mouse listeners get item-relative coordinates. They are told even when the item
            // consumed the press.
            if (mouseListeners != null && mouseListeners.size() > 0) {
                e = new MouseEvent(e.getComponent(), e.getID(),
                        e.getWhen(), e.getModifiers(),
                        x - p.x, y - p.y, e.getClickCount(),
                        e.isPopupTrigger());
                dispatchMousePressed(item, e);
            }
        }
    }

    /**
     * Invoked when a mouse button has been released on this list.
     *
     * @param e the mouse event
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        SingleColListItem item;

        item = getItemByPoint(x, y);
        if (item != null) {
            Point p = getItemLocation(item);
            p.x = x - p.x;
            p.y = y - p.y;

            if (item.hasEvent(1)) {
                item.mouseReleased(e, p.x, p.y);
            }
            if (mouseListeners != null && mouseListeners.size() > 0) {
                dispatchMouseReleased(item, new MouseEvent(e.getComponent(),
                        e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y,
                        e.getClickCount(), e.isPopupTrigger()));
            }
        }
    }

    /**
     * Invoked when the mouse enters this list.
     *
     * @param e the mouse event
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Invoked when the mouse exits this list.
     *
     * @param e the mouse event
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Invoked when a key has been typed.
     *
     * @param e the key event
     */
    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getComponent() == this) {
            dispatchKeyTyped(e);
        }
    }

    /**
     * Invoked when a key is pressed.
     *
     * @param e the key event
     */
    @Override
    public void keyPressed(KeyEvent e) {
        SingleColListItem toBeCur = null;
        boolean selChanged = false;

        if ((e.getComponent() == this) && (currentItem != null)) {
            // the current item gets the key first; navigation happens unless it consumes it
            if (!currentItem.hasEvent(2) ||
                    !currentItem.keyPressed(e)) {
                synchronized (items) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_SPACE:
                            selChanged = applySelection(currentItem, true,
                                    e.getModifiers());
                            break;

                        case KeyEvent.VK_PAGE_UP:
                            if (visibleItems.contains(currentItem)) {
                                // item is on the screen.
                                if (visibleItems.elementAt(0) ==
                                        currentItem) {
                                    // item is at the top.
                                    int numFully =
                                            numberOfItemFullyOnScr();
                                    // The current item is on the top row, so move up one screen
                                    // less one row. Example: index 12 with 5 full rows gives 8,
                                    // which becomes both the top and the new current item. The old
                                    // current item then sits on the last full row.
                                    int index =
                                            items.indexOf(currentItem) -
                                            (numFully == 0 ? 0 : numFully - 1);
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    toBeCur =
                                            (SingleColListItem) items.elementAt(index);
                                    setTopItem(toBeCur);
                                    doLayout();
                                } else {
                                    // item is not at the top.
                                    toBeCur =
                                            (SingleColListItem) visibleItems.elementAt(0);
                                }
                            } else {
                                // Off screen below the shown rows, page up only moves to the first
                                // visible row. Off screen above them, the current item becomes the
                                // top, and the new current item is the last full row under it,
                                // capped at the last item.
                                if (items.indexOf(currentItem) >=
                                        items.indexOf(topItem) + visibleCount) {
                                    // item is below the screen.
                                    toBeCur =
                                            (SingleColListItem) visibleItems.elementAt(0);
                                } else {
                                    // item is above top.
                                    setTopItem(currentItem);
                                    int index =
                                            items.indexOf(currentItem) +
                                            numberOfItemFullyOnScr() - 1;
                                    if (index >= items.size()) {
                                        index = items.size() - 1;
                                    }
                                    doLayout();
                                    toBeCur =
                                            (SingleColListItem) items.elementAt(index);
                                }
                            }
                            selChanged = applySelection(toBeCur, false, e.getModifiers());
                            break;

                        case KeyEvent.VK_PAGE_DOWN:
                            if (visibleItems.contains(currentItem)) {
                                // On the last row, or on the last full row when the bottom row is
                                // partial, the current item becomes the top and the list moves one
                                // screen down. Example: index 9 with 5 full rows gives top 9 and
                                // new current 13, capped at the last item.
                                if (isTheLastItemOnScr(currentItem)) {
                                    setTopItem(currentItem);
                                    int index =
                                            items.indexOf(currentItem) +
                                            numberOfItemFullyOnScr() - 1;
                                    if (index >= items.size()) {
                                        index = items.size() - 1;
                                    }
                                    doLayout();
                                    toBeCur =
                                            (SingleColListItem) items.elementAt(index);
                                } else {
                                    // Otherwise the current item jumps to the last fully visible
                                    // row without scrolling.
                                    int numFully =
                                            numberOfItemFullyOnScr() - 1;
                                    int max = items.size();
                                    if (numFully >= max) {
                                        numFully = max - 1;
                                    }
                                    toBeCur =
                                            (SingleColListItem) visibleItems.elementAt(numFully);
                                }
                            } else {
                                // Above the screen, the current item moves to the last fully
                                // visible row. Below it, the list scrolls so the old current item
                                // ends on the bottom full row, and the new top becomes current.
                                if (items.indexOf(currentItem) <
                                        items.indexOf(topItem)) {
                                    toBeCur =
                                            (SingleColListItem) visibleItems.elementAt(numberOfItemFullyOnScr() -
                                            1);
                                } else {
                                    int numFully =
                                            numberOfItemFullyOnScr();
                                    int index =
                                            items.indexOf(currentItem) -
                                            (numFully == 0 ? 0 : numFully - 1);
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    toBeCur =
                                            (SingleColListItem) items.elementAt(index);
                                    setTopItem(toBeCur);
                                    doLayout();
                                }
                            }
                            selChanged = applySelection(toBeCur, false, e.getModifiers());
                            break;

                        case KeyEvent.VK_UP:
                            int index = items.indexOf(currentItem);
                            if (index > 0) {
                                toBeCur =
                                        (SingleColListItem) items.elementAt(index - 1);
                                selChanged = applySelection(toBeCur, false, e.getModifiers());
                            }
                            break;

                        case KeyEvent.VK_DOWN:
                            index = items.indexOf(currentItem);
                            if (index < (items.size() - 1)) {
                                toBeCur =
                                        (SingleColListItem) items.elementAt(index + 1);
                                selChanged = applySelection(toBeCur, false, e.getModifiers());
                            }
                            break;

                        case KeyEvent.VK_HOME:
                            index = 0;
                            toBeCur =
                                    (SingleColListItem) items.elementAt(index);
                            selChanged = applySelection(toBeCur, false, e.getModifiers());
                            break;

                        case KeyEvent.VK_END:
                            toBeCur =
                                    (SingleColListItem) items.elementAt(items.size() - 1);
                            selChanged = applySelection(toBeCur, false, e.getModifiers());
                            break;

                        case KeyEvent.VK_LEFT:
                            // Arrow steps use the unit increment, a fifth of the client width. The
                            // scrollbar value is set as well, so the thumb follows scrollX.
                            if (horizontalScrollbar.isVisible()) {
                                index =
                                        scrollX -
                                        horizontalScrollbar.getUnitIncrement();
                                if (index < 0) {
                                    index = 0;
                                }
                                if (index != scrollX) {
                                    horizontalScrollbar.setValue(index);
                                    scrollHorizontalTo(index);
                                }
                            }
                            break;

                        case KeyEvent.VK_RIGHT:
                            if (horizontalScrollbar.isVisible()) {
                                index =
                                        scrollX +
                                        horizontalScrollbar.getUnitIncrement();
                                int max = horizontalScrollbar.getMaximum() -
                                        horizontalScrollbar.getVisibleAmount();
                                if (index > max) {
                                    index = max;
                                }
                                if (index != scrollX) {
                                    horizontalScrollbar.setValue(index);
                                    scrollHorizontalTo(index);
                                }
                            }
                            break;
                    }
                }
            }
            // Key listeners hear of the press even when the current item consumed it or no
            // navigation happened.
            dispatchKeyPressed(e);
        }

        // The selection-changed event is never sent from keyPressed; it is held until keyReleased.
        // Auto-repeated arrow presses therefore produce one event when the key is let go.
        if (selectionPending == false) {
            selectionPending = selChanged;
        }
    }

    /**
     * Invoked when a key has been released.
     *
     * @param e the key event
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getComponent() == this) {
            dispatchKeyReleased(e);
        }
        // Sends the selection event held back by keyPressed.
        if (selectionPending == true) {
            dispatchSelChangedEvent();
            selectionPending = false;
        }
    }

    /**
     * Returns the item size in pixels.
     *
     * @param item the item to query
     *
     * @return a Dimension with width and height
     */
    protected Dimension getItemSize(SingleColListItem item) {
        if (laidOut) {
            // Width comes from the item, and height is shared by all rows. Returns null before the
            // first layout.
            return new Dimension(item.getWidth(), itemHeight);
        } else {
            return null;
        }
    }

    /**
     * Returns a Rectangle which represents the area a specified item is
     * currently painted in.
     * Form of the rectangle is:<br>
     * x = -scrollX<br>
     * y = yOffset(topItem)<br>
     * width = max(maxContentWidth, client width)<br>
     * height= itemHeight<br>
     *
     * @param item item to query
     *
     * @return item bounds rectangle, or null when not laid out
     */
    protected Rectangle getItemDrawingBounds(SingleColListItem item) {
        if (laidOut) {
            // The row is at least as wide as the client, so its background reaches the right edge
            // even when every item is narrower.
            return new Rectangle(-scrollX,
                                 yOffset(topItem, item),
                                 Math.max(maxContentWidth, getClientWidth()),
                                 itemHeight);
        } else {
            return null;
        }
    }

    /**
     * Returns a Rectangle which represents bounds of a specified item painted
     * currently.
     * Form of the rectangle is:<br>
     * x = -scrollX<br>
     * y = yOffset(topItem)<br>
     * width = item.isStretch() ? max(maxContentWidth, client width) : item.getWidth()<br>
     * height= itemHeight<br>
     *
     * @param item item to query
     *
     * @return item bounds rectangle, or null when not laid out
     */
    protected Rectangle getItemBounds(SingleColListItem item) {
        if (laidOut) {
            // Non-stretched items report only their own width, so getItemByPoint finds nothing to
            // the right of a narrow item.
            return new Rectangle(-scrollX,
                                 yOffset(topItem, item),
                                 (item.isStretch())
                                 ? Math.max(maxContentWidth, getClientWidth())
                                 : item.getWidth(),
                                 itemHeight);
        } else {
            return null;
        }
    }

    /**
     * Current horizontal scroll offset in pixels.
     *
     * @return scroll offset
     */
    protected int getOffX() {
        return scrollX;
    }

    /**
     * Maximum preferred width among all items in the list.
     *
     * @return maximum item width in pixels
     */
    protected int getMaxWidthOfItems() {
        return maxContentWidth;
    }

    /**
     * Returns true when layout is currently suspended (between hold() and
     * restoreHold() calls).
     *
     * @return hold state
     */
    protected boolean isHold() {
        // Bit 8 of stateFlags. doLayout and scrollToScreen do nothing while it is set.
        return ((stateFlags & 8) != 0);
    }

    /**
     * Returns the visible item which is drawn on the specified position (x, y).
     *
     * @param x horizontal coordinate
     * @param y vertical coordinate
     *
     * @return the item at the coordinate, or null if none
     */
    protected SingleColListItem getItemByPoint(int x, int y) {
        SingleColListItem item = null;
        synchronized (items) {
            synchronized (visibleItems) {
                int num = visibleItems.size();
                SingleColListItem tmp = null;
                for (int i = 0; i < num; i++) {
                    tmp = (SingleColListItem) visibleItems.elementAt(i);
                    // The first row whose bounds hold the point wins. Rows do not overlap, since
                    // all are itemHeight tall.
                    if (getItemBounds(tmp).contains(x, y)) {
                        item = tmp;
                        break;
                    }
                }
            }
        }

        return item;
    }

    /**
     * Currently top visible item.
     *
     * @return the top item, or null if the list is empty
     */
    protected SingleColListItem getTopItem() {
        return topItem;
    }

    /**
     * Invoked when selected items change.
     * This method starts several threads to dispatch the event. Because of
     * this, calling this method make sure that selection has been changed
     * before now.
     */
    protected void dispatchSelChangedEvent() {
        // Each listener is called on a new thread, so calls may run after this method returns and
        // in no set order. The selection must be final before this is called.
        if (actionListeners != null) {
            synchronized (actionListeners) {
                int num = actionListeners.size();
                for (int i = 0; i < num; i++) {
                    SelChangedThread t =
                            new SelChangedThread(this,
                            ((SingleColListActionListener) actionListeners.elementAt(i)));
                    t.start();
                }
            }
        }
    }

    /**
     * Invoked when the current item has been changed.
     *
     * @param oldItem previous current item
     * @param newItem new current item
     */
    protected void dispatchCurChangedEvent(SingleColListItem oldItem,
                                           SingleColListItem newItem) {
        // Current-item changes are delivered on the calling thread, in registration order.
        // Selection, mouse and key events are not.
        if (actionListeners != null) {
            synchronized (actionListeners) {
                int num = actionListeners.size();
                for (int i = 0; i < num; i++) {
                    ((SingleColListActionListener) actionListeners.elementAt(i)).currentChanged(this,
                            oldItem, newItem);
                }
            }
        }
    }

    /**
     * Invoked when a mouse button is pressed.
     *
     * @param item the item beneath the pointer, or null
     * @param e the mouse event
     */
    protected void dispatchMousePressed(SingleColListItem item, MouseEvent e) {
        if (mouseListeners != null) {
            synchronized (mouseListeners) {
                int num = mouseListeners.size();
                for (int i = 0; i < num; i++) {
                    new MouseEventThread(this, item, e,
                            (SingleColListMouseListener) mouseListeners.elementAt(i),
                            (byte) 0).start();
                }
            }
        }
    }

    /**
     * Invoked when the mouse is clicked.
     *
     * @param item the item beneath the pointer, or null
     * @param e the mouse event
     */
    protected void dispatchMouseClicked(SingleColListItem item, MouseEvent e) {
        if (mouseListeners != null) {
            synchronized (mouseListeners) {
                int num = mouseListeners.size();
                for (int i = 0; i < num; i++) {
                    new MouseEventThread(this, item, e,
                            (SingleColListMouseListener) mouseListeners.elementAt(i),
                            (byte) 1).start();
                }
            }
        }
    }

    /**
     * Invoked when a mouse button is released.
     *
     * @param item the item beneath the pointer, or null
     * @param e the mouse event
     */
    protected void dispatchMouseReleased(SingleColListItem item, MouseEvent e) {
        if (mouseListeners != null) {
            synchronized (mouseListeners) {
                int num = mouseListeners.size();
                for (int i = 0; i < num; i++) {
                    new MouseEventThread(this, item, e,
                            (SingleColListMouseListener) mouseListeners.elementAt(i),
                            (byte) 2).start();
                }
            }
        }
    }

    /**
     * Invoked when a key is pressed.
     *
     * @param e the key event
     */
    protected void dispatchKeyPressed(KeyEvent e) {
        if (keyListeners != null) {
            synchronized (keyListeners) {
                int num = keyListeners.size();
                for (int i = 0; i < num; i++) {
                    KeyEventThread t =
                            new KeyEventThread(e,
                            (KeyListener) keyListeners.elementAt(i),
                            (byte) 0);
                    t.start();
                }
            }
        }
    }

    /**
     * Invoked when a key has been typed.
     *
     * @param e the key event
     */
    protected void dispatchKeyTyped(KeyEvent e) {
        if (keyListeners != null) {
            synchronized (keyListeners) {
                int num = keyListeners.size();
                for (int i = 0; i < num; i++) {
                    KeyEventThread t =
                            new KeyEventThread(e,
                            (KeyListener) keyListeners.elementAt(i),
                            (byte) 1);
                    t.start();
                }
            }
        }
    }

    /**
     * Invoked when a key has been released.
     *
     * @param e the key event
     */
    protected void dispatchKeyReleased(KeyEvent e) {
        if (keyListeners != null) {
            synchronized (keyListeners) {
                int num = keyListeners.size();
                for (int i = 0; i < num; i++) {
                    KeyEventThread t =
                            new KeyEventThread(e,
                            (KeyListener) keyListeners.elementAt(i),
                            (byte) 2);
                    t.start();
                }
            }
        }
    }

    /**
     * Subclasses can override this. Creates image for item that could be cached.
     *
     * @param item item to create image for
     *
     * @return the created image
     */
    protected Image createItemImage(SingleColListItem item) {
        if (item.isStretch()) {
            // Stretched items get an image as wide as the full row; others get one only as wide as
            // themselves.
            return createImage(Math.max(maxContentWidth,
                    getClientWidth()), itemHeight);
        } else {
            return createImage(item.getWidth(), itemHeight);
        }
    }

    /**
     * Currently top item to be changed.
     *
     * @param newTop the item to become the top
     */
    protected void setTopItem(SingleColListItem newTop) {
        topItem = newTop;
    }

    /**
     * Notifies the list that an item's preferred width has changed, triggering
     * re-layout.
     *
     * @param item item whose width changed
     *
     * @return true if the list was laid out and re-layout was performed
     */
    protected boolean widthChanged(SingleColListItem item) {
        // Before the first layout there is nothing to redo, and false tells the caller so.
        if (laidOut == true) {
            repaintItem(item);
            doLayout();
            return true;
        }
        return false;
    }

    /**
     * Changes the selected state of the specified item.
     *
     * @param item the item to change
     * @param selected new selected state
     *
     * @return true if the selected state of the item was changed
     */
    /*package area*/ boolean setItemSelected(SingleColListItem item, boolean selected) {
        boolean selChanged = false;

        synchronized (selectedItems) {
            // Items whose selectable() is false are never added, but any item can be deselected.
            // Repeating a select or a deselect reports no change.
            if (selected && item.selectable()
                    && (!selectedItems.contains(item))) {
                selectedItems.addElement(item);
                selChanged = true;
            } else if ((selected == false) && selectedItems.contains(item)) {
                selectedItems.removeElement(item);
                selChanged = true;
            }
        }

        return selChanged;
    }

    /**
     * Description: item insert method.
     * This method should invoked within synchronized(items) block.
     *
     * @param item the item to insert
     * @param index the position index
     *
     * @return the inserted item
     */
    protected SingleColListItem _addItem(SingleColListItem item, int index) {
        // A negative or out-of-range index appends.
        if ((index >= 0) && (index < items.size())) {
            items.insertElementAt(item, index);
        } else {
            items.addElement(item);
            index = items.indexOf(item);
        }

        // The first item added to an empty list becomes both the top and the anchor.
        if (topItem == null) {
            setTopItem(item);
        }
        if (anchorItem == null) {
            anchorItem = item;
        }
        item.setList(this);

        return item;
    }

    /**
     * Description: item remove method.
     * This method should invoked within synchronized(items) block.
     *
     * @param item the item to remove
     * @param delContents true to delete the item's contents
     *
     * @return the removed item
     */
    protected SingleColListItem _delItem(SingleColListItem item,
                                         boolean delContents) {
        // The current item passes to the following item, else the preceding one, else none.
        if (item == currentItem) {
            currentItem = null;
            int index = items.indexOf(item);
            if (index < (items.size() - 1)) {
                currentItem =
                        (SingleColListItem) items.elementAt(index + 1);
            } else if (index > 0) {
                currentItem =
                        (SingleColListItem) items.elementAt(index - 1);
            }
            if (currentItem != null) {
                currentItem.removeImage();
            }
        }

        // revert reference
        if (delContents) {
            // Only with delContents is the item taken out of the image cache and cleared.
            imageCache.remove(item);
            item.clearReference();
        }
        // remove from list
        if (items.contains(item)) {
            items.removeElement(item);
        }
        if (selectedItems.contains(item)) {
            selectedItems.removeElement(item);
        }
        // A removed anchor falls back to the first remaining item.
        if (anchorItem == item) {
            if (items.size() > 0) {
                anchorItem = (SingleColListItem) items.elementAt(0);
            } else {
                anchorItem = null;
            }
        }
        item.setList(null);

        return item;
    }

    // ========================================================================================================
    //  Private Methods
    // ========================================================================================================

    /**
     * Changes the current item.
     * 
     * @param item the new current item
     * 
     * @return true if the item was changed
     */
    private boolean changeCurrent(SingleColListItem item) {
        // Returns true whenever the item differs from currentItem, including null, which just
        // clears the current item.
        if (item != currentItem) {
            boolean succ = true;
            int oldCurIdx = 0;
            SingleColListItem oldCur = currentItem;
            boolean multi = isMultiSel();

            currentItem = item;
            if (item != null) {
                if (laidOut) {
                    // necessary to scroll to screen
                    if (isOnScreenInVertical(item, true) == false) {
                        scrollToScreen(item);
                    }
                    repaintItem(item);
                }
            }
            //  oldCur could be null when lose current item.
            if (oldCur != null) {
                // In single-selection mode the old current item loses its selection; selecting the
                // new one is left to the caller.
                if (!multi) {
                    setItemSelected(oldCur, false);
                }
                if (laidOut) {
                    repaintItem(oldCur);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Counts the number of items that fit in the client area.
     * 
     * @param fullOnly true to count only fully visible items
     * 
     * @return the number of items that fit
     */
    private int countFittingItems(boolean fullOnly) {
        if (topItem == null) {
            // no items exist.
            return 0;
        }

        int clientHeight = getClientHeight();
        // Zero item height would divide by zero, so every item is counted, as in
        // updateVisibleCount.
        if (itemHeight == 0) {
            return numberOfItems();
        }
        if (clientHeight <= 0) {
            return 0;
        }

        // Example: client height 100 and itemHeight 17 give 5 full rows with 15 pixels left over,
        // so 6 rows when partial rows count. With the top at index 7 of 10 items, only 3 remain
        // and 3 is returned.
        int fullNum = clientHeight / itemHeight;
        if (fullNum == 0) {
            // Means that clientHeight < itemHeight.
            return (fullOnly ? 0 : 1);
        }
        int toBeFit = fullNum;
        if ((clientHeight % itemHeight != 0) && !fullOnly) {
            toBeFit++;
        }

        //  make sure itemNum<=items.size()
        int topIndex = items.indexOf(topItem);
        int numOfItem = items.size();
        if ((topIndex + toBeFit) > numOfItem) {
            return (numOfItem - topIndex);
        } else {
            return toBeFit;
        }
    }

    /**
     * Scrolls vertically so that the item at the given index is on top.
     * 
     * @param newY the new vertical scroll position
     */
    private void scrollVerticalTo(int newY) {
        // Only the top item and the visible rows change here. The scrollbar supplied the value, so
        // it is left as it is and no layout runs. The value is used directly as an index into
        // items.
        if (newY != items.indexOf(topItem)) {
            setTopItem((SingleColListItem) items.elementAt(newY));
            fittingCount = countFittingItems(false);
            refreshVisible();
        }
    }

    /**
     * Scrolls horizontally to a new position.
     * 
     * @param newX the new horizontal scroll position
     */
    private void scrollHorizontalTo(int newX) {
        // newX is not clamped here; callers clamp it against the scrollbar maximum first.
        if (scrollX != newX) {
            // px is the old offset minus the new one. Moving the view from 40 to 60 gives -20: the
            // existing pixels shift 20 left, and a 20-pixel strip at the right edge is exposed.
            int px = scrollX - newX;
            scrollX = newX;
            scrollPaint(px);
        }
    }

    /**
     * Optimizes repainting when scrolling horizontally.
     *
     * @param px scroll delta in pixels
     */
    private void scrollPaint(int px) {
        Graphics g = getGraphics();
        if (g == null) {
            // nothing to do without a graphics context.
            return;
        }

        Dimension clientSize = getClientSize();
        // copy content whole area rightward px pixels
        g.copyArea(0, 0, clientSize.width, clientSize.height, px, 0);
        // the clip area to be painted now
        Rectangle clipRect = null;
        if (px > 0) {
            clipRect = new Rectangle(0, 0, px, clientSize.height);
        } else { // px < 0
            clipRect = new Rectangle(clientSize.width + px, 0, -px,
                    clientSize.height);
        }
        // Only the exposed strip is repainted; copyArea has already moved the rest.
        g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        paint(g);
        // paint draws rows only, so any part of the strip that lies in the blank area below the
        // last row is cleared separately.
        if (blankArea != null) {
            Rectangle blank = clipRect.intersection(blankArea);
            if ((blank.width > 0) && (blank.height > 0)) {
                g.clearRect(blank.x, blank.y, blank.width, blank.height);
            }
        }
        g.dispose();
    }

    /**
     * Description: if there's no item or the list is not laid out, just returns -1.
     *
     * @return the maximum top index, or -1
     */
    private int maxTopIndex() {
        int num = items.size();
        if (laidOut && (num != 0)) {
            // This is the largest top index that still fills every full row. Example: 10 items and
            // visibleCount 6 with a partial row give 10 - 6 + 1 = 5, so items 5 to 9 fill the 5
            // full rows. Callers skip their clamp when -1 is returned.
            int index = num - visibleCount;
            index = (partialRow == true) ? index + 1 : index;
            return (index >= 0) ? index : 0;
        }
        return -1;
    }

    /**
     * Returns the distance in pixels between two items.
     * 
     * @param from the starting item
     * @param to the ending item
     * 
     * @return the vertical offset in pixels
     */
    private int yOffset(SingleColListItem from, SingleColListItem to) {
        // Example: top item at index 3, item at index 5, itemHeight 17 gives 34 pixels below the
        // top of the client area. Items above the top item give a negative offset.
        return itemHeight * (items.indexOf(to) - items.indexOf(from));
    }

    /**
     * Initializes GUI components.
     */
    private void initComponents() {
        // Initialize ivars
        setLayout(null);
        
        // With the null layout the scrollbars are placed by hand, 15 pixels thick. Their real
        // bounds come from layoutScrollbars.
        verticalScrollbar = new ListScrollbar(Adjustable.VERTICAL);
        verticalScrollbar.setSize(15, 0);
        verticalScrollbar.addAdjustmentListener(this);
        add(verticalScrollbar);
        
        horizontalScrollbar = new ListScrollbar(Adjustable.HORIZONTAL);
        horizontalScrollbar.setSize(0, 15);
        horizontalScrollbar.addAdjustmentListener(this);
        add(horizontalScrollbar);
        
        corner = new Canvas();
        corner.setSize(15, 15);
        add(corner);

        scrollX = 0;
        addMouseListener(this);
        // The overridden addKeyListener only records listeners for redispatch, so the list
        // registers itself for AWT key events through the superclass.
        super.addKeyListener(this);
        addFocusListener(this);
        setBackground(SystemColor.window);
    }

    /**
     * Deselects items in the given range.
     * 
     * @param anchorItem the anchor item
     * @param item the current item
     * 
     * @return true if the selection changed
     */
    private synchronized boolean deselectRange(SingleColListItem anchorItem,
                                               SingleColListItem item) {
        boolean selChanged = false;

        // Equal ends change nothing.
        if (anchorItem != item) {
            int secondIndex = items.indexOf(anchorItem);
            int curIndex = items.indexOf(item);
            int minIndex = Math.min(secondIndex, curIndex);
            int maxIndex = Math.max(secondIndex, curIndex);

            // Removes selected items strictly between the two ends, plus the one at anchorItem's
            // index. The item at the other end keeps its state for the caller to set. The loop
            // runs backwards because entries are removed.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                SingleColListItem tmpItem = null;
                tmpItem = ((SingleColListItem) selectedItems.elementAt(i));
                int tmpIndex = items.indexOf(tmpItem);
                if ((tmpIndex > minIndex) && (tmpIndex < maxIndex)) {
                    selectedItems.removeElement(tmpItem);
                    repaintItem(tmpItem);
                    selChanged = true;
                } else if (tmpIndex == secondIndex) {
                    selectedItems.removeElement(tmpItem);
                    repaintItem(tmpItem);
                    selChanged = true;
                }
            }
        }

        return selChanged;
    }

    /**
     * Selects items in the given range.
     * 
     * @param anchorItem the anchor item
     * @param item the current item
     * @param keepOuter true to keep items outside the range selected
     *
     * @return true if the selection changed
     */
    private boolean selectRange(SingleColListItem anchorItem,
                                SingleColListItem item,
                                boolean keepOuter) {
        boolean selChanged = false;
        SingleColListItem tmpItem = null;
        int anchorIdx = items.indexOf(anchorItem);
        int itemIdx = items.indexOf(item);
        int minIdx = Math.min(anchorIdx, itemIdx);
        int maxIdx = Math.max(anchorIdx, itemIdx);

        // Without keepOuter, items outside the range are deselected first, so the range becomes
        // the whole selection.
        if (keepOuter == false) {
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                tmpItem = (SingleColListItem) selectedItems.elementAt(i);
                int tmpIndex = items.indexOf(tmpItem);
                if ((tmpIndex < minIdx) || (tmpIndex > maxIdx)) {
                    selectedItems.removeElement(tmpItem);
                    repaintItem(tmpItem);
                    selChanged = true;
                }
            }
        }

        // Every item in the range is selected, and setItemSelected skips non-selectable ones.
        // Example: anchor 7 and item 4 select 4 to 7.
        for (int i = minIdx; i <= maxIdx; i++) {
            tmpItem = (SingleColListItem) items.elementAt(i);
            if (setItemSelected(tmpItem, true)) {
                repaintItem(tmpItem);
                selChanged = true;
            }
        }

        return selChanged;
    }

    /**
     * Collects the items that should be visible starting at the top item.
     * 
     * @return a vector of visible items, or null if there is no top item
     */
    private Vector snapshotVisible() {
        if (topItem == null) {
            return null;
        }

        // fittingCount must already be computed for the current topItem. countFittingItems caps it
        // at the rows remaining after the top, which keeps this loop inside items.
        Vector result = new Vector(fittingCount);
        synchronized (items) {
            int i = items.indexOf(topItem);
            int targetIdx = fittingCount + i;
            while (i < targetIdx) {
                result.addElement(items.elementAt(i));
                i++;
            }
        }

        return result;
    }

    /**
     * Returns the area not covered by list items.
     * 
     * @return the empty area rectangle, or null if fully covered
     */
    private Rectangle emptyArea() {
        // Returns null when the last item is not on screen, since rows then reach the bottom of
        // the client area. With no items, the whole client area is blank.
        int itemNum = items.size();
        if (itemNum > 0) {
            SingleColListItem lastItem =
                    (SingleColListItem) items.elementAt(itemNum - 1);
            if (!visibleItems.contains(lastItem)) {
                // there is no vacant area below client area.
                return null;
            }
            Rectangle lastItemFrame =
                    getItemDrawingBounds(lastItem);
            int cliHei = getClientHeight();
            // Example: client height 100, with the last item drawn at y 51 and 17 high, leaves 100
            // - 68 = 32 blank pixels starting at y 68.
            int deltaY =
                    cliHei - lastItemFrame.y - lastItemFrame.height;
            if (deltaY > 0) {
                return new Rectangle(0, lastItemFrame.y + lastItemFrame.height,
                        getClientWidth(),
                        deltaY);
            } else {
                // there is no vacant area below client area.
                return null;
            }

        } else {
            // all area should be cleaned up.
            return new Rectangle(0, 0, getClientWidth(),
                    getClientHeight());
        }
    }

    /**
     * Several items' width can be wider than others. When several items are
     * painted sequentially, narrowers should fill right area by the background
     * color.
     *
     * @param g graphics context
     * @param item the item to fill background for
     */
    private void fillBackgroundRight(Graphics g, SingleColListItem item) {
        // Stretched rows already span max(maxContentWidth, client width). Narrower rows get the
        // strip to their right filled with the background. Example: with scrollX 0, an item 120
        // wide in a 185-wide client gets a 65-pixel fill.
        if ((g != null) && (item.isStretch() == false)) {
            Point start = getItemLocation(item);
            start.x += item.getWidth();
            g.setColor(getBackground());
            try {
                g.fillRect(start.x, start.y, getClientWidth() - start.x, itemHeight);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronize image cache and current item images, current list and scrollbar too.
     * Count visible items, maintain blank area, make visible items' images, etc.
     */
    private void refreshVisible() {
        // The new visible rows are compared with the old ones position by position. A row is drawn
        // only when a different item now occupies it, when it newly appears, or when needsRepaint
        // is set after a horizontal scroll.
        Vector newVisible = snapshotVisible();
        // May be null when no graphics context is available.
        Graphics g = getGraphics();
        boolean needNewVisible = false;

        synchronized (items) {
            synchronized (visibleItems) {
                // paint newly visible items whose position may have changed.
                int num = visibleItems.size();
                if (newVisible != null) {
                    int newNum = newVisible.size();
                    needNewVisible = (newNum != num) ? true : false;
                    SingleColListItem it = null;
                    boolean needI = false;
                    for (int i = 0; i < newNum; i++) {
                        // item's image may have changed.
                        needI = needsRepaint;
                        it = (SingleColListItem) newVisible.elementAt(i);

                        if (i < num) {
                            if (it != (SingleColListItem) visibleItems.elementAt(i)) {
                                needI = true;
                                needNewVisible = true;
                            }
                        } else {
                            // it has scrolled into the client area
                            needI = true;
                            needNewVisible = true;
                        }

                        if (needI == true) {
                            it.paintItem(g, null);
                            fillBackgroundRight(g, it);
                        }
                    }
                } else if (visibleItems != null && visibleItems.size() > 0) {
                    needNewVisible = true;
                }

                // Items that left the client area go into imageCache. Items already cached, or no
                // longer in the list, are skipped. When put returns an item that is not about to
                // be shown, that item's image is released.
                if (needNewVisible == true) {
                    // cache items that scrolled out of the client area.
                    for (int i = 0; i < num; i++) {
                        SingleColListItem it = (SingleColListItem) visibleItems.elementAt(i);
                        if (((newVisible == null)
                                || (newVisible.contains(it) == false))
                                && (imageCache.contains(it) == false)
                                && (items.contains(it))) {
                            SingleColListItem tobeRemove =
                                    (SingleColListItem) imageCache.put(it);
                            // old image removed from cache need its image cleaned up.
                            if ((tobeRemove != null)
                                    && ((newVisible == null)
                                    || (newVisible.contains(tobeRemove) == false))) {
                                tobeRemove.removeImage();
                            }
                        }
                    }

                    if (newVisible != null) {
                        visibleItems = newVisible;
                    } else {
                        visibleItems.removeAllElements();
                    }

                    // clean up new vacant area.
                    Rectangle beClear = emptyArea();
                    // The background is filled only when the blank area differs from the one
                    // filled last time, so unchanged space below the last row is not filled again
                    // on every scroll.
                    if ((beClear != null) && (g != null)
                            && ((blankArea == null)
                            || (!beClear.equals(blankArea)))) {
                        g.setColor(getBackground());
                        g.fillRect(beClear.x, beClear.y, beClear.width,
                                beClear.height);
                    }
                    blankArea = beClear;
                }

                // This is cleared on every pass, so a forced full redraw from scrollInHonrizontal
                // or clampScrollX applies to a single refresh.
                needsRepaint = false;
            }
        }
        if (g != null) {
            g.dispose();
        }
    }

    /**
     * Sets or clears the hold (layout suspension) flag.
     * 
     * @param set true to set the hold flag
     */
    private void setHold(boolean set) {
        if (set) {
            stateFlags |= 8;
        } else {
            stateFlags &= ~8;
        }
    }

    /**
     * Returns the maximum width among all items in the list.
     * 
     * @return the maximum item width in pixels
     */
    private int maxItemWidth() {
        int maxWd = 0;
        int count = items.size();
        SingleColListItem it = null;
        for (int i = 0; i < count; i++) {
            it = (SingleColListItem) items.elementAt(i);
            maxWd = Math.max(maxWd, it.getWidth());
        }
        return maxWd;
    }

    /**
     * Lays out the horizontal and vertical scrollbars (each 15 pixels thick).
     */
    private void layoutScrollbars() {
        boolean needVertical = false;
        boolean needHorizontal = false;
        Dimension size = getSize();

        if (maxContentWidth > size.width) {
            needHorizontal = true;
        }

        // The horizontal bar is decided first, reserving 15 pixels of height for it, then the
        // vertical bar. A vertical bar narrows the width by 15, which can in turn call for the
        // horizontal bar. Example: a 200x100 list with 10 rows of 17 pixels (170 > 100) needs a
        // vertical bar, and content 190 wide fits in 200 but not in 185.
        int availableHeight = (needHorizontal
                ? size.height - 15
                : size.height);
        // A zero or negative available height never shows a vertical bar.
        if ((availableHeight > 0)
                && ((items.size() * itemHeight) > availableHeight)) {
            needVertical = true;
        }
        if ((needHorizontal == false) && (needVertical == true)
                && (maxContentWidth > (size.width - 15))) {
            needHorizontal = true;
        }

        // Bounds are set only for bars that are shown. getClientWidth and getClientHeight check
        // isVisible, so a hidden bar's old bounds do not count.
        if (needVertical) {
            verticalScrollbar.setBounds(size.width - 15,
                    0, 15,
                    needHorizontal ? size.height - 15
                    : size.height);
        }
        if (needHorizontal) {
            horizontalScrollbar.setBounds(0, size.height - 15,
                    needVertical ? size.width - 15
                    : size.width, 15);
        }
        if (needVertical != verticalScrollbar.isVisible()) {
            verticalScrollbar.setVisible(needVertical);
        }
        if (needHorizontal != horizontalScrollbar.isVisible()) {
            horizontalScrollbar.setVisible(needHorizontal);
        }
        // The corner canvas fills the 15x15 square left between the two bars, and only when both
        // are shown.
        if (needHorizontal && needVertical) {
            corner.setLocation(size.width - 15,
                               size.height - 15);
            if (!corner.isVisible()) {
                corner.setVisible(true);
            }
        } else {
            corner.setVisible(false);
        }
    }

    /**
     * Clamps the horizontal scroll offset within valid bounds.
     */
    private void clampScrollX() {
        // Example: content 300 wide in a 185-wide client allows offsets 0 to 115. A scrollX
        // outside that range is pulled back, and every row is then redrawn.
        int maxScroll = maxContentWidth - getClientWidth();
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scrollX > maxScroll) {
            scrollX = (maxScroll > 0) ? maxScroll : 0;
            needsRepaint = true;
        } else if (scrollX < 0) {
            scrollX = 0;
            needsRepaint = true;
        }
    }

    /**
     * Updates the number of visible rows and the partial-row flag.
     */
    private void updateVisibleCount() {
        // Example: a client height of 100 with itemHeight 17 gives 5 full rows plus a 15-pixel
        // partial row, so visibleCount is 6 and partialRow is true.
        int clientHeight = getClientHeight();
        // A zero item height counts every item as visible and avoids dividing by zero.
        if (itemHeight == 0) {
            visibleCount = items.size();
            partialRow = false;
        } else if (clientHeight == 0) {
            // With no client height, partialRow makes numberOfItemFullyOnScr compute -1, which it
            // clamps to 0.
            visibleCount = 0;
            partialRow = true;
        } else {
            visibleCount = clientHeight / itemHeight;
            partialRow = (clientHeight % itemHeight != 0);
            if (partialRow) {
                ++visibleCount;
            }
        }
    }

    /**
     * Adjusts the top item if it's out of bounds.
     */
    private void adjustTopItem() {
        // With items but no top, the first item becomes the top. Otherwise the top index may not
        // exceed items.size() minus the fully visible rows. Example: 10 items and 5 full rows cap
        // the top at 5.
        if ((topItem == null) && (items.size() > 0)) {
            setTopItem((SingleColListItem) items.elementAt(0));
        } else if (topItem != null) {
            int topIndex = getItemIndex(topItem);
            int itemNum = items.size() - numberOfItemFullyOnScr();
            if (topIndex > itemNum) {
                setTopItem((SingleColListItem) items.elementAt(
                        (itemNum < 0) ? 0 : itemNum));
            }
        }
    }

    /**
     * Updates the vertical scrollbar values.
     */
    private void updateVerticalScrollbar() {
        if (verticalScrollbar.isVisible()) {
            int vtValue = getItemIndex(topItem);
            int vtVisibleAmount = partialRow
                    ? visibleCount - 1
                    : visibleCount;
            // Units are items, not pixels. The value is the top index, the visible amount is the
            // number of fully visible rows, and the maximum is the item count.
            verticalScrollbar.setValues(vtValue, vtVisibleAmount, 0, items.size());
        }
    }

    /**
     * Updates the horizontal scrollbar values.
     */
    private void updateHorizontalScrollbar() {
        if (horizontalScrollbar.isVisible()) {
            int cliWidth = getClientWidth();
            horizontalScrollbar.setValues(scrollX, cliWidth, 0, maxContentWidth);
            // Example: a 200-pixel client gives an arrow step of 40 pixels and a page step of 160.
            horizontalScrollbar.setUnitIncrement(cliWidth / 5);
            horizontalScrollbar.setBlockIncrement(((cliWidth * 4) / 5));
        }
    }

    /**
     * Applies selection for an item based on modifier keys.
     * 
     * @param item the item to select
     * @param toggleOn true to toggle selection
     * @param modifier the modifier keys mask
     * 
     * @return true if any item selection changed
     */
    private boolean applySelection(SingleColListItem item, boolean toggleOn,
                                   int modifier) {
        // toggleOn is true only for Space.
        boolean ctrlDown = ((modifier & InputEvent.CTRL_MASK) != 0);
        boolean shiftDown = ((modifier & InputEvent.SHIFT_MASK) != 0);
        boolean selChanged = false;
        SingleColListItem oldCur = currentItem;

        synchronized (selectedItems) {
            if (isMultiSel()) {
                // Keyboard rules for multi-selection. Ctrl+Shift+Space selects only the item and
                // moves the anchor. Ctrl+Shift with a move key selects from anchor to item.
                // Ctrl+Space toggles the item and moves the anchor. Ctrl with a move key moves
                // only the current item. Shift selects from anchor to item. Space adds the item. A
                // plain move selects only the new item and moves the anchor.
                if (ctrlDown) {
                    if (shiftDown) {
                        if (toggleOn) {
                            selChanged = selectRange(item, item, false);
                            anchorItem = item;
                        } else {
                            selChanged = selectRange(anchorItem, item, false);
                        }
                    } else {
                        if (toggleOn && (setItemSelected(item, !isSelected(item)))) {
                            repaintItem(item);
                            anchorItem = item;
                            selChanged = true;
                        }
                    }
                } else {
                    if (shiftDown) {
                        selChanged = selectRange(anchorItem, item, false);
                    } else {
                        if (toggleOn) {
                            if (setItemSelected(item, true)) {
                                repaintItem(item);
                                selChanged = true;
                            }
                        } else {
                            selChanged = selectRange(item, item, false);
                            anchorItem = item;
                        }
                    }
                }
                if (currentItem != item) {
                    changeCurrent(item);
                }
            } else {
                if (currentItem != item) {
                    if (changeCurrent(item) == true) {
                        selChanged = selectRange(item, item, false);
                    }
                } else {
                    selChanged = selectRange(item, item, false);
                }
                anchorItem = item;
            }
        }

        // Current-item changes are announced here. The selection result is returned so the caller
        // can defer its event.
        if (currentItem != oldCur) {
            dispatchCurChangedEvent(oldCur, currentItem);
        }

        return selChanged;
    }

}
