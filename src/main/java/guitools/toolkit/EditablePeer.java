package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component that can be selected, moved, resized and reordered on a paint board. Selection
 * marks (small black blocks) sit on the corners and edges; ctrl masks name them: bits 0 to 3 the
 * corners (top left, top right, bottom right, bottom left), bits 4 to 7 the edges (top, right,
 * bottom, left).
 */
public interface EditablePeer {
    void updateEditableBounds();
    void paintExterior(Graphics g, int zm, int dx, int dy);
    Editable getEditable();
    void setEditable(Editable editable);
    boolean canBeEdited();
    Cursor getEditorCursor(int ctrl);
    int getEdCtrls();
    int getCurPosMarks();
    void setCurPosMarks(int markdots);
    int inBlackBlock(int bx, int by, int ctrl);
    void paintMarks(Graphics g);
    boolean canBeEditedContent();
    Object getOwner();
    boolean canBeSelected();
    int getStatus();
    void setStatus(int newVal);
    boolean canBeMultiSelect();
    void mapToBoard(Point p);
    void bringToTop();
    Rectangle mapToBoard(int x, int y, int width, int height);
    void mapToBoard(Rectangle r);
    void repaintImage();
    void repaintImage(int x, int y, int width, int height);
    boolean isFront();
    void backward();
    Point mapLocToBoard();
    void toZOrderPos(int pos);
    TPaintBoard getPaintBoard();
    void setEraser(boolean stat);
    Rectangle mapBoundsToBoard();
    void toBack();
    void toFront();
    void forward();
    boolean hasEraser();
    Point mapToComp(int x, int y);
    void mapToComp(Point p);
    Rectangle mapToComp(int x, int y, int width, int height);
    void mapToComp(Rectangle r);
    boolean isBack();
    Point mapToBoard(int x, int y);
}
