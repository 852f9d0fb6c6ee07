package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Several generated formula classes seen as one: the data source's and the data set's, in the
 * order they were added. The current record and the parameters go to all of them; a formula runs
 * in the first one that has it. With none added it is a plain JavaFormula.
 * (Waits for the service area's ExecutableJavaFormula, assumed a JavaFormula.)
 */
public class JavaFormulaContainer extends JavaFormula {
	private final Vector formulas = new Vector();

	public void addJavaFormula(ExecutableJavaFormula jf) {
		if (jf != null)
			formulas.add(jf);
	}

	public void setRecord(Record record) {
		super.setRecord(record);
		for (Object f : formulas)
			((JavaFormula) f).setRecord(record);
	}

	public void setParameters(Hashtable parameters) {
		super.setParameters(parameters);
		for (Object f : formulas)
			((JavaFormula) f).setParameters(parameters);
	}

	/**
	 * Runs the formula in the first added class that has a method for it.
	 *
	 * @throws Exception when none has it, or what the formula threw
	 */
	public DbValue exec(String formulaName) throws Exception {
		for (Object f : formulas) {
			JavaFormula jf = (JavaFormula) f;
			try {
				jf.getClass().getMethod(methodName(formulaName));
			} catch (NoSuchMethodException e) {
				continue;
			}
			return jf.exec(formulaName);
		}
		return super.exec(formulaName);
	}
}
