package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import toolkit.db.PsqlQuery;

/**
 * The stored form of a search condition group: the text of conditions that are joined by AND
 * (the groups of a query are joined by OR).
 */
public class JetSCGroup extends JetObject {
	public JetVector conditions = new JetVector(this, "Conditions");

	public JetSCGroup() {
	}

	/** A group of the given expressions, kept as their text. */
	public JetSCGroup(Vector expressions) throws ConditionException {
		Vector texts = new Vector();
		for (int i = 0; i < expressions.size(); i++)
			texts.addElement(PsqlQuery.conditionText((IExpression) expressions.elementAt(i)));
		conditions.set(texts);
	}

	/** The conditions as unchecked expressions holding their text. */
	public Vector getGroup() {
		Vector group = new Vector();
		Vector texts = conditions.get();
		try {
			IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
			for (int i = 0; i < texts.size(); i++)
				group.addElement(f.createUnCheckedVariableExpression((String) texts.elementAt(i), false));
		} catch (ConditionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return group;
	}
}
