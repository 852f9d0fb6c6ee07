package jet.report;

/**
 * The columns (JetRptColumn children) the fields of a section object's sections are placed in.
 */
public class JetRptSectionColumnInfo extends JetRptContainer {
}
