package jet.export.print;

import java.awt.Frame;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Prints a report result on this machine: on the named printer, or on the one the user picks in
 * the print dialog. The listener is told when the job starts and ends; the page and paper
 * settings the viewers pass along are left to the printer's defaults.
 */
public class JReportSwingPrinter {
    private JReportSwingPrinter() {
    }

    /** Prints after the print dialog. */
    public static void printInSameProcess(Frame owner, Communicator c, Object printInfo, boolean fitPaper, Object pageSetup,
            boolean pageFormat, JReportPrintListener l, boolean option1, boolean option2, boolean option3, Object unused1,
            Object unused2) throws JRStopEngineException {
        try {
            print(c, l, true, null, null);
        } catch (NoSuchPrintAttributeException e) {
            // no printer was named, so none can be missing
        }
    }

    /** Prints on the named printer, or after the print dialog when none is named. */
    public static void printInSameProcess(Frame owner, Communicator c, Object printInfo, boolean fitPaper, Object pageSetup,
            boolean pageFormat, JReportPrintListener l, int mode, boolean option1, boolean option2, String title,
            Vector trays, String printerName) throws NoSuchPrintAttributeException, JRStopEngineException {
        print(c, l, printerName == null, printerName, title);
    }

    /** Prints with the print service: silently on the named printer, else after the dialog. */
    public static void printJDK14(Frame owner, Communicator c, boolean silent, boolean pageFormat, JReportPrintListener l,
            boolean option, String title, Vector trays, Vector results, String printerName) throws NoSuchPrintAttributeException {
        try {
            print(c, l, !silent || printerName == null, printerName, title);
        } catch (JRStopEngineException e) {
            JRLog.error(2, e);
        }
    }

    /**
     * The print job: the printer of that name (or the default), the dialog when asked (a canceled
     * dialog prints nothing), then every page.
     */
    static void print(Communicator c, JReportPrintListener l, boolean dialog, String printerName, String title)
            throws NoSuchPrintAttributeException, JRStopEngineException {
        PrinterJob job = PrinterJob.getPrinterJob();
        ResultPrintable pages = new ResultPrintable(c);
        job.setPrintable(pages);
        if (title != null)
            job.setJobName(title);
        try {
            if (printerName != null)
                job.setPrintService(JReportSwingPrintViewer_JDK14.findPrinter(printerName));
            if (dialog && !job.printDialog())
                return;
            if (l != null)
                l.printStart();
            try {
                job.print();
            } finally {
                if (l != null)
                    l.printEnd();
            }
        } catch (PrinterException e) {
            JRLog.error(2, e);
        }
        if (pages.stopped != null)
            throw pages.stopped;
    }
}
