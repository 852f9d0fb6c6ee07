package jet.report;


/**
 * A text box: a frame that holds text and fields.
 */
public class JetRptTextBox extends JetRptTemplateContainer {
}
