package jet.report;

/**
 * A page object that holds other page objects.
 */
public class JetRptTemplateContainer extends JRObjectTemplate {
}
