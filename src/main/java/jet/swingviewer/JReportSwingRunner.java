package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAHTTPInput;

/**
 * The result window: shows the pages of a result one at a time, with buttons to page through it
 * and a zoom choice. Each object of a page is drawn at its place: its text when it has one, its
 * outline otherwise.
 */
public class JReportSwingRunner extends JFrame {
    private Communicator communicator;
    private RSTLoadControler loadControl;
    private RAHTTPInput httpInput;
    private String urlView;
    private String rptSheet;
    private int pageNumber = 1;
    private double zoom = 1.0;
    private final JLabel pageLabel = new JLabel();
    private final PagePanel pagePanel = new PagePanel();

    public JReportSwingRunner() {
        super("Result");
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton first = new JButton("|<"), prev = new JButton("<"), next = new JButton(">"), last = new JButton(">|");
        first.addActionListener(e -> gotoPage(1));
        prev.addActionListener(e -> gotoPage(pageNumber - 1));
        next.addActionListener(e -> gotoPage(pageNumber + 1));
        last.addActionListener(e -> gotoPage(getTotalPageNumber()));
        final JComboBox zoomBox = new JComboBox(new String[] {"50%", "75%", "100%", "150%", "200%"});
        zoomBox.setSelectedItem("100%");
        zoomBox.addActionListener(e -> setZoom(Integer.parseInt(((String) zoomBox.getSelectedItem()).replace("%", "")) / 100.0));
        bar.add(first);
        bar.add(prev);
        bar.add(pageLabel);
        bar.add(next);
        bar.add(last);
        bar.add(zoomBox);
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pagePanel), BorderLayout.CENTER);
        setSize(800, 600);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setRSTLoadControl(RSTLoadControler c) {
        loadControl = c;
    }

    public void setRAHTTPInput(RAHTTPInput in) {
        httpInput = in;
    }

    /** The address of the result shown (a file path or URL). */
    public void setURLView(String url) {
        urlView = url;
    }

    public String getURLView() {
        return urlView;
    }

    /** The report sheet shown. */
    public void setRptSheet(String sheet) {
        rptSheet = sheet;
        if (sheet != null)
            setTitle(getTitle() + " [" + sheet + "]");
    }

    public void setCommunicator(Communicator c) {
        communicator = c;
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    /** Shows the first page. */
    public void viewIt() {
        gotoPage(1);
    }

    public int getCurrentPageNumber() {
        return pageNumber;
    }

    public int getTotalPageNumber() {
        return communicator == null ? 0 : communicator.getPageNum();
    }

    /** Shows a page (kept within the result's pages). */
    public void gotoPage(int n) {
        int total = getTotalPageNumber();
        pageNumber = Math.max(1, Math.min(n, total));
        pageLabel.setText(total == 0 ? "0 / 0" : pageNumber + " / " + total);
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    /** Sets the zoom (1.0 is 100%). */
    public void setZoom(double z) {
        zoom = z;
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    public double getZoom() {
        return zoom;
    }

    /** The page shown, or null when there is none. */
    public DSPage getCurrentPage() {
        return getTotalPageNumber() == 0 ? null : communicator.getFastPassPage(pageNumber);
    }

    /** Closes the window and the result it reads. */
    public void dispose() {
        super.dispose();
        try {
            if (loadControl != null)
                loadControl.close();
            if (httpInput != null)
                httpInput.close();
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
    }

    /** Result coordinates are in twips (1/1440 inch); the window shows 96 pixels an inch at 100%. */
    private double scale() {
        return zoom * 96 / 1440;
    }

    private static final Rectangle LETTER = new Rectangle(0, 0, 12240, 15840);

    private Rectangle pageArea(DSPage page) {
        if (page.getPageArea() != null && !page.getPageArea().isEmpty())
            return page.getPageArea();
        Rectangle r = page.getDataStream() == null ? null : page.getDataStream().getPageArea();
        return r == null || r.isEmpty() ? LETTER : r;
    }

    /** Draws the page shown. */
    class PagePanel extends JPanel {
        PagePanel() {
            setBackground(Color.gray);
        }

        public Dimension getPreferredSize() {
            DSPage page = getCurrentPage();
            Rectangle r = page == null ? LETTER : pageArea(page);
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
            g.setFont(g.getFont().deriveFont((float) (12 * zoom)));
            paintObject(g, page, 0, 0);
        }

        private void paintObject(Graphics g, JRObjectResult obj, int dx, int dy) {
            if (!(obj instanceof JRVisiableResult))
                return;
            JRVisiableResult v = (JRVisiableResult) obj;
            int x = dx + v.getX(), y = dy + v.getY();
            int px = 10 + (int) (x * scale()), py = 10 + (int) (y * scale());
            String text = obj instanceof DSField ? ((DSField) obj).getText() : v.getRender() == null ? null : v.getRender().getText();
            g.setColor(Color.black);
            if (text != null)
                g.drawString(text, px + 1, py + g.getFontMetrics().getAscent());
            else if (!(obj instanceof DSContainer))
                g.drawRect(px, py, (int) (v.getWidth() * scale()), (int) (v.getHeight() * scale()));
            if (obj instanceof DSContainer) {
                Vector kids = ((DSContainer) obj).getChildren();
                for (int i = 0; i < kids.size(); i++)
                    paintObject(g, (JRObjectResult) kids.elementAt(i), obj instanceof DSPage ? dx : x, obj instanceof DSPage ? dy : y);
            }
        }
    }
}
