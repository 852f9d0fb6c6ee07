/*
 * Draws one page of a result held by a Communicator at a chosen zoom. The page number is clamped
 * to the communicator's page count, and the preferred size follows the current page's area.
 * Painting walks the page's objects recursively. gotoPage and setZoom both revalidate and repaint
 * so the enclosing scroll pane picks up the new size, and setting a communicator resets the view
 * to page 1.
 */
package jet.swingviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Draws one page of a result at a zoom: a white page, each object at its place with its text when
 * it has one and its outline otherwise. Result coordinates are in twips (1/1440 inch); 100% shows
 * 96 pixels an inch.
 */
public class PageView extends JPanel {
    /**
     * An 8.5 by 11 inch page in twips, used when neither the page nor its data stream gives a
     * non-empty area.
     */
    private static final Rectangle LETTER = new Rectangle(0, 0, 12240, 15840);

    private Communicator communicator;
    private int pageNumber = 1;
    private double zoom = 1.0;

    public PageView() {
        setBackground(Color.gray);
    }

    public void setCommunicator(Communicator c) {
        communicator = c;
        gotoPage(1);
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    public int getCurrentPageNumber() {
        return pageNumber;
    }

    public int getTotalPageNumber() {
        return communicator == null ? 0 : communicator.getPageNum();
    }

    /** Shows a page (kept within the result's pages). */
    public void gotoPage(int n) {
        // With 5 pages, n=7 gives 5 and n=0 gives 1; with no pages min gives 0 and max lifts it to
        // 1, so the number stays 1 while getCurrentPage returns null.
        pageNumber = Math.max(1, Math.min(n, getTotalPageNumber()));
        revalidate();
        repaint();
    }

    /** Sets the zoom (1.0 is 100%). */
    public void setZoom(double z) {
        zoom = z;
        revalidate();
        repaint();
    }

    /** The page shown, or null when there is none. */
    public DSPage getCurrentPage() {
        // Gives null only when there is no communicator or it has no pages; pageNumber is
        // otherwise in range because gotoPage clamps it.
        return getTotalPageNumber() == 0 ? null : communicator.getFastPassPage(pageNumber);
    }

    private double scale() {
        // Pixels per twip: at zoom 1.0 this is 96/1440 = 1/15, so a 12240-twip width draws as 816
        // pixels.
        return zoom * 96 / 1440;
    }

    private Rectangle pageArea(DSPage page) {
        if (page.getPageArea() != null && !page.getPageArea().isEmpty())
            return page.getPageArea();
        Rectangle r = page.getDataStream() == null ? null : page.getDataStream().getPageArea();
        return r == null || r.isEmpty() ? LETTER : r;
    }

    public Dimension getPreferredSize() {
        DSPage page = getCurrentPage();
        Rectangle r = page == null ? LETTER : pageArea(page);
        // The 20 extra pixels cover the 10-pixel margin that painting leaves on each side.
        return new Dimension((int) (r.width * scale()) + 20, (int) (r.height * scale()) + 20);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        DSPage page = getCurrentPage();
        if (page == null)
            return;
        Rectangle r = pageArea(page);
        g.setColor(Color.white);
        g.fillRect(10, 10, (int) (r.width * scale()), (int) (r.height * scale()));
        // The font grows with the zoom: 150% gives 18 points.
        g.setFont(g.getFont().deriveFont((float) (12 * zoom)));
        paintObject(g, page, 0, 0);
    }

    private void paintObject(Graphics g, JRObjectResult obj, int dx, int dy) {
        if (!(obj instanceof JRVisiableResult))
            return;
        JRVisiableResult v = (JRVisiableResult) obj;
        // Child coordinates are relative to their container, so offsets accumulate down the tree.
        int x = dx + v.getX(), y = dy + v.getY();
        int px = 10 + (int) (x * scale()), py = 10 + (int) (y * scale());
        String text = obj instanceof DSField ? ((DSField) obj).getText() : v.getRender() == null ? null : v.getRender().getText();
        g.setColor(Color.black);
        // The text's baseline sits one ascent below the object's top; objects without text get
        // only an outline, and containers get none.
        if (text != null)
            g.drawString(text, px + 1, py + g.getFontMetrics().getAscent());
        else if (!(obj instanceof DSContainer))
            g.drawRect(px, py, (int) (v.getWidth() * scale()), (int) (v.getHeight() * scale()));
        // A page passes its own offset rather than its x and y, so the page's position is never
        // added to its children.
        if (obj instanceof DSContainer) {
            Vector kids = ((DSContainer) obj).getChildren();
            for (int i = 0; i < kids.size(); i++)
                paintObject(g, (JRObjectResult) kids.elementAt(i), obj instanceof DSPage ? dx : x, obj instanceof DSPage ? dy : y);
        }
    }
}
