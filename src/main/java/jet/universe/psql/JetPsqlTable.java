/*
 * Copies a PsqlTable's name, mapping name, qualifier, owner, connection and correlation name into
 * named string properties. makePsqlTable then builds a new PsqlTable back from those same six
 * values.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;
import toolkit.db.PsqlTable;

/** The stored form of a query table. */
public class JetPsqlTable extends JetObject {
	public JetString name = new JetString(this, "Name");
	public JetString mappingName = new JetString(this, "MappingName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString connection = new JetString(this, "Connection");
	public JetString corrName = new JetString(this, "CorrName");

	public JetPsqlTable() {
	}

	public JetPsqlTable(PsqlTable t) {
		name.set(t.getName());
		mappingName.set(t.getMappingName());
		qlf.set(t.getQualifier());
		owner.set(t.getOwner());
		connection.set(t.getConnection());
		corrName.set(t.getCorrelationName());
	}

	/** The table; its columns come when the query is resolved against its connection. */
	public PsqlTable makePsqlTable(int ver) {
		PsqlTable t = new PsqlTable(name.get(), mappingName.get());
		t.qualifier = qlf.get();
		t.owner = owner.get();
		t.connection = connection.get();
		String c = corrName.get();
		// An empty stored correlation name becomes null, so a table saved with no alias, or an
		// empty one, comes back with no alias rather than an empty one.
		t.setCorrelationName(c == null || c.length() == 0 ? null : c);
		return t;
	}
}
