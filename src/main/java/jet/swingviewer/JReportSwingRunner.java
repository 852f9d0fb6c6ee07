package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAHTTPInput;

/**
 * The result window: shows the pages of a result one at a time ({@link PageView}), with buttons
 * to page through it and a zoom choice.
 */
public class JReportSwingRunner extends JFrame {
    private RSTLoadControler loadControl;
    private RAHTTPInput httpInput;
    private String urlView;
    private final JLabel pageLabel = new JLabel();
    private final PageView pageView = new PageView();

    public JReportSwingRunner() {
        super("Result");
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton first = new JButton("|<"), prev = new JButton("<"), next = new JButton(">"), last = new JButton(">|");
        first.addActionListener(e -> gotoPage(1));
        prev.addActionListener(e -> gotoPage(getCurrentPageNumber() - 1));
        next.addActionListener(e -> gotoPage(getCurrentPageNumber() + 1));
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
        getContentPane().add(new JScrollPane(pageView), BorderLayout.CENTER);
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

    /** The report sheet shown. */
    public void setRptSheet(String sheet) {
        if (sheet != null)
            setTitle(getTitle() + " [" + sheet + "]");
    }

    public void setCommunicator(Communicator c) {
        pageView.setCommunicator(c);
    }

    public Communicator getCommunicator() {
        return pageView.getCommunicator();
    }

    /** Shows the first page. */
    public void viewIt() {
        gotoPage(1);
    }

    public int getCurrentPageNumber() {
        return pageView.getCurrentPageNumber();
    }

    public int getTotalPageNumber() {
        return pageView.getTotalPageNumber();
    }

    /** Shows a page (kept within the result's pages). */
    public void gotoPage(int n) {
        pageView.gotoPage(n);
        int total = getTotalPageNumber();
        pageLabel.setText(total == 0 ? "0 / 0" : getCurrentPageNumber() + " / " + total);
    }

    /** Sets the zoom (1.0 is 100%). */
    public void setZoom(double z) {
        pageView.setZoom(z);
    }

    /** The page shown, or null when there is none. */
    public DSPage getCurrentPage() {
        return pageView.getCurrentPage();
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
}
