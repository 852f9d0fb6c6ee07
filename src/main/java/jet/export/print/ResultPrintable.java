/*
 * Serves as the page source of a PrinterJob, which asks for page indexes from 0 until
 * NO_SUCH_PAGE. Each page is fetched from the communicator and its result tree is drawn
 * recursively, with each child offset by its parents' positions. A stop request during a fetch is
 * kept in stopped, and JReportSwingPrinter.print rethrows it once the job ends.
 */
package jet.export.print;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * The pages of a report result as a {@link Printable}: each object's text at its place, the
 * outline of an object without text, in points (72 an inch) from the page's top left corner.
 */
class ResultPrintable implements Printable {
    private final Communicator communicator;
    /** Set when the run was asked to stop while printing. */
    JRStopEngineException stopped;

    ResultPrintable(Communicator communicator) {
        this.communicator = communicator;
    }

    public int print(Graphics g, PageFormat pf, int index) {
        if (index >= communicator.getPageNum())
            return NO_SUCH_PAGE;
        DSPage page;
        try {
            // The communicator numbers its pages from 1, while the job's indexes start at 0.
            page = communicator.getPage(index + 1);
        } catch (JRStopEngineException e) {
            // print cannot throw this checked exception, so it is stored and the job ends as if
            // the pages had run out.
            stopped = e;
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin into the printable area so that result position 0,0 falls inside the
        // margins.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
        draw(g2, page, 0, 0);
        return PAGE_EXISTS;
    }

    private static int pt(int units) {
        return Unit.convertUnitToPixel(units, 72);
    }

    private void draw(Graphics g, JRObjectResult obj, int dx, int dy) {
        if (!(obj instanceof JRVisiableResult))
            return;
        JRVisiableResult v = (JRVisiableResult) obj;
        // A page draws at the given origin. For any other object, its position is added to its
        // parent's, so a field at x 10 inside a container at x 20 draws at 30 units.
        int x = obj instanceof DSPage ? dx : dx + v.getX();
        int y = obj instanceof DSPage ? dy : dy + v.getY();
        String text = obj instanceof DSField ? ((DSField) obj).getText()
                : v.getRender() == null ? null : v.getRender().getText();
        // drawString places text on its baseline, so adding the ascent brings the top of the text
        // to y.
        if (text != null)
            g.drawString(text, pt(x), pt(y) + g.getFontMetrics().getAscent());
        else if (!(obj instanceof DSContainer))
            g.drawRect(pt(x), pt(y), pt(v.getWidth()), pt(v.getHeight()));
        // A container draws no outline of its own. Its children are drawn with this object's
        // position as their offset.
        if (obj instanceof DSContainer) {
            Vector kids = ((DSContainer) obj).getChildren();
            for (int i = 0; i < kids.size(); i++)
                draw(g, (JRObjectResult) kids.elementAt(i), x, y);
        }
    }
}
