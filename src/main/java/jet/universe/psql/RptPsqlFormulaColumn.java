package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUFormula;
import toolkit.db.PsqlSelColumn;

/**
 * A select column computed by a catalog formula: a computed column named (and mapped) by the
 * formula's resource name.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn {
	private JetUFormula formula;

	public RptPsqlFormulaColumn() {
		setCompCol(true);
	}

	public RptPsqlFormulaColumn(JetUFormula formula) {
		this();
		setUFormulaEntity(formula);
		setName(formula.getResourceName());
		setMappingName(formula.getResourceName());
	}

	public JetUFormula getUFormulaEntity() {
		return formula;
	}

	public void setUFormulaEntity(JetUFormula formula) {
		this.formula = formula;
	}

	/** A copy bound to the tables given, keeping the formula. */
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector tables) {
		RptPsqlFormulaColumn c = (RptPsqlFormulaColumn) getCopy(tables);
		c.formula = formula;
		return c;
	}

	protected PsqlSelColumn copyShell() {
		return new RptPsqlFormulaColumn();
	}
}
