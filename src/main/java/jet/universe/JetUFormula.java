package jet.universe;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaInfo;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;

/**
 * A catalog formula. The names it refers to are written @name or @"name"; each resolves, through
 * the formula's query or database, to a database field, another formula or summary, or a
 * parameter.
 */
public class JetUFormula extends JetUResourceEntity implements JetUFormulaInterface {

	public JetString formula = new JetString(this, "Formula");

	private transient JetRptFormula rptFormula;

	public JetUFormula(String name, String expression) {
		super(name);
		formula.set(expression);
	}

	public String getExpression() {
		return formula.get();
	}

	/**
	 * A new report formula with this formula's name, expression and parse result (formulainfo,
	 * once parsed); the caller gives it its container.
	 */
	public JetRptFormula createNewJetRptFmlInstance() {
		JetRptFormula f = new JetRptFormula(getResourceName(), getExpression(), null);
		f.formulainfo = formulainfo;
		return f;
	}

	/** The report formula of this catalog formula, made on first use. */
	public JetRptFormula getRptFormula() {
		if (rptFormula == null)
			rptFormula = createNewJetRptFmlInstance();
		return rptFormula;
	}

	/** The names the formula uses, sorted into database fields, formulas and parameters. */
	public FormulaInfo getFormulaInfo() {
		return infoOf(this, referencedNames(getExpression()));
	}

	static FormulaInfo infoOf(JetUResourceEntity r, Vector names) {
		FormulaInfo info = new FormulaInfo();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity ref = resolve(r, name);
			if (ref instanceof JetUDBField)
				info.addRefDbField(name);
			else if (ref instanceof JetUFormulaInterface)
				info.addRefFormula(name);
			else if (ref instanceof JetUParameter)
				info.addRefParameter(name);
		}
		return info;
	}

	/**
	 * True when the formula can be summarized per group: it uses no summary, directly or through
	 * the formulas it uses.
	 */
	public boolean canSummary() {
		return canSummary(this, new Vector());
	}

	private static boolean canSummary(JetUResourceEntity r, Vector seen) {
		if (r instanceof JetUSummary)
			return false;
		if (!(r instanceof JetUFormula) || seen.contains(r))
			return true;
		seen.addElement(r);
		Vector names = referencedNames(((JetUFormula) r).getExpression());
		for (int i = 0; i < names.size(); i++)
			if (!canSummary(resolve(r, (String) names.elementAt(i)), seen))
				return false;
		return true;
	}

	/** Names of the database fields the formula uses directly. */
	public Vector getRefDbFld() {
		return refsOf(JetUDBField.class);
	}

	/** Names of the formulas and summaries the formula uses. */
	public Vector getRefFormuFld() {
		return refsOf(JetUFormulaInterface.class);
	}

	/** Names of the parameters the formula uses. */
	public Vector getRefParamFld() {
		return refsOf(JetUParameter.class);
	}

	/** Names of every database field used, directly or through the formulas it uses. */
	public List getRefAllDbFld() {
		List all = new ArrayList();
		collectDbFields(this, all, new Vector());
		return all;
	}

	private static void collectDbFields(JetUResourceEntity r, List all, Vector seen) {
		if (seen.contains(r))
			return;
		seen.addElement(r);
		Vector names = referencedNames(r instanceof JetUFormulaInterface ? ((JetUFormulaInterface) r).getExpression() : null);
		for (int i = 0; i < names.size(); i++) {
			JetUResourceEntity ref = resolve(r, (String) names.elementAt(i));
			if (ref instanceof JetUDBField) {
				if (!all.contains(names.elementAt(i)))
					all.add(names.elementAt(i));
			} else if (ref instanceof JetUFormulaInterface)
				collectDbFields(ref, all, seen);
		}
	}

	private Vector refsOf(Class type) {
		Vector names = referencedNames(getExpression()), ret = new Vector();
		for (int i = 0; i < names.size(); i++)
			if (type.isInstance(resolve(this, (String) names.elementAt(i))) && !ret.contains(names.elementAt(i)))
				ret.addElement(names.elementAt(i));
		return ret;
	}

	/** A name used by r: looked up in r's query first, then in its database. */
	static JetUResourceEntity resolve(JetUResourceEntity r, String name) {
		JetUDatabase db = r.getDatabase();
		String query = r.getParent() instanceof JetUQueriable ? ((JetUQueriable) r.getParent()).getResourceName() : null;
		return db == null ? null : db.getResourceByName(query, name);
	}

	/**
	 * The groups the expression's summary calls are taken over: every argument after the first
	 * of a call, a group's name (written @name or @"name") or a group level number.
	 */
	public Vector getGroupByVector() {
		Vector v = new Vector();
		String expr = getExpression();
		if (expr == null)
			return v;
		Vector open = new Vector(); // per open call: the start of its current argument, its index
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (c == '"' || c == '\'') {
				int end = expr.indexOf(c, i + 1);
				i = end < 0 ? expr.length() : end;
			} else if (c == '(') {
				open.addElement(new int[] { i + 1, 0 });
			} else if ((c == ',' || c == ')') && !open.isEmpty()) {
				int[] arg = (int[]) open.lastElement();
				if (arg[1] > 0) {
					String a = expr.substring(arg[0], i).trim();
					Vector names = referencedNames(a);
					if (names.size() == 1 && a.startsWith("@"))
						v.addElement(names.elementAt(0));
					else if (a.matches("-?\\d+"))
						v.addElement(a);
				}
				arg[0] = i + 1;
				arg[1]++;
				if (c == ')')
					open.removeElementAt(open.size() - 1);
			}
		}
		return v;
	}

	/** The names written @name or @"name" in an expression, outside string literals. */
	static Vector referencedNames(String expr) {
		Vector v = new Vector();
		if (expr == null)
			return v;
		int n = expr.length();
		for (int i = 0; i < n; i++) {
			char c = expr.charAt(i);
			if (c == '"' || c == '\'') {
				int end = expr.indexOf(c, i + 1);
				i = end < 0 ? n : end;
			} else if (c == '@' && i + 1 < n) {
				int start = i + 1, end;
				if (expr.charAt(start) == '"') {
					end = expr.indexOf('"', start + 1);
					if (end < 0)
						break;
					v.addElement(expr.substring(start + 1, end));
				} else {
					end = start;
					while (end < n && (Character.isLetterOrDigit(expr.charAt(end)) || expr.charAt(end) == '_' || expr.charAt(end) == '.'))
						end++;
					if (end > start)
						v.addElement(expr.substring(start, end));
					end--;
				}
				i = end;
			}
		}
		return v;
	}

	/** The result of the last parse by getSqlWhere (the formula's type and references); null before. */
	public transient FormulaInfo formulainfo;

	/**
	 * Parses the formula against its database and gives its condition tree for SQL, null when
	 * the formula has parts SQL cannot express; the parse result is kept in formulainfo.
	 *
	 * @throws FormulaSyntaxErrorException when the formula does not parse
	 */
	public SqlwNode getSqlWhere() throws FormulaSyntaxErrorException {
		String query = getParent() instanceof JetUQueriable ? ((JetUQueriable) getParent()).getResourceName() : null;
		JetRptFormula f = new JetRptFormula(getResourceName(), getExpression(), new CatalogFormulaContainer(getDatabase(), query));
		f.parseFormula(new FormulatoJava("fmlwhere", "jet.formula.JavaFormula"));
		formulainfo = f.formulainfo;
		return formulainfo == null ? null : formulainfo.root;
	}

	/** True when the formula uses no database field, directly or through the formulas it uses. */
	public boolean isConstant() {
		return getRefAllDbFld().isEmpty();
	}
}
