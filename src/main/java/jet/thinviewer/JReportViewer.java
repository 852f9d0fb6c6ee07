package jet.thinviewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Shows one page of a result at a time: the page's objects as renders ({@link ViewerTools}) on a
 * white page client, at the communicator's resolution. A click on the page is passed to the click
 * action listeners.
 */
public class JReportViewer extends Container {
    /** Told when the viewer grows to fit its page. */
    public interface SizeChangedListener {
        void viewerSizeChanged(Dimension size);
    }

    /** Shows a drill-down page that a viewer fetched for a section. */
    public interface DrillDownImplement {
        void addDrillDownCard(DSPage page, String groupBy, String groupValue, DataStream dataStream);
    }

    protected DataStream dataStream;
    protected Communicator communicator;
    /** The pixels an inch pages are shown at. */
    protected int res;
    /** 4 once a page is shown, -1 after a failure, 0 before. */
    protected int status;
    /** The group by field of the page shown (drill-down viewers). */
    protected String groupby;
    /** Holds the renders of the page shown. */
    protected Container viewerClient = new Container();
    protected SizeChangedListener sizeChangedListener;
    protected DrillDownImplement drillDownImplement;
    private final Vector clickListeners = new Vector();
    private DSPage page;
    private int pageNumber;
    private boolean usingThread = true;
    private volatile Thread loader;

    public JReportViewer(DataStream dataStream) {
        this.dataStream = dataStream;
        communicator = dataStream.getCommunicator();
        res = communicator == null ? Unit.getResolution() : communicator.getResolution();
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                ActionEvent ae = new ActionEvent(JReportViewer.this, ActionEvent.ACTION_PERFORMED, String.valueOf(pageNumber));
                for (int i = 0; i < clickListeners.size(); i++)
                    ((ClickActionListener) clickListeners.elementAt(i)).actionPerformed(ae);
            }
        });
    }

    public void addClickActionListener(ClickActionListener l) {
        clickListeners.addElement(l);
    }

    public void setDrillDownImplement(DrillDownImplement d) {
        drillDownImplement = d;
    }

    /** Whether pages are loaded on a thread of their own (the default) or at once. */
    public void setUsingThread(boolean b) {
        usingThread = b;
    }

    /** Stops a page load still running on its thread. */
    public void killThread() {
        Thread t = loader;
        loader = null;
        if (t != null)
            t.interrupt();
    }

    /** Sets the data stream shown; null reads it again from the communicator at the next {@link #reload}. */
    public void setDataStream(DataStream ds) {
        dataStream = ds;
    }

    /** Shows the current page again, at the communicator's resolution now. */
    public void reload() {
        if (dataStream == null) {
            try {
                dataStream = (DataStream) communicator.getDataStream(0);
            } catch (jet.JRStopEngineException e) {
                return; // the run is stopping: nothing to show
            }
        }
        res = communicator.getResolution();
        show(Math.max(1, pageNumber));
    }

    /** Places the viewer and shows the first page. */
    public void firstViewReport(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        show(1);
    }

    public int getCurrentPageNumber() {
        return pageNumber;
    }

    public int getTotalPageNumber() {
        return communicator.getPageNum();
    }

    /** Shows a page, kept within the result's pages; returns the page shown. */
    public int gotoPage(int n) throws JRStopEngineException {
        n = Math.max(1, Math.min(n, getTotalPageNumber()));
        communicator.getPage(n);
        show(n);
        return n;
    }

    private void show(final int n) {
        killThread();
        if (!usingThread) {
            load(n);
            return;
        }
        loader = new Thread(() -> load(n));
        loader.start();
    }

    private synchronized void load(int n) {
        DSPage p = communicator.getFastPassPage(n);
        Thread current = Thread.currentThread();
        if (current.isInterrupted() || (loader != null && loader != current))
            return; // a later page was asked for meanwhile
        if (p == null) {
            status = -1;
            return;
        }
        page = p;
        pageNumber = n;
        Rectangle area = p.getPageArea() == null || p.getPageArea().isEmpty() ? dataStream.getPageArea() : p.getPageArea();
        setSize(Unit.convertUnitToPixel(area.width, res), Unit.convertUnitToPixel(area.height, res));
        viewerClient.removeAll();
        viewerClient.setBounds(0, 0, getWidth(), getHeight());
        addChild();
        repaint();
    }

    /** Adds a render for each object of the page shown to the client, and the client to the viewer. */
    protected void addChild() {
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult obj = page.getObject(i);
            if (!(obj instanceof JRVisiableResult))
                continue;
            viewerClient.add(JReportContainer.render(obj, res), 0);
        }
        add(viewerClient);
        validate();
        status = 4;
    }

    public void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }
}
