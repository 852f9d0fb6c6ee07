package jet.report;

/**
 * A page object that holds other objects and gets its own data (a data component).
 */
public class JetRptDataContainer extends JetRptTemplateContainer {
}
