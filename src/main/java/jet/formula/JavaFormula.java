package jet.formula;

import java.lang.reflect.InvocationTargetException;
import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.connect.DbValue;

/**
 * Base of the classes that FormulatoJava generates from formulas: one method per formula, named
 * after it. It holds what a formula reads while it runs: the current record, the aggregation
 * object, the report parameters (upper-case name to value), the formula being executed, the
 * system variables and the security context of the running thread.
 */
public class JavaFormula implements ExecutableJavaFormula {
	protected Record record;
	protected Object aggObject;
	protected Hashtable parameters = new Hashtable();
	protected JetRptFormula currentFormula;
	private final ThreadLocal securityContext = new ThreadLocal();
	private final DbChar userName = text(null);
	private final DbChar reportName = text(null);
	private final DbChar localLanguage = text(null);

	private static DbChar text(String s) {
		DbChar c = (DbChar) DbValue.makeDbValue(new DbColDesc(null, Types.VARCHAR, 0, 0, 1));
		if (s != null) {
			c.setValue(s);
		}
		return c;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public Record getRecord() {
		return record;
	}

	public void setAggObject(Object aggObject) {
		this.aggObject = aggObject;
	}

	public Object getAggObject() {
		return aggObject;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters == null ? new Hashtable() : parameters;
	}

	/**
	 * The value of a report parameter, or null.
	 */
	public DbValue getParameter(String name) {
		return (DbValue) parameters.get(name.toUpperCase());
	}

	public void setCurrentExecutingFormula(JetRptFormula formula) {
		currentFormula = formula;
	}

	public JetRptFormula getCurrentExecutingFormula() {
		return currentFormula;
	}

	/**
	 * The security context of the thread running the formulas.
	 */
	public ThreadLocal getSecurityContext() {
		return securityContext;
	}

	/** The system variable USERNAME; callers set it. */
	public DbChar __sys__USERNAME() {
		return userName;
	}

	public void REPORT_NAME(String name) {
		reportName.setValue(name);
	}

	/** The system variable REPORT_NAME. */
	public DbChar __sys__REPORT_NAME() {
		return reportName;
	}

	public void LOCAL_LANGUAGE(String language) {
		localLanguage.setValue(language);
	}

	/** The system variable LOCAL_LANGUAGE. */
	public DbChar __sys__LOCAL_LANGUAGE() {
		return localLanguage;
	}

	/**
	 * Runs the method generated for a formula and returns its value.
	 *
	 * @throws Exception when this class has no method for the formula, or what the formula threw
	 */
	public DbValue exec(String formulaName) throws Exception {
		try {
			return (DbValue) getClass().getMethod(formulaName.toUpperCase()).invoke(this);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			throw t instanceof Exception ? (Exception) t : e;
		}
	}
}
