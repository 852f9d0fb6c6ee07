package jet.report;

/**
 * The title shown above the values of a crosstab header field: a header text of the same depth
 * and axis as the field it names.
 */
public class JetRptCTHdDBTitleField extends JetRptCTHdTextField {
}
