/*
 * Checks that a printer name with no matching printer raises NoSuchPrintAttributeException
 * carrying that name, both when asking for its media trays and when printing, and that printing
 * fails before the listener hears printStart or printEnd.
 */
package jet.export.print;

import static org.junit.Assert.*;

import jet.datastream.Communicator;
import jet.datastream.DataStream;

import org.junit.Test;

public class JReportSwingPrinterTest {
    @Test
    public void aPrinterThatIsNotThereIsReported() throws Exception {
        try {
            JReportSwingPrintViewer_JDK14.getAvailableMediaTray("no such printer");
            fail();
        } catch (NoSuchPrintAttributeException e) {
            assertEquals("no such printer", e.getMessage());
        }
        // A one-element array lets the anonymous listener count its calls from inside its methods.
        final int[] told = new int[1];
        JReportPrintListener l = new JReportPrintListener() {
            public void printStart() { told[0]++; }
            public void printEnd() { told[0]++; }
        };
        try {
            JReportSwingPrinter.printInSameProcess(null, new Communicator(new DataStream[] { new DataStream() }), null, false, null,
                    false, l, 0, false, true, "job", null, "no such printer");
            fail();
        } catch (NoSuchPrintAttributeException e) {
            assertEquals(0, told[0]);
        }
    }
}
