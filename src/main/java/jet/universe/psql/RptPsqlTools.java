package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Helpers of RptPsqlQuery between catalog objects and the SQL model.
 */
public class RptPsqlTools {

	/** The catalog table or view as a query table, with its fields as columns. */
	public static PsqlTable UTableToPsqlTable(JetUTableView table, boolean showMappingName) {
		PsqlTable t = new PsqlTable(table.getTableName(), table.getResourceName());
		t.qualifier = table.getQualifier();
		t.owner = table.getOwner();
		t.setShowMappingName(showMappingName);
		t.setDataObj(table.getConnection());
		Vector fields = table.getFields();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			JetUField f = (JetUField) fields.elementAt(i);
			PsqlColumn c = new PsqlColumn(f.getFldName(), f.getSqlType(), null, f.getPrecision(), f.getPrecision(),
					f.getScale(), 10, f.getNullable(), null, f.getArray());
			c.setMappingName(f.getResourceName());
			c.setShowMappingName(showMappingName);
			t.addPsqlColumn(c);
		}
		return t;
	}

	/** The formula column of cols computing this formula, or null. */
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector cols, JetUFormula formula) {
		for (int i = 0; cols != null && i < cols.size(); i++) {
			Object c = cols.elementAt(i);
			if (c instanceof RptPsqlFormulaColumn && (((RptPsqlFormulaColumn) c).getUFormulaEntity() == formula
					|| ((PsqlSelColumn) c).getMappingName().equalsIgnoreCase(formula.getResourceName())))
				return (RptPsqlFormulaColumn) c;
		}
		return null;
	}

	/** The tables (JetUTableView) of the database fields the formula uses, directly or through formulas, once each. */
	public static Vector getRefTablesOfFormula(JetUUniverse universe, JetUFormula formula) {
		Vector names = new Vector(), tables = new Vector();
		getColumnsOfFormula(universe, formula, names);
		JetUDatabase db = formula.getDatabase();
		for (int i = 0; db != null && i < names.size(); i++) {
			JetUResourceEntity r = db.getResourceByName((String) names.elementAt(i));
			if (r instanceof JetUField) {
				JetUTableView t = ((JetUField) r).getTable();
				if (t != null && !tables.contains(t))
					tables.addElement(t);
			}
		}
		return tables;
	}

	/** Adds to out the names of the database fields the formula uses, directly or through formulas. */
	public static void getColumnsOfFormula(JetUUniverse universe, JetUFormula formula, Vector out) {
		if (formula == null)
			return;
		java.util.List all = formula.getRefAllDbFld();
		for (int i = 0; i < all.size(); i++)
			if (!out.contains(all.get(i)))
				out.addElement(all.get(i));
	}
}
