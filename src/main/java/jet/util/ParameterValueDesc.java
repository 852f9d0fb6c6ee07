package jet.util;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * The value of a report parameter as it was given: one input per value (several for a
 * multi-valued parameter), and the moment relative date values are counted from.
 */
public interface ParameterValueDesc {
	UserInput[] getUserInputValue();

	Date getTimeBaseline();
}
