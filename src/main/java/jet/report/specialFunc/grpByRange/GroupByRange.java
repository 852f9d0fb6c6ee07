package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

/**
 * A special function that groups a table's rows by ranges of a field's values; a group that
 * uses it is referred to by the function's name.
 */
public class GroupByRange extends SpecialFunction {

	/** The short text a group-by using this function is named by: the function's name. */
	public String getSimpleDescription() {
		return functionName.get();
	}
}
