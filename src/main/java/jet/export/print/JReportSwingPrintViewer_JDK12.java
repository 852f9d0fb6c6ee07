package jet.export.print;

import java.awt.Frame;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Prints a report result through the print dialog (the older printing path of the viewers).
 */
public class JReportSwingPrintViewer_JDK12 {
    private JReportSwingPrintViewer_JDK12() {
    }

    /** Prints after the print dialog; the last argument names the job. */
    public static void print(Frame owner, Communicator c, Object printInfo, boolean option1, Object pageSetup,
            boolean pageFormat, Object listener, boolean option2, boolean option3, String title) {
        try {
            JReportSwingPrinter.print(c, listener instanceof JReportPrintListener ? (JReportPrintListener) listener : null, true, null, title);
        } catch (NoSuchPrintAttributeException | JRStopEngineException e) {
            JRLog.error(2, e);
        }
    }
}
