package jet.formula.syntaxtree;

import jet.formula.DataTypeDef;

/**
 * Converts an expression to a data type (a DataTypeDef code).
 */
public class TypeCastExpression extends Expression {
	private int dataType;
	private Expression expression;

	public TypeCastExpression(int dataType, Expression expression) {
		this.dataType = dataType;
		this.expression = expression;
	}

	public int getDataType() {
		return dataType;
	}

	public String toString() {
		return "((" + DataTypeDef.toString(dataType) + ") " + expression + ")";
	}
}
