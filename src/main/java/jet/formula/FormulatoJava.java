package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;

/**
 * The code generator of the formula parser: turns the parser's symbols into Java code. Each
 * formula becomes one method of a class extending JavaFormula; the method's statements are the
 * lines the parser collects. Values are DbValue objects; operators become calls of the runtime
 * class's helpers (add, lt, isTrue, ...). Temporaries, and the referenced fields, formulas and
 * parameters, are local variables of the formula's method named by data type and slot (t5_0 is
 * the first string slot), so a formula that runs another keeps its own; maxtmpcnt keeps how many
 * each type needs. Global variables are fields of the class. An operation on an operand that
 * failed (null) yields null without a further error.
 */
public class FormulatoJava {
	/** Sub-range kinds of an array subscript: a to b, a _to b, a to_ b, a _to_ b. */
	public static final int RANGETO = 0;
	public static final int RANGE_TO = 1;
	public static final int RANGETO_ = 2;
	public static final int RANGE_TO_ = 3;
	/** One-sided sub-range kinds: upfrom b, upfrom_ b, upto b, upto_ b. */
	public static final int RANGEUPFROM = 4;
	public static final int RANGEUPFROM_ = 5;
	public static final int RANGEUPTO = 6;
	public static final int RANGEUPTO_ = 7;

	private static final String[] CLASSES = {"DbValue", "DbInteger", "DbDouble", "DbDecimal",
			"DbBit", "DbChar", "DbDate", "DbTime", "DbDateTime", "DbValue", "DbBigInt"};
	private static final String[] COMPARE = {"gt", "lt", "eq", "ne", "ge", "le"};

	/** The largest number of temporaries per data type over every formula generated. */
	public int[] maxtmpcnt = new int[32];
	/** The aggregations the formulas use; a formula refers to one by its index. */
	public Vector aggdesc = new Vector();

	private String className;
	private String superClass;
	private String formulaName;
	private int tab = 1;
	private int loopCount;
	private Hashtable codes = new Hashtable();
	private Vector codeOrder = new Vector();
	private Hashtable globalFields = new Hashtable();
	private Hashtable inits = new Hashtable();
	/** The cases of the select being generated: value symbol and the line of its closing brace. */
	private Vector cases = new Vector();
	private SymbolInfo caseValue;

	/**
	 * @param className  name of the generated class
	 * @param superClass its super class, JavaFormula when null
	 */
	public FormulatoJava(String className, String superClass) {
		this.className = className;
		this.superClass = superClass == null ? "JavaFormula" : superClass;
	}

	public void setFormulaName(String name) {
		formulaName = name;
	}

	/**
	 * Makes a formula the current one again after another formula was generated in between.
	 */
	public void restoreFormulaName(String name) {
		formulaName = name;
	}

	public int getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(int n) {
		loopCount = n;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int n) {
		tab = n;
	}

	private String indent(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append('\t');
		}
		return sb.toString();
	}

	private static String javaClass(int type) {
		return DataTypeDef.isBasic(type) || type == 0 ? CLASSES[type] : "fArray";
	}

	/**
	 * The initial value of a variable of a type: a new null value, nothing for the variance and
	 * binary types.
	 */
	private static String init(int type) {
		return type == 0 || type == 9 ? "null" : "new " + javaClass(type) + "()";
	}

	/**
	 * code, converted to a basic type other than its own type from; the value read from a field,
	 * formula or parameter (from 0) is converted to the type it was typed with.
	 */
	private static String convert(String code, int from, int to) {
		return from == to || !DataTypeDef.isBasic(to) || to == 9 ? code
				: "to" + DataTypeDef.toString(to) + "(" + code + ")";
	}

	private static Exception error(String code, Object[] args) {
		return new Exception(JResource.getMessage(code, args));
	}

	/**
	 * The Java name of a symbol's slot: t, its data type, _ and its slot index.
	 */
	public String slotName(SymbolInfo s) {
		return "t" + s.getDataType() + "_" + s.getHost();
	}

	/**
	 * The Java name of a variable: l_ for locals, g_ for globals, a call for system variables.
	 */
	public String varName(SymbolInfo var) {
		switch (var.getAttr()) {
		case 3:
			return "l_" + var.getSymName();
		case 10:
			return "__sys__" + var.getSymName() + "()";
		default:
			return "g_" + var.getSymName();
		}
	}

	/**
	 * The Java expression that reads a symbol's value.
	 */
	private String ref(SymbolInfo s) {
		switch (s.getAttr()) {
		case 1:
		case 5:
			return s.getValue();
		case 3:
		case 4:
		case 10:
			return varName(s);
		case 8:
			return s.getSymName();
		default:
			return slotName(s);
		}
	}

	private SymbolInfo expr(int type, String code, boolean isSum) {
		return new SymbolInfo(null, code, type, -1, 5, -1, isSum);
	}

	private SymbolInfo constant(int type, String code) {
		return new SymbolInfo(null, code, type, -1, 1, -1, true);
	}

	public SymbolInfo newConstant(long v) {
		return constant(1, "new DbInteger(" + v + "L)");
	}

	public SymbolInfo newConstant(double v) {
		return constant(2, "new DbDouble(" + v + ")");
	}

	public SymbolInfo newConstant(boolean v) {
		return constant(4, "new DbBit(" + v + ")");
	}

	public SymbolInfo newConstant(String v) {
		return constant(5, "new DbChar(" + literal(v) + ")");
	}

	/**
	 * A Java string literal of the text, in ASCII whatever encoding the compiler reads.
	 */
	private static String literal(String v) {
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			sb.append(c == '"' ? "\\\"" : c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\t' ? "\\t"
					: c < 32 ? String.format("\\%03o", (int) c) : c > 126 ? String.format("\\u%04x", (int) c)
					: String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	private void checkOperands(String op, SymbolInfo a, SymbolInfo b, boolean ok) throws Exception {
		if (!ok) {
			throw error("FML_OPERAND_TYPE", new Object[] {op, DataTypeDef.toString(a.getDataType()),
					b == null ? "" : DataTypeDef.toString(b.getDataType())});
		}
	}

	/**
	 * The wider of two numeric types: integer, bigint, currency, number.
	 */
	private static int widen(int a, int b) {
		int[] order = {1, 10, 3, 2};
		int ra = 0, rb = 0;
		for (int i = 0; i < order.length; i++) {
			ra = order[i] == a ? i : ra;
			rb = order[i] == b ? i : rb;
		}
		return order[Math.max(ra, rb)];
	}

	private static boolean isDateType(int t) {
		return t == 6 || t == 7 || t == 8;
	}

	private SymbolInfo binary(String fn, int type, SymbolInfo a, SymbolInfo b) {
		return expr(type, fn + "(" + ref(a) + ", " + ref(b) + ")", a.IsSum() && b.IsSum());
	}

	/**
	 * a + b: numbers, strings (concatenation), or a date or time plus a number.
	 */
	public SymbolInfo ADD(SymbolInfo a, SymbolInfo b) throws Exception {
		if (a == null || b == null) {
			return null;
		}
		int ta = a.getDataType(), tb = b.getDataType();
		if (ta == 5 && tb == 5) {
			return binary("concat", 5, a, b);
		}
		if (isDateType(ta) && DataTypeDef.isNumeric(tb)) {
			return binary("add", ta, a, b);
		}
		checkOperands("+", a, b, DataTypeDef.isNumeric(ta) && DataTypeDef.isNumeric(tb));
		return binary("add", widen(ta, tb), a, b);
	}

	/**
	 * a - b: numbers, a date or time minus a number, or the days between two dates.
	 */
	public SymbolInfo SUBTRACT(SymbolInfo a, SymbolInfo b) throws Exception {
		if (a == null || b == null) {
			return null;
		}
		int ta = a.getDataType(), tb = b.getDataType();
		if (isDateType(ta) && DataTypeDef.isNumeric(tb)) {
			return binary("sub", ta, a, b);
		}
		if (isDateType(ta) && ta == tb) {
			return binary("sub", 2, a, b);
		}
		checkOperands("-", a, b, DataTypeDef.isNumeric(ta) && DataTypeDef.isNumeric(tb));
		return binary("sub", widen(ta, tb), a, b);
	}

	private SymbolInfo numeric(String op, String fn, SymbolInfo a, SymbolInfo b, int type)
			throws Exception {
		if (a == null || b == null) {
			return null;
		}
		checkOperands(op, a, b, DataTypeDef.isNumeric(a.getDataType())
				&& DataTypeDef.isNumeric(b.getDataType()));
		return binary(fn, type < 0 ? widen(a.getDataType(), b.getDataType()) : type, a, b);
	}

	/** a * b */
	public SymbolInfo MULTIPLY(SymbolInfo a, SymbolInfo b) throws Exception {
		return numeric("*", "mul", a, b, -1);
	}

	/** a / b: a number, or currency when either operand is one. */
	public SymbolInfo DIVIDE(SymbolInfo a, SymbolInfo b) throws Exception {
		boolean cur = a != null && b != null && (a.getDataType() == 3 || b.getDataType() == 3);
		return numeric("/", "div", a, b, cur ? 3 : 2);
	}

	/** a % b */
	public SymbolInfo PERCENT(SymbolInfo a, SymbolInfo b) throws Exception {
		return numeric("%", "mod", a, b, -1);
	}

	/** a ^ b */
	public SymbolInfo Exponentiation(SymbolInfo a, SymbolInfo b) throws Exception {
		return numeric("^", "pow", a, b, 2);
	}

	/** a \ b: the integer part of a / b. */
	public SymbolInfo IntegerDivide(SymbolInfo a, SymbolInfo b) throws Exception {
		return numeric("\\", "idiv", a, b, 1);
	}

	/**
	 * A comparison: op 0 &gt;, 1 &lt;, 2 ==, 3 !=, 4 &gt;=, 5 &lt;=. Numbers compare with numbers,
	 * other values with values of their own type.
	 */
	public SymbolInfo comparison(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		if (a == null || b == null) {
			return null;
		}
		int ta = a.getDataType(), tb = b.getDataType();
		checkOperands(COMPARE[op], a, b, DataTypeDef.isBasic(ta) && (ta == tb
				|| (DataTypeDef.isNumeric(ta) && DataTypeDef.isNumeric(tb))));
		return binary(COMPARE[op], 4, a, b);
	}

	/**
	 * A logical operator: op 0 and, 1 or, 2 not (b is null).
	 */
	public SymbolInfo logical(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		if (a == null || (op != 2 && b == null)) {
			return null;
		}
		if (op == 2) {
			checkOperands("not", a, null, a.getDataType() == 4);
			return expr(4, "not(" + ref(a) + ")", a.IsSum());
		}
		checkOperands(op == 0 ? "and" : "or", a, b, a.getDataType() == 4 && b.getDataType() == 4);
		return binary(op == 0 ? "and" : "or", 4, a, b);
	}

	/**
	 * A sign: op 0 negates, 1 keeps the value.
	 */
	public SymbolInfo sign(SymbolInfo a, int op) throws Exception {
		if (a == null) {
			return null;
		}
		checkOperands(op == 0 ? "-" : "+", a, null, DataTypeDef.isNumeric(a.getDataType()));
		return op == 0 ? expr(a.getDataType(), "neg(" + ref(a) + ")", a.IsSum()) : a;
	}

	/**
	 * a in b: whether an array or range holds a value of its element type.
	 */
	public SymbolInfo IN(SymbolInfo a, SymbolInfo b) throws Exception {
		if (a == null || b == null) {
			return null;
		}
		int tb = b.getDataType();
		int e = DataTypeDef.baseType(tb);
		checkOperands("in", a, b, (DataTypeDef.isArray(tb) || DataTypeDef.isRange(tb))
				&& (e == 0 || e == a.getDataType() || (DataTypeDef.isNumeric(e)
						&& DataTypeDef.isNumeric(a.getDataType()))));
		return binary("in", 4, a, b);
	}

	/**
	 * Converts a basic value to another basic type (binary values convert to nothing).
	 */
	public SymbolInfo cast(SymbolInfo s, int type) throws Exception {
		if (s == null) {
			return null;
		}
		int from = s.getDataType();
		if (!(DataTypeDef.isBasic(from) || from == 0) || !DataTypeDef.isBasic(type) || from == 9
				|| type == 9) {
			throw error("FML_CAST_TYPE", new Object[] {DataTypeDef.toString(from),
					DataTypeDef.toString(type)});
		}
		return expr(type, "to" + DataTypeDef.toString(type) + "(" + ref(s) + ")", s.IsSum());
	}

	/**
	 * A parenthesized expression.
	 */
	public SymbolInfo parenthesize(SymbolInfo s) {
		if (s == null || s.getAttr() != 5) {
			return s;
		}
		SymbolInfo p = (SymbolInfo) s.clone();
		p.setValue("(" + s.getValue() + ")");
		return p;
	}

	/**
	 * target = source: the returned symbol stands for the target and holds the assignment
	 * statement; its ghost -100 tells that its code is emitted with it.
	 */
	public SymbolInfo assign(SymbolInfo target, SymbolInfo src) throws Exception {
		if (target == null || src == null) {
			return null;
		}
		int tt = target.getDataType(), ts = src.getDataType();
		if (!(tt == ts || DataTypeDef.isAssignableFrom(tt, ts) || (ts == 0 && DataTypeDef.isBasic(tt))
				|| (DataTypeDef.baseType(tt) == DataTypeDef.baseType(ts) && ts == 11))) {
			throw error("FML_ASSIGN_TYPE", new Object[] {DataTypeDef.toString(ts),
					DataTypeDef.toString(tt)});
		}
		SymbolInfo r = (SymbolInfo) target.clone();
		r.setValue(ref(target) + " = " + convert(ref(src), ts, tt) + ";");
		r.setGhost(-100);
		r.setSum(src.IsSum());
		return r;
	}

	/**
	 * The Java condition of a boolean value.
	 */
	public SymbolInfo condition(SymbolInfo s) throws Exception {
		if (s.getDataType() != 4) {
			throw new Exception(JResource.getMessage("FML_CONDITION_EXP_ERR"));
		}
		return expr(4, "isTrue(" + ref(s) + ")", s.IsSum());
	}

	/**
	 * The Java text of a condition made by condition(SymbolInfo).
	 */
	public String conditionText(SymbolInfo condition) {
		return condition.getValue();
	}

	private void checkIndex(SymbolInfo a, SymbolInfo index) throws Exception {
		int ta = a.getDataType();
		if (!(DataTypeDef.isArray(ta) || DataTypeDef.isRange(ta))) {
			throw error("FML_NOT_ARRAY", new Object[] {a.getSymName(), DataTypeDef.toString(ta)});
		}
		if (index == null || !DataTypeDef.isNumeric(index.getDataType())) {
			throw error("FML_INDEX_TYPE", new Object[] {index == null ? "" : DataTypeDef.toString(
					index.getDataType())});
		}
	}

	/**
	 * The element symbol of an array access, for the pending symbols: the array symbol with its
	 * element type.
	 */
	public SymbolInfo elementSymbol(SymbolInfo a, SymbolInfo index) throws Exception {
		checkIndex(a, index);
		a.setDataType(DataTypeDef.baseType(a.getDataType()));
		return a;
	}

	/**
	 * a[index]: the element at a 1-based index.
	 */
	public SymbolInfo arrayElement(SymbolInfo a, SymbolInfo index) throws Exception {
		if (a == null || index == null) {
			return null;
		}
		checkIndex(a, index);
		int e = DataTypeDef.baseType(a.getDataType());
		return expr(e == 0 ? 5 : e, "elementAt(" + ref(a) + ", " + ref(index) + ")", a.IsSum());
	}

	/**
	 * a[lower to upper]: the elements of a sub-range of one of the RANGE kinds.
	 */
	public SymbolInfo subRange(SymbolInfo a, SymbolInfo lower, SymbolInfo upper, int kind)
			throws Exception {
		checkIndex(a, lower);
		checkIndex(a, upper);
		return expr(a.getDataType(), "subArray(" + ref(a) + ", " + ref(lower) + ", " + ref(upper)
				+ ", " + kind + ")", a.IsSum());
	}

	/**
	 * An array literal (two or more elements, or one) or a range literal (two bounds) into the
	 * temporary ret.
	 */
	public SymbolInfo arrayLiteral(SymbolInfo ret, Vector elements) throws Exception {
		int e = DataTypeDef.baseType(ret.getDataType());
		StringBuffer sb = new StringBuffer();
		boolean isSum = true;
		for (int i = 0; i < elements.size(); i++) {
			SymbolInfo s = (SymbolInfo) elements.elementAt(i);
			if (s == null || !(s.getDataType() == e || (DataTypeDef.isNumeric(e)
					&& DataTypeDef.isNumeric(s.getDataType())))) {
				throw error("FML_ELEMENT_TYPE", new Object[] {new Integer(i + 1),
						DataTypeDef.toString(e)});
			}
			sb.append(i > 0 ? ", " : "").append(ref(s));
			isSum = isSum && s.IsSum();
		}
		SymbolInfo r = (SymbolInfo) ret.clone();
		r.setValue(ref(ret) + " = " + (DataTypeDef.isRange(ret.getDataType()) ? "newRange(" + sb
				: "newArray(new DbValue[] {" + sb + "}") + ");");
		r.setSum(isSum);
		return r;
	}

	/**
	 * return value: its ghost -101 marks the value as returned.
	 */
	public SymbolInfo RETURN(SymbolInfo s) {
		SymbolInfo r = (SymbolInfo) s.clone();
		r.setValue("return " + ref(s) + ";");
		r.setGhost(-101);
		return r;
	}

	/**
	 * ret = function(arguments): a built-in function of Functions or a function of the class
	 * imported under udfName.
	 */
	public SymbolInfo FUNCTION(SymbolInfo ret, String javaName, SymbolInfo[] args, String udfName) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(ref(args[i]));
		}
		SymbolInfo r = (SymbolInfo) ret.clone();
		r.setValue(ref(ret) + " = " + (udfName.length() == 0 ? "Functions" : "udf_" + udfName) + "."
				+ javaName + "(" + sb + ");");
		return r;
	}

	/**
	 * ret = the value of the aggregation with the given index.
	 */
	public SymbolInfo aggregation(SymbolInfo ret, int aggIndex, SymbolInfo[] args) {
		SymbolInfo r = (SymbolInfo) ret.clone();
		r.setValue(ref(ret) + " = getAggValue(" + aggIndex + ");");
		r.setSum(true);
		return r;
	}

	/**
	 * Emits a symbol's code and drops the pending symbols.
	 */
	public void emitStatement(Stack pending, SymbolInfo s, Vector code) {
		if (s != null && s.getValue() != null) {
			String line = s.getValue();
			if (!(line.endsWith(";") || line.endsWith("{") || line.endsWith("}"))) {
				line += ";";
			}
			code.addElement(indent(tab) + line);
		}
		pending.removeAllElements();
	}

	public void beginIfStmt(SymbolInfo condition, Vector code) {
		code.addElement(indent(tab++) + "if (" + conditionText(condition) + ") {");
	}

	public void closeThenStmts(Vector code) {
		code.addElement(indent(--tab) + "} else {");
		tab++;
	}

	public void closeElseStmts(Vector code) {
		code.addElement(indent(--tab) + "}");
	}

	/**
	 * Inserts the assignment of a branch's value to the if statement's result at pos; without a
	 * value the result is set to null there.
	 */
	public void insertIfElseResult(SymbolInfo result, SymbolInfo value, Vector code, int pos) {
		String line = indent(tab + 1) + (value == null ? ref(result) + " = " + init(result.getDataType()) + ";"
				: ref(result) + " = " + ref(value) + ";");
		code.insertElementAt(line, Math.max(0, Math.min(pos, code.size())));
	}

	/**
	 * Where the lines that compute a condition's temporaries start at the end of code: after the
	 * last line that assigns no temporary.
	 */
	private static int conditionStart(java.util.List code) {
		int first = code.size();
		while (first > 0 && ((String) code.get(first - 1)).trim().matches("t\\d+_\\d+ = .*")) {
			first--;
		}
		return first;
	}

	/**
	 * Opens a while loop. The lines that compute the condition's temporaries move into the loop,
	 * ahead of the test, so each round (and a continue) computes the condition again.
	 */
	public void beginWhileLoopStatement(SymbolInfo condition, Vector code) {
		int first = conditionStart(code);
		Vector head = new Vector(code.subList(first, code.size()));
		code.setSize(first);
		code.addElement(indent(tab++) + "while (true) {");
		for (Object line : head) {
			code.addElement("\t" + line);
		}
		code.addElement(indent(tab) + "if (!isTrue(" + ref(condition) + ")) break;");
		loopCount++;
	}

	public void endWhileLoopStatement(Stack pending, Vector code) {
		code.addElement(indent(--tab) + "}");
		loopCount--;
		pending.removeAllElements();
	}

	public void beginLoopWhileStatement(Vector code) {
		code.addElement(indent(tab++) + "do {");
		loopCount++;
	}

	public void endLoopWhileStatement(SymbolInfo condition, Vector code) {
		code.addElement(indent(--tab) + "} while (isTrue(" + ref(condition) + "));");
		loopCount--;
	}

	/**
	 * Opens a for loop: the initial code, then the loop with its condition. The loop's update is
	 * the increment code followed by the lines at the end of the initial code that compute the
	 * condition's temporaries, so after each round (and a continue) the condition sees the new
	 * values.
	 */
	public void beginForLoopStatement(Vector init, String condition, Vector increment, Vector code) {
		code.addAll(init);
		Vector update = new Vector(increment);
		update.addAll(init.subList(conditionStart(init), init.size()));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < update.size(); i++) {
			String line = ((String) update.elementAt(i)).trim();
			sb.append(i > 0 ? ", " : "").append(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
		}
		code.addElement(indent(tab++) + "for (; " + (condition == null ? "" : condition) + "; " + sb + ") {");
		loopCount++;
	}

	/**
	 * Closes the innermost for loop.
	 */
	public void endForLoopStatement(Vector code) {
		code.addElement(indent(--tab) + "}");
		loopCount--;
	}

	public void checkBreakStatement(int loops) throws Exception {
		if (loops <= 0) {
			throw new Exception(JResource.getMessage("FML_BREAK_OUT_OF_LOOP"));
		}
	}

	public void checkContinueStatement(int loops) throws Exception {
		if (loops <= 0) {
			throw new Exception(JResource.getMessage("FML_CONTINUE_OUT_OF_LOOP"));
		}
	}

	/**
	 * A case value must be a basic value.
	 */
	public void checkCaseList(SymbolInfo value) throws Exception {
		if (value == null || !DataTypeDef.isBasic(value.getDataType())) {
			throw new Exception(JResource.getMessage("FML_CASE_VALUE"));
		}
	}

	/**
	 * A case needs a statement that yields a value.
	 */
	public void checkCaseStatement(SymbolInfo statement) throws Exception {
		if (statement == null) {
			throw new Exception(JResource.getMessage("FML_CASE_STATEMENT"));
		}
		caseValue = statement;
	}

	/**
	 * Opens a case ("case" with its condition, or "default") of a select statement, made as an
	 * if / else if chain.
	 */
	public void buildCaseStatement(String kind, SymbolInfo condition, Vector code, boolean opened) {
		if (!opened) {
			cases.removeAllElements();
		}
		String head = opened ? "else " : "";
		code.addElement(indent(tab++) + head + (kind.equals("case") ? "if (isTrue(" + ref(condition)
				+ ")) {" : "{"));
	}

	/**
	 * Closes a case. The select's value is the last case's value: when that is a temporary, each
	 * case before it also assigns its own value to it, before its closing brace.
	 */
	public void endCaseStatement(Vector code, boolean opened) {
		int added = 0;
		for (int i = 0; caseValue.getAttr() == 8 && i < cases.size(); i++) {
			Object[] c = (Object[]) cases.elementAt(i);
			SymbolInfo v = (SymbolInfo) c[0];
			int pos = ((Integer) c[1]).intValue() + added;
			code.insertElementAt(indent(tab) + ref(caseValue) + " = " + convert(ref(v), v.getDataType(),
					caseValue.getDataType()) + ";", pos);
			c[1] = new Integer(pos + 1);
			added++;
		}
		cases.addElement(new Object[] {caseValue, new Integer(code.size())});
		code.addElement(indent(--tab) + "}");
	}

	/**
	 * Assembles the current formula's method from its code and keeps it: loads of the referenced
	 * fields, formulas and parameters, the local variables, then the statements. The global
	 * variables it declares become fields, their initial code a method of their own that the
	 * class's constructor runs.
	 */
	public void assembleFormulaMethod(Vector globals, Vector locals, VarRegisterTable table, String expr) {
		StringBuffer sb = new StringBuffer();
		for (Enumeration e = table.getMetFlds().elements(); e.hasMoreElements();) {
			SymbolInfo s = (SymbolInfo) e.nextElement();
			String getter = s.getAttr() == 2 ? "getDbField" : s.getAttr() == 7 ? "getParameter"
					: s.getAttr() == 6 || s.getAttr() == 9 ? "getFormula" : "getMeasure";
			String load = getter + "(" + literal(s.getSymName()) + ")";
			sb.append("\t\t").append(slotName(s)).append(" = ").append(DataTypeDef.isBasic(s.getDataType())
					? convert(load, 0, s.getDataType()) : "(" + javaClass(s.getDataType()) + ") " + load)
					.append(";\n");
		}
		for (Enumeration e = table.getLVars().elements(); e.hasMoreElements();) {
			SymbolInfo s = (SymbolInfo) e.nextElement();
			sb.append("\t\t").append(javaClass(s.getDataType())).append(' ').append(varName(s))
					.append(" = ").append(init(s.getDataType())).append(";\n");
		}
		for (Enumeration e = locals.elements(); e.hasMoreElements();) {
			sb.append('\t').append(e.nextElement()).append('\n');
		}
		// a user-defined function is called on the class its alias imports
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\budf_(\\w+)\\.").matcher(sb.toString());
		StringBuffer body = new StringBuffer();
		while (m.find()) {
			String c = table.getUserObj(m.group(1));
			m.appendReplacement(body, java.util.regex.Matcher.quoteReplacement(c == null ? m.group()
					: c.replace('$', '.') + "."));
		}
		m.appendTail(body);
		String name = JavaFormula.methodName(formulaName);
		String code = "\t/* formula " + name + " */\n" + method("DbValue " + name, body);
		if (globals.size() > 0) {
			sb.setLength(0);
			for (Enumeration e = globals.elements(); e.hasMoreElements();) {
				sb.append('\t').append(e.nextElement()).append('\n');
			}
			code += method("void init_" + name, sb);
			inits.put(formulaName, "\t\tinit_" + name + "();\n");
		}
		for (Enumeration e = table.getDeclaredGVars().elements(); e.hasMoreElements();) {
			SymbolInfo s = (SymbolInfo) e.nextElement();
			globalFields.put(varName(s), "\t" + javaClass(s.getDataType()) + " " + varName(s) + " = "
					+ init(s.getDataType()) + ";\n");
		}
		if (!codes.containsKey(formulaName)) {
			codeOrder.addElement(formulaName);
		}
		codes.put(formulaName, code);
	}

	/**
	 * A public method of the given head and body, the temporaries the body uses declared first.
	 */
	private static String method(String head, StringBuffer body) {
		java.util.TreeSet temps = new java.util.TreeSet();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\bt(\\d+)_\\d+\\b").matcher(body);
		while (m.find()) {
			temps.add("\t\t" + javaClass(Integer.parseInt(m.group(1))) + " " + m.group() + " = "
					+ init(Integer.parseInt(m.group(1))) + ";\n");
		}
		StringBuffer sb = new StringBuffer("\tpublic " + head + "() {\n");
		for (Object t : temps) {
			sb.append(t);
		}
		return sb.append(body).append("\t}\n").toString();
	}

	/**
	 * The Java method generated for a formula, or null when none was.
	 */
	public String getCode(String name) {
		return (String) codes.get(name.toUpperCase());
	}

	/**
	 * The Java source of the class holding every formula generated so far.
	 */
	public String getSource() {
		StringBuffer sb = new StringBuffer("public class " + className + " extends " + superClass
				+ " {\n");
		for (Enumeration e = globalFields.elements(); e.hasMoreElements();) {
			sb.append(e.nextElement());
		}
		sb.append("\tpublic ").append(className).append("() {\n");
		for (Enumeration e = inits.elements(); e.hasMoreElements();) {
			sb.append(e.nextElement());
		}
		sb.append("\t}\n");
		for (Enumeration e = codeOrder.elements(); e.hasMoreElements();) {
			sb.append(codes.get(e.nextElement()));
		}
		return sb.append("}\n").toString();
	}
}
