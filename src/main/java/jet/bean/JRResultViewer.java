/*
 * Shows a local report result file in a Swing panel, with a page view in a scroll pane and a bar
 * of page buttons above it. setLoadReport opens the file through RSTLoadControler, hands that
 * controller's communicator to the view, and moves to page 1. gotoPage then keeps the page label
 * in step with the view. reportName must be set before loadReport is set to true. The temporary
 * folder is a static setting on ReportEnv, so it is shared by every viewer.
 */
package jet.bean;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import jet.ReportEnv;
import jet.ie.RSTLoadControler;
import jet.swingviewer.PageView;

/**
 * A bean that shows a local result file (.rst): set reportName (and tempPath), then
 * loadReport true. Page buttons show when showButton is true, scroll bars when scrollbars is true.
 */
public class JRResultViewer extends JPanel {
    private String reportName;
    private boolean showButton = true;
    private boolean scrollbars = true;
    private boolean loadReport = false;
    /**
     * Null whenever no result is open; gotoPage checks it to decide whether page moves do
     * anything.
     */
    private RSTLoadControler control;
    private final PageView view = new PageView();
    private final JScrollPane scroll = new JScrollPane(view);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel pageLabel = new JLabel();

    public JRResultViewer() {
        super(new BorderLayout());
        // Each button works out its target from the view's current page, so these handlers do no
        // range checking; that is left to PageView.gotoPage.
        JButton first = new JButton("|<"), prev = new JButton("<"), next = new JButton(">"), last = new JButton(">|");
        first.addActionListener(e -> gotoPage(1));
        prev.addActionListener(e -> gotoPage(view.getCurrentPageNumber() - 1));
        next.addActionListener(e -> gotoPage(view.getCurrentPageNumber() + 1));
        last.addActionListener(e -> gotoPage(view.getTotalPageNumber()));
        buttons.add(first);
        buttons.add(prev);
        buttons.add(pageLabel);
        buttons.add(next);
        buttons.add(last);
        add(buttons, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    private void gotoPage(int n) {
        // Before a load or after a close, the buttons do nothing and the label stays empty.
        if (control == null) {
            return;
        }
        view.gotoPage(n);
        pageLabel.setText(view.getCurrentPageNumber() + " / " + view.getTotalPageNumber());
    }

    /** The result file shown. */
    public String getReportName() {
        return reportName;
    }

    public void setReportName(String name) {
        reportName = name;
    }

    /** Folder for temporary files. */
    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    public void setTempPath(String path) {
        // The path must not be null. A trailing separator is added when it is missing, so "/tmp"
        // becomes "/tmp/" on Unix.
        ReportEnv.temporaryPath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    public boolean getShowButton() {
        return showButton;
    }

    public void setShowButton(boolean b) {
        showButton = b;
        buttons.setVisible(b);
    }

    public boolean getScrollbars() {
        return scrollbars;
    }

    public void setScrollbars(boolean b) {
        scrollbars = b;
        scroll.setHorizontalScrollBarPolicy(b ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(b ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    }

    public boolean getLoadReport() {
        return loadReport;
    }

    /**
     * True opens reportName and shows its first page; false closes the result shown.
     *
     * @throws IllegalArgumentException when the result cannot be read (the message says why)
     */
    public void setLoadReport(boolean load) {
        try {
            // Any open result is closed first, so a second call with true reopens from the current
            // reportName.
            if (control != null) {
                control.close();
                control = null;
                view.setVisible(false);
                pageLabel.setText("");
            }
            if (load) {
                RSTLoadControler opened = new RSTLoadControler(reportName);
                opened.openFile();
                // control is set only after openFile succeeds, so an IOException leaves control
                // null and loadReport unchanged.
                control = opened;
                // The controller's report name is passed as both arguments.
                view.setCommunicator(control.getCommunicator(control.getReportName(), control.getReportName()));
                view.setVisible(true);
                gotoPage(1);
            }
            loadReport = load;
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + reportName + ": " + e.getMessage());
        }
    }

    /** The number of pages of the result shown. */
    public int getTotalPageNumber() {
        // Delegates to the view, so before any load this reports whatever the empty view holds.
        return view.getTotalPageNumber();
    }
}
