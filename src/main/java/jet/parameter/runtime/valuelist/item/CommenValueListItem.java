package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is to share the common functions of the value list items
 *
 */
public class CommenValueListItem implements EvalueatedValueListItem {
	
	/**
	 * Defaults describe a plain value that is not an expression until setUserInput is called.
	 */
	private boolean expression = false;
	private String userInput = null;
	private String expressionName = null;
	private Date selectedDate = null; 
	
	/**
	 * @return whether the selected item is an expression
	 */
	public boolean isExpression(){
		return expression;
	}
	
	/**
	 * @return the input of user
	 */
	public String getUserInput(){
		return userInput;
	}
	
	/**
	 * set the user input
	 * @param userInput the use enter string
	 * @param isExpression whether it is an expression
	 * @param expName the name of the expression
	 * @param date the selected datetime
	 */
	public void setUserInput(String userInput, boolean isExpression, String expName, Date date){
		this.userInput = userInput;
		this.expression = isExpression;
		this.expressionName = expName;
		this.selectedDate = date;
	}
	
	 /**
	  * @return Returns a cloned copy of this Object.
	  */
	public Object clone(){
		CommenValueListItem ret = new CommenValueListItem();
		ret.setUserInput(userInput, expression, expressionName, selectedDate);		
		return ret;
	}
	/**
	 * @return the name of the expression
	 */
	public String getExpressionName(){
		return this.expressionName;
	}
	 
	/**
     *  check if the valuelist item is the same. 
	 */
	public boolean equals(CommenValueListItem item){
		if(null == item) return false;
		boolean equal = item.expression == this.expression;
		if(!equal) return false;
		// Past this point each field is compared only when the argument's value is not null.
		// Strings are compared ignoring case.
		if(!this.expression) return true; // both are not expressions
		if(null != item.selectedDate)
			equal = equal && item.selectedDate.equals(this.selectedDate);
		if(null != item.userInput)
			equal = equal && (item.userInput.equalsIgnoreCase(this.userInput));
		if(null != item.expressionName)
			equal = equal && (item.expressionName.equalsIgnoreCase(this.expressionName));
		return equal;
	}
	
	/**
	 * @return the selected datetime of the parameter
	 */
	public Date getSelectedDate(){
		return selectedDate;
	}
	
	/**
	 * Maps each value list item class name to the Db type name it pairs with.
	 */
	private static final  Hashtable typeMapping = new Hashtable();
	/**
	 * Subset of the typeMapping keys whose items hold numbers.
	 */
	private static final  Vector numericTypes = new Vector();
	// source template for the generated value list item classes
	private static String classTemplate;
	
	static{
		classTemplate = "";
		typeMapping.put("BooleanValueListItem","DbBit");
		typeMapping.put("CurrencyValueListItem","DbDecimal");
		typeMapping.put("DatetimeValueListItem","DbTimestamp");
		typeMapping.put("DateValueListItem","DbDate");
		typeMapping.put("IntegerValueListItem","DbBigInt");
		typeMapping.put("NumberValueListItem","DbDouble");
		typeMapping.put("StringValueListItem","DbChar");
		typeMapping.put("TimeValueListItem","DbTime");
		
		numericTypes.add("CurrencyValueListItem");
		numericTypes.add("IntegerValueListItem");
		numericTypes.add("NumberValueListItem");
		
		// ClassName, SuperClass and SpecialClass are placeholders in this source text. The
		// generated class delegates expression state to an inner CommenValueListItem. Its clone
		// copies the parent state with set, then clones that inner item. Its equals first converts
		// an item that is not evaluated via ValueListItemUtil.
		classTemplate = "package jet.parameter.runtime.valuelist.item;\nimport java.util.*;\nimport jet.connect.*;\nimport jet.parameter.util.ValueListItemUtil;\n\npublic class ClassName extends SuperClass implements EvalueatedValueListItem {\n\tprivate CommenValueListItem  cvlt = new CommenValueListItem();\n\tpublic ClassName(DbColDesc colDesc) {\n\t\tsuper(colDesc);\n\t}\n\tpublic boolean isExpression() {\n\t\treturn cvlt.isExpression();\n\t}\n\tpublic String getUserInput() {\n\t\treturn cvlt.getUserInput();\n\t}\n\tpublic String getExpressionName() {\n\t\treturn cvlt.getExpressionName();\n\t}\n\tpublic Date getSelectedDate() {\n\t\treturn cvlt.getSelectedDate();\n \t}\n\tpublic void setUserInput(String userInput,  boolean isExpression, String expressionName, Date selectedDate) {\n\t\tcvlt.setUserInput(userInput,  isExpression, expressionName, selectedDate);\n\t}\n\n\tpublic Object clone(){\n\t\tClassName ret = new ClassName(this.getColDesc());\n\t\tret.set(this);\n\t\tret.cvlt = (CommenValueListItem) cvlt.clone();\n\t\treturn ret;\n\t}\n\n\tpublic boolean equals(SpecialClass input){\n\t\tSpecialClass item = input;\n\t\tif(null == item) return false;\n\t\tif(!(item instanceof EvalueatedValueListItem)){\n\t\t\titem = (SpecialClass) ValueListItemUtil.toValueListItem(item);\n\t\t}\n\t\tif(!(item instanceof ClassName)){\n\t\t\treturn false;\n\t\t}\n\t\tboolean equal = super.equals(item);\n\t\tif(!equal) return false;\n\t\tequal = equal && cvlt.equals(((ClassName)item).cvlt);\n\t\treturn equal;\n\t}\n}";
	}
}
