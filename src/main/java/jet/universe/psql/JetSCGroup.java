package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.core.queryengine.RawDataQueryTools;

/**
 * The stored form of a search condition group: conditions, as expressions write them, that are
 * joined by AND (the groups of a query are joined by OR).
 */
public class JetSCGroup extends JetObject {
	public JetVector conditions = new JetVector(this, "Conditions");

	public JetSCGroup() {
	}

	/** A group of the given expressions. */
	public JetSCGroup(Vector expressions) throws ConditionException {
		Vector texts = new Vector();
		for (int i = 0; i < expressions.size(); i++)
			texts.addElement(((IExpression) expressions.elementAt(i)).toExpString());
		conditions.set(texts);
	}

	/** The conditions as expressions; a text that is no condition is left out. */
	public Vector getGroup() {
		Vector group = new Vector();
		Vector texts = conditions.get();
		for (int i = 0; i < texts.size(); i++) {
			try {
				group.addElement(RawDataQueryTools.getExpresion((String) texts.elementAt(i), null, null));
			} catch (DSException e) {
				// not a condition: the group keeps the others
			}
		}
		return group;
	}
}
