package jet.report;

/**
 * A parameter field converted from a reference to a parameter: a field of its own kind, shown
 * like a parameter field.
 */
public class JetRptRefParameterField extends JetRptParameterField {
}
