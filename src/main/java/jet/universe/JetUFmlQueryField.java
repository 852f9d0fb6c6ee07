package jet.universe;

/**
 * A query field computed by a catalog formula.
 */
public class JetUFmlQueryField extends JetUQueryField {

	private JetUFormula formula;

	public JetUFmlQueryField(String name, JetUFormula formula) {
		super(name);
		this.formula = formula;
	}

	public JetUFormula getFormula() {
		return formula;
	}
}
