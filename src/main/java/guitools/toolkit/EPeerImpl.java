package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The editing behaviour of a component on a paint board, which the component forwards its
 * {@link EditablePeer} calls to: selection marks, hit tests, cursors, coordinate mapping between
 * the component and the board, and z-order among its siblings (index 0 is the front).
 */
public class EPeerImpl implements EditablePeer {
    /** The side of a selection mark, in pixels. */
    public static final int MARK = 5;
    /** All marks: four corners and four edges. */
    public static final int ALL_MARKS = 0xFF;
    /** The status of a selected component; 0 is not selected. */
    public static final int SELECTED = 1;

    private static final int[] CURSORS = { Cursor.NW_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
        Cursor.SE_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR,
        Cursor.E_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR };

    private final Component comp;
    private Object owner;
    private TPaintBoard tpb;
    private Editable editable;
    private int status;
    private int curPosMarks = ALL_MARKS;
    private boolean eraser;

    public EPeerImpl(Component comp) {
        this.comp = comp;
    }

    /** Sets the object (the template) the component edits. */
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    /** Sets the board the component sits on; null when it is taken off. */
    public void setTPB(TPaintBoard tpb) {
        this.tpb = tpb;
    }

    /** The board set, else the nearest board among the component's containers, else null. */
    public TPaintBoard getPaintBoard() {
        if (tpb != null)
            return tpb;
        for (Container p = comp.getParent(); p != null; p = p.getParent())
            if (p instanceof TPaintBoard)
                return (TPaintBoard)p;
        return null;
    }

    public Editable getEditable() {
        return editable;
    }

    public void setEditable(Editable editable) {
        this.editable = editable;
    }

    /** Moves the in-place editor, if any, to the component's bounds on the board. */
    public void updateEditableBounds() {
        if (editable != null)
            editable.setEditBounds(mapBoundsToBoard());
    }

    /** Whether the component can be edited: it has an owner and is enabled. */
    public boolean canBeEdited() {
        return owner != null && comp.isEnabled();
    }

    /** Whether its content can be edited in place: only with an in-place editor. */
    public boolean canBeEditedContent() {
        return editable != null;
    }

    public boolean canBeSelected() {
        return comp.isVisible();
    }

    public boolean canBeMultiSelect() {
        return canBeSelected();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int newVal) {
        status = newVal;
    }

    public int getCurPosMarks() {
        return curPosMarks;
    }

    public void setCurPosMarks(int markdots) {
        curPosMarks = markdots;
    }

    /** The marks that fit: all eight, or only the corners when the component is too small. */
    public int getEdCtrls() {
        if (comp.getWidth() < 3 * MARK || comp.getHeight() < 3 * MARK)
            return ALL_MARKS & 0x0F;
        return ALL_MARKS;
    }

    /** The resize cursor of the mark of index ctrl (0 to 7), else the move cursor. */
    public Cursor getEditorCursor(int ctrl) {
        if (ctrl >= 0 && ctrl < CURSORS.length)
            return Cursor.getPredefinedCursor(CURSORS[ctrl]);
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }

    /**
     * The index of the mark in the ctrl mask that holds the board point bx, by, or -1.
     */
    public int inBlackBlock(int bx, int by, int ctrl) {
        Rectangle b = mapBoundsToBoard();
        for (int i = 0; i < 8; i++)
            if ((ctrl & (1 << i)) != 0 && markAt(i, b).contains(bx, by))
                return i;
        return -1;
    }

    /** Paints the marks of the current positions when the component is selected. */
    public void paintMarks(Graphics g) {
        if (status != SELECTED)
            return;
        Rectangle b = new Rectangle(0, 0, comp.getWidth(), comp.getHeight());
        g.setColor(Color.black);
        for (int i = 0; i < 8; i++) {
            if ((curPosMarks & getEdCtrls() & (1 << i)) != 0) {
                Rectangle m = markAt(i, b);
                g.fillRect(m.x, m.y, m.width, m.height);
            }
        }
    }

    /**
     * Paints the outline of the component on a board drawn at zoom zm percent and shifted by
     * dx, dy.
     */
    public void paintExterior(Graphics g, int zm, int dx, int dy) {
        Rectangle b = mapBoundsToBoard();
        g.setColor(Color.gray);
        g.drawRect(b.x * zm / 100 + dx, b.y * zm / 100 + dy, b.width * zm / 100 - 1, b.height * zm / 100 - 1);
    }

    private static Rectangle markAt(int i, Rectangle b) {
        int l = b.x, t = b.y, r = b.x + b.width - MARK, d = b.y + b.height - MARK;
        int cx = b.x + (b.width - MARK) / 2, cy = b.y + (b.height - MARK) / 2;
        int[][] at = { { l, t }, { r, t }, { r, d }, { l, d }, { cx, t }, { r, cy }, { cx, d }, { l, cy } };
        return new Rectangle(at[i][0], at[i][1], MARK, MARK);
    }

    /** The offset of the component's origin on the board. */
    private Point origin() {
        Point o = new Point(comp.getX(), comp.getY());
        TPaintBoard board = getPaintBoard();
        for (Container p = comp.getParent(); p != null && p != board; p = p.getParent()) {
            o.x += p.getX();
            o.y += p.getY();
        }
        return o;
    }

    public void mapToBoard(Point p) {
        Point o = origin();
        p.translate(o.x, o.y);
    }

    public Point mapToBoard(int x, int y) {
        Point p = new Point(x, y);
        mapToBoard(p);
        return p;
    }

    public void mapToBoard(Rectangle r) {
        Point o = origin();
        r.translate(o.x, o.y);
    }

    public Rectangle mapToBoard(int x, int y, int width, int height) {
        Rectangle r = new Rectangle(x, y, width, height);
        mapToBoard(r);
        return r;
    }

    public Point mapLocToBoard() {
        return origin();
    }

    public Rectangle mapBoundsToBoard() {
        return mapToBoard(0, 0, comp.getWidth(), comp.getHeight());
    }

    public void mapToComp(Point p) {
        Point o = origin();
        p.translate(-o.x, -o.y);
    }

    public Point mapToComp(int x, int y) {
        Point p = new Point(x, y);
        mapToComp(p);
        return p;
    }

    public void mapToComp(Rectangle r) {
        Point o = origin();
        r.translate(-o.x, -o.y);
    }

    public Rectangle mapToComp(int x, int y, int width, int height) {
        Rectangle r = new Rectangle(x, y, width, height);
        mapToComp(r);
        return r;
    }

    public void setEraser(boolean stat) {
        eraser = stat;
    }

    /** Whether the component erases its own background: set so, or not on a board. */
    public boolean hasEraser() {
        return eraser || getPaintBoard() == null;
    }

    public void repaintImage() {
        comp.repaint();
    }

    public void repaintImage(int x, int y, int width, int height) {
        comp.repaint(x, y, width, height);
    }

    private int zIndex() {
        Container p = comp.getParent();
        return p == null ? -1 : p.getComponentZOrder(comp);
    }

    /** Moves the component to the given z-order position among its siblings (0 the front). */
    public void toZOrderPos(int pos) {
        Container p = comp.getParent();
        if (p != null) {
            p.setComponentZOrder(comp, Math.max(0, Math.min(pos, p.getComponentCount() - 1)));
            comp.repaint();
        }
    }

    public boolean isFront() {
        return zIndex() == 0;
    }

    public boolean isBack() {
        Container p = comp.getParent();
        return p != null && zIndex() == p.getComponentCount() - 1;
    }

    public void toFront() {
        toZOrderPos(0);
    }

    public void bringToTop() {
        toFront();
    }

    public void toBack() {
        Container p = comp.getParent();
        if (p != null)
            toZOrderPos(p.getComponentCount() - 1);
    }

    public void forward() {
        if (zIndex() > 0)
            toZOrderPos(zIndex() - 1);
    }

    public void backward() {
        if (zIndex() >= 0)
            toZOrderPos(zIndex() + 1);
    }
}
