package jet.formula;

/**
 * A compiled set of formulas that a query can run for its rows; a data set's query runs the data
 * source's formulas together with those of the report views reading it.
 */
public interface ExecutableJavaFormula {
}
