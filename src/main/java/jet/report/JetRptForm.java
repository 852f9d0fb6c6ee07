package jet.report;


/**
 * A form: a container of input objects on a report page.
 */
public class JetRptForm extends JetRptTemplateContainer {
}
