package jet.universe.psql;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import toolkit.db.PsqlSelColumn;

/**
 * The stored form of a select column of a table: its names, its table (by position and by name)
 * and the conditions set on it.
 */
public class JetPsqlSelColumn extends JetObject {
	public JetString name = new JetString(this, "Name");
	public JetString mappingName = new JetString(this, "MappingName");
	public JetString superMappingName = new JetString(this, "SuperMappingName");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString tableCorrName = new JetString(this, "TableCorrName");
	public JetNumber tableIndex = new JetNumber(this, "TableIndex");
	public JetVector conditions = new JetVector(this, "Conditions");

	public JetPsqlSelColumn() {
	}

	public JetPsqlSelColumn(PsqlSelColumn c) {
		name.set(c.getName());
		mappingName.set(c.getMappingName());
		superMappingName.set(c.getSuperMappingName());
		tableName.set(c.table != null ? c.table.getMappingName() : c.getTableName());
		qlf.set(c.getQualifier());
		owner.set(c.getOwner());
		tableCorrName.set(c.getTableCorrName());
		tableIndex.setInt(c.tableIndex);
		conditions.set(c.getConditionsVector());
	}

	/** The column, bound to its table when the query is resolved (table names are mapping names from version 1). */
	public PsqlSelColumn makePsqlSelColumn(int ver) {
		PsqlSelColumn c = new PsqlSelColumn();
		c.setName(name.get());
		c.setMappingName(mappingName.get());
		c.setSuperMappingName(superMappingName.get());
		c.sTableName = tableName.get();
		c.qualifier = qlf.get();
		c.owner = owner.get();
		String corr = tableCorrName.get();
		c.tableCorrName = corr == null || corr.length() == 0 ? null : corr;
		c.tableIndex = tableIndex.get();
		c.vConditions.addAll(conditions.get());
		return c;
	}
}
