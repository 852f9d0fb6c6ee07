package jet.report;

import jet.controls.JetContainable;

/**
 * A container at whose bounds the records of a report break: a group panel (a break at each group
 * value) or a page panel (a break at each page of the panel). Formulas are kept per break
 * container; one that is not a group panel breaks with the whole report.
 */
public interface JetRptBreakContainer {
	/** The container this one is in. */
	JetContainable getParent();
}
