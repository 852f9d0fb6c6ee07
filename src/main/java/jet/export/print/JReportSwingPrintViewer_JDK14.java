package jet.export.print;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;

/**
 * The printers of this machine and their paper trays (Java print service).
 */
public class JReportSwingPrintViewer_JDK14 {
    private JReportSwingPrintViewer_JDK14() {
    }

    /** The names of the printers. */
    public static String[] getAvailablePrinter() {
        PrintService[] s = PrintServiceLookup.lookupPrintServices(null, null);
        String[] names = new String[s.length];
        for (int i = 0; i < s.length; i++)
            names[i] = s[i].getName();
        return names;
    }

    /** The printer of that name. */
    static PrintService findPrinter(String name) throws NoSuchPrintAttributeException {
        PrintService[] s = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < s.length; i++)
            if (s[i].getName().equals(name))
                return s[i];
        throw new NoSuchPrintAttributeException(name);
    }

    /** The names of the paper trays of a printer. */
    public static Vector getAvailableMediaTray(String printerName) throws NoSuchPrintAttributeException {
        Vector trays = new Vector();
        Object media = findPrinter(printerName).getSupportedAttributeValues(Media.class, null, null);
        if (media instanceof Media[])
            for (Media m : (Media[]) media)
                if (m instanceof MediaTray)
                    trays.addElement(m.toString());
        return trays;
    }
}
