package jet.report;

/**
 * A floating data component of a report bound to a query: its references to catalog objects are
 * those of a data container.
 */
public class JetRptQueryFloat extends JetRptDataContainer {
}
