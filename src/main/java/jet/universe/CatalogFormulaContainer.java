package jet.universe;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;

/**
 * What a catalog formula is parsed against: the names of its database (its query's first), as
 * database fields, other formulas and parameters; a catalog has no measures or shared globals.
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
		return database == null ? null : database.getResourceByName(queryName, name);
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
