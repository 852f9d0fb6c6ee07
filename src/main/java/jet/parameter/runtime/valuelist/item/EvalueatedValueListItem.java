package jet.parameter.runtime.valuelist.item;

import java.util.Date;

/**
 * A value list item that may stand for an expression the user entered (rather than a plain
 * value), evaluated when the parameter's value is taken.
 */
public interface EvalueatedValueListItem {
	boolean isExpression();

	String getUserInput();

	String getExpressionName();

	Date getSelectedDate();

	void setUserInput(String userInput, boolean isExpression, String expressionName, Date selectedDate);
}
