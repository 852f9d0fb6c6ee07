package jet.report;


/**
 * A barcode of a value on a report page.
 */
public class JetRptBarcode extends JRObjectTemplate {
}
