package jet.dataengine8.core.queryengine.transform;

import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.IExpression;

/**
 * The columns of a query's rows: those the database gives, the formulas computed for each row,
 * and the where formula (a formula column with the condition a row must meet to be kept).
 */
public class AttributeContainer {
	private final Vector attributes = new Vector();
	private final Vector functions = new Vector();
	private JAttribute whereFormula;
	private IExpression whereFormulaExpression;

	/** Adds a column the database gives. */
	public void addAttribute(JAttribute attribute) {
		attributes.addElement(attribute);
	}

	/** Adds a formula column computed for each row. */
	public void addFunction(JAttribute function) {
		functions.addElement(function);
	}

	/** Sets the where formula's column and the condition on it that keeps a row (a tuple expression). */
	public void setWhereFormula(JAttribute whereFormula, IExpression expression) {
		this.whereFormula = whereFormula;
		this.whereFormulaExpression = expression;
	}

	/** @return the database columns, then the formula columns, then the where formula's column */
	public JAttribute[] getAllElements() {
		Vector all = new Vector(attributes);
		all.addAll(functions);
		if (whereFormula != null)
			all.addElement(whereFormula);
		JAttribute[] ret = new JAttribute[all.size()];
		all.copyInto(ret);
		return ret;
	}

	/** @return the database columns */
	public JAttribute[] getAttributes() {
		JAttribute[] ret = new JAttribute[attributes.size()];
		attributes.copyInto(ret);
		return ret;
	}

	/** @return the formula columns other than the where formula */
	public JAttribute[] getAllFunctionsExceptWhereFormula() {
		JAttribute[] ret = new JAttribute[functions.size()];
		functions.copyInto(ret);
		return ret;
	}

	/** @return the where formula's column, null when there is none */
	public JAttribute getWhereFormula() {
		return whereFormula;
	}

	public IExpression getWhereFormulaExpression() {
		return whereFormulaExpression;
	}
}
