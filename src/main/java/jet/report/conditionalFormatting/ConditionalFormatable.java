package jet.report.conditionalFormatting;

import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * An object whose look can change by conditions on its data: it holds a list of conditional
 * formats and knows the data set and report the conditions are evaluated in.
 */
public interface ConditionalFormatable {
    boolean hasConditionalFormat();

    /** The list of conditional formats, or null. */
    JetRptConditionalFormatList getConditionalFormatList();

    /** Replaces the list (null removes it). */
    void setConditionalFormatList(JetRptConditionalFormatList list);

    /** Keeps a list aside (while the object is copied), without making it the object's list. */
    void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list);

    /** The data set the object's data comes from, or null. */
    JetRptDataSet getDataSet();

    /** The report the object belongs to, or null. */
    JetRptReport getRptReport();
}
