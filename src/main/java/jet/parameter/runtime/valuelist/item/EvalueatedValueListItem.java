package jet.parameter.runtime.valuelist.item;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A value list item that may stand for an expression the user entered (rather than a plain
 * value), evaluated when the parameter's value is taken.
 */
public interface EvalueatedValueListItem extends UserInput {
	boolean isExpression();

	String getExpressionName();

	Date getSelectedDate();

	void setUserInput(String userInput, boolean isExpression, String expressionName, Date selectedDate);
}
