package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;

/**
 * What a catalog formula is parsed against: the names of its database (its query's first), as
 * database fields, other formulas and parameters, and the fields of its tables and views ("field"
 * or "table.field"); a catalog has no measures or shared globals.
 */
final class CatalogFormulaContainer implements FormulaContainer {
	private final JetUDatabase database;
	private final String queryName;
	private final ParserOption option = new ParserOption();
	private final VarsTable globals = new VarsTable();
	private final Hashtable formulas = new Hashtable();

	CatalogFormulaContainer(JetUDatabase database, String queryName) {
		this.database = database;
		this.queryName = queryName;
	}

	private JetUResourceEntity resolve(String name) {
		JetUResourceEntity r = database == null ? null : database.getResourceByName(queryName, name);
		return r != null || database == null ? r : tableField(name);
	}

	/** A field of a table or view of the database, named "field" or "table.field", or null. */
	private JetUResourceEntity tableField(String name) {
		int dot = name.lastIndexOf('.');
		Vector connections = database.getConnections();
		for (int i = 0; i < connections.size(); i++) {
			Vector tables = ((JetUConnection) connections.elementAt(i)).childrenOf(JetUTableView.class);
			for (int j = 0; j < tables.size(); j++) {
				JetUTableView t = (JetUTableView) tables.elementAt(j);
				JetUResourceEntity f = dot < 0 || t.getResourceName().equalsIgnoreCase(name.substring(0, dot))
						? t.childByName(JetUField.class, name.substring(dot + 1)) : null;
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public ParserOption getParserOption() {
		return option;
	}

	public Hashtable getGlobalVarContainer() {
		return new Hashtable();
	}

	public VarsTable getGVarTable() {
		return globals;
	}

	/** The report formula of the catalog formula of this name, made once per container. */
	public JetRptFormula getFormula(String name) {
		JetUResourceEntity r = resolve(name);
		if (!(r instanceof JetUFormula))
			return null;
		String key = name.toUpperCase();
		JetRptFormula f = (JetRptFormula) formulas.get(key);
		if (f == null) {
			f = new JetRptFormula(r.getResourceName(), ((JetUFormula) r).getExpression(), this);
			formulas.put(key, f);
		}
		return f;
	}

	public SymbolInfo getParameterType(String name) {
		JetUResourceEntity r = resolve(name);
		return r instanceof JetUParameter ? ((JetUParameter) r).getInfo() : null;
	}

	public SymbolInfo getMeasure(String name) {
		return null;
	}

	public DbColDesc getDbSQLType(String name) {
		JetUResourceEntity r = resolve(name);
		return r instanceof JetUDBField ? r.getColDesc() : null;
	}
}
