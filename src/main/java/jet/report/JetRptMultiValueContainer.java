package jet.report;


/**
 * A container that repeats its contents for each of several values.
 */
public class JetRptMultiValueContainer extends JetRptTemplateContainer {
}
