package jet.thinviewer;

import java.awt.Container;

import jet.JRStopEngineException;

/**
 * Holds a report viewer inside a bean's scrolled area: scrolling moves the viewer within the
 * holder; the page moves go to the viewer.
 */
public class JReportRunnerViewerHolder extends Container {
    private static final String OK = "OK";
    private JReportViewer viewer;

    public void addViewer(JReportViewer v) {
        if (viewer != null)
            remove(viewer);
        viewer = v;
        add(v);
    }

    public JReportViewer getViewer() {
        return viewer;
    }

    /** Moves the viewer to (x, y) in the holder (negative when scrolled). */
    public void scrolls(int x, int y) {
        viewer.setLocation(x, y);
    }

    public int getCurrentPageNumber() {
        return viewer.getCurrentPageNumber();
    }

    public int getTotalPageNumber() {
        return viewer.getTotalPageNumber();
    }

    /** Shows a page; returns the page shown. */
    public int toPage(int n) throws JRStopEngineException {
        return viewer.gotoPage(n);
    }

    public String firstPage() throws JRStopEngineException {
        viewer.gotoPage(1);
        return OK;
    }

    public String prevPage() throws JRStopEngineException {
        viewer.gotoPage(viewer.getCurrentPageNumber() - 1);
        return OK;
    }

    public String nextPage() throws JRStopEngineException {
        viewer.gotoPage(viewer.getCurrentPageNumber() + 1);
        return OK;
    }

    public String lastPage() throws JRStopEngineException {
        viewer.gotoPage(viewer.getTotalPageNumber());
        return OK;
    }
}
