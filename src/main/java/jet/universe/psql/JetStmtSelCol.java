/*
 * Stores a computed PsqlSelColumn's name, mapping name, expression, qualifier, owner and
 * conditions as named properties. makeCompCol builds a new computed column from them, and
 * JetRptPsqlQuery uses this class for columns whose isCompCol is true.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import toolkit.db.PsqlSelColumn;

/**
 * The stored form of a computed select column: a SQL expression, or (with no expression) a
 * catalog formula named by the column's name.
 */
public class JetStmtSelCol extends JetObject {
	public JetString name = new JetString(this, "Name");
	public JetString mappingName = new JetString(this, "MappingName");
	public JetString expression = new JetString(this, "Expression");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetVector conditions = new JetVector(this, "Conditions");

	public JetStmtSelCol() {
	}

	public JetStmtSelCol(PsqlSelColumn c) {
		name.set(c.getName());
		mappingName.set(c.getMappingName());
		expression.set(c.getExpressionOfCompCol());
		qlf.set(c.getQualifier());
		owner.set(c.getOwner());
		conditions.set(c.getConditionsVector());
	}

	public PsqlSelColumn makeCompCol() {
		PsqlSelColumn c = new PsqlSelColumn();
		c.setName(name.get());
		c.setMappingName(mappingName.get());
		c.setCompCol(true);
		String e = expression.get();
		// An empty stored expression is set as null, not as an empty string, so the rebuilt column
		// has no expression.
		c.setExpressionOfCompCol(e == null || e.length() == 0 ? null : e);
		c.qualifier = qlf.get();
		c.owner = owner.get();
		c.vConditions.addAll(conditions.get());
		return c;
	}
}
