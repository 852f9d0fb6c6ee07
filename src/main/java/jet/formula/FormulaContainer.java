package jet.formula;

import java.util.Hashtable;

import jet.connect.DbColDesc;

/**
 * What a formula is parsed against: the container (a report's data source, a component) that
 * holds it, its sibling formulas, the global variables they share, and the db fields, parameters
 * and measures a formula may refer to by name.
 */
public interface FormulaContainer
{
	/** How the formulas of the container are parsed (for instance whether globals are allowed). */
	ParserOption getParserOption();

	/** A table the variable lists of a formula keep their global variables in. */
	Hashtable getGlobalVarContainer();

	/** The global variables the formulas of the container share (name to GSymbolInfo). */
	VarsTable getGVarTable();

	/** The formula of the name in the container, null when there is none. */
	JetRptFormula getFormula(String name);

	/** The symbol of the parameter of the name, null when there is none. */
	SymbolInfo getParameterType(String name);

	/** The symbol of the measure of the name. */
	SymbolInfo getMeasure(String name);

	/** The column of the db field of the name, null when there is none. */
	DbColDesc getDbSQLType(String name);
}
