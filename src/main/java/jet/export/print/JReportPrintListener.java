package jet.export.print;

/**
 * Told when a print job of a report result starts and ends.
 */
public interface JReportPrintListener {
    void printStart();

    void printEnd();
}
