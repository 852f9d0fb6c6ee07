/*
 * Wraps a BigInt column value as a value-list item. The inherited DbBigInt state keeps the
 * integer, and each EvalueatedValueListItem method forwards to a CommenValueListItem that stores
 * the user's input, the expression flag, the expression name and the selected date.
 */
package jet.parameter.runtime.valuelist.item;
import java.util.*;
import jet.connect.*;
import jet.parameter.util.ValueListItemUtil;

/**
 * A value-list item holding a BigInt value, made from CommenValueListItem's class template.
 */
public class IntegerValueListItem extends DbBigInt implements EvalueatedValueListItem {
	private CommenValueListItem  cvlt = new CommenValueListItem();
	public IntegerValueListItem(DbColDesc colDesc) {
		super(colDesc);
	}
	public boolean isExpression() {
		return cvlt.isExpression();
	}
	public String getUserInput() {
		return cvlt.getUserInput();
	}
	public String getExpressionName() {
		return cvlt.getExpressionName();
	}
	public Date getSelectedDate() {
		return cvlt.getSelectedDate();
	}
	public void setUserInput(String userInput,  boolean isExpression, String expressionName, Date selectedDate) {
		cvlt.setUserInput(userInput,  isExpression, expressionName, selectedDate);
	}

	public Object clone(){
		// Builds the copy from the same column description and copies the value with set. It then
		// clones the input holder so the copy does not reuse this item's holder.
		IntegerValueListItem ret = new IntegerValueListItem(this.getColDesc());
		ret.set(this);
		ret.cvlt = (CommenValueListItem) cvlt.clone();
		return ret;
	}

	public boolean equals(DbValue input){
		DbValue item = input;
		if(null == item) return false;
		// A raw value is converted by ValueListItemUtil first. If the result is not an
		// IntegerValueListItem the answer is false; otherwise both the value and the input holder
		// must match.
		if(!(item instanceof EvalueatedValueListItem)){
			item = (DbValue) ValueListItemUtil.toValueListItem(item);
		}
		if(!(item instanceof IntegerValueListItem)){
			return false;
		}
		boolean equal = super.equals(item);
		if(!equal) return false;
		equal = equal && cvlt.equals(((IntegerValueListItem)item).cvlt);
		return equal;
	}
}
