package jet.report;

/**
 * A chart placed on a report as a data component: it gets its own data set, and its references
 * to catalog objects are those of a data container.
 */
public class JetRptChartPlatform extends JetRptDataContainer {
}
