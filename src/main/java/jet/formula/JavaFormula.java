package jet.formula;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.Record;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * Base of the classes that FormulatoJava generates from formulas: one method per formula, named
 * after it. It holds what a formula reads while it runs: the current record, the aggregation
 * object, the report parameters (upper-case name to value), the formula being executed, the
 * system variables and the security context of the running thread.
 * <p>
 * The helpers below are the operators of the generated code. They never change their operands:
 * each gives a new value. A null value (SQL NULL) as an operand gives a null result (a comparison
 * gives a null boolean, which isTrue reads as false; and/or follow SQL: false and null is false,
 * true or null is true). Numbers widen integer, bigint, currency (DbDecimal), number (DbDouble) as
 * the generator types them; division by zero throws ArithmeticException, which the callers of exec
 * report. A date, time or date-time plus or minus a number moves it by that many days (a fraction
 * is a part of a day); two dates subtract to the days between them.
 */
public class JavaFormula implements ExecutableJavaFormula {
	protected Record record;
	protected Object aggObject;
	private java.util.Vector aggDescs = new java.util.Vector();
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

	/** The generator's aggregations (AggDesc), in the order getAggValue indexes them. */
	public java.util.Vector getAggDescs() {
		return aggDescs;
	}

	public void setAggDescs(java.util.Vector aggDescs) {
		this.aggDescs = aggDescs;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters == null ? new Hashtable() : parameters;
	}

	/**
	 * The value of a report parameter, or null; a value given as text reads as a string.
	 */
	public DbValue getParameter(String name) {
		Object v = parameters.get(name.toUpperCase());
		return v == null || v instanceof DbValue ? (DbValue) v : new DbChar(v.toString());
	}

	public void setCurrentExecutingFormula(JetRptFormula formula) {
		currentFormula = formula;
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

	private final DbInteger pageNumber = new DbInteger();
	private final DbInteger globalPageNumber = new DbInteger();
	private final DbInteger recordNumber = new DbInteger();
	private final DbInteger totalRecords = new DbInteger();
	private final DbInteger totalFetchedRecords = new DbInteger();
	private final DbDate fetchDate = new DbDate();
	private final DbTime fetchTime = new DbTime();
	private final DbDate printDate = new DbDate();
	private final DbTime printTime = new DbTime();

	/** The system variable PAGENUMBER; the engine sets it, as the ones below, while it runs. */
	public DbInteger __sys__PAGENUMBER() {
		return pageNumber;
	}

	public DbInteger __sys__GLOBALPAGENUMBER() {
		return globalPageNumber;
	}

	public DbInteger __sys__RECORDNUMBER() {
		return recordNumber;
	}

	public DbInteger __sys__TOTALRECORDS() {
		return totalRecords;
	}

	public DbInteger __sys__TOTALFETCHEDRECORDS() {
		return totalFetchedRecords;
	}

	public DbDate __sys__FETCHDATE() {
		return fetchDate;
	}

	public DbTime __sys__FETCHTIME() {
		return fetchTime;
	}

	public DbDate __sys__PRINTDATE() {
		return printDate;
	}

	public DbTime __sys__PRINTTIME() {
		return printTime;
	}

	/**
	 * Runs the method generated for a formula and returns its value.
	 *
	 * @throws Exception when this class has no method for the formula, or what the formula threw
	 */
	public DbValue exec(String formulaName) throws Exception {
		try {
			return (DbValue) getClass().getMethod(methodName(formulaName)).invoke(this);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			throw t instanceof Exception ? (Exception) t : e;
		}
	}

	/**
	 * The name of the method generated for a formula: the formula's upper-case name, each
	 * character other than an ASCII letter, _ or (not first) digit written as $, its hex code, $.
	 */
	public static String methodName(String formulaName) {
		String n = formulaName.toUpperCase();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n.length(); i++) {
			char c = n.charAt(i);
			boolean keep = c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c)));
			sb.append(keep ? String.valueOf(c) : "$" + Integer.toHexString(c) + "$");
		}
		return sb.toString();
	}

	/** The record's cell of a db field, null when the record has none. */
	public DbValue getDbField(String name) {
		return record == null ? null : record.getCell(name);
	}

	/** The value of a measure: the record's cell of its name. */
	public DbValue getMeasure(String name) {
		return getDbField(name);
	}

	/**
	 * The value of another formula, computed now on the same record.
	 *
	 * @throws IllegalArgumentException when there is no such formula
	 */
	public DbValue getFormula(String name) {
		try {
			return exec(name);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/**
	 * The value of the aggregation with the generator's index (FormulatoJava.aggdesc): the
	 * aggregation object holds the current values by that index, as a List or an array.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DbValue> T getAggValue(int index) {
		return (T) (aggObject instanceof List ? ((List) aggObject).get(index) : ((Object[]) aggObject)[index]);
	}

	private static boolean isNull(DbValue v) {
		return v == null || v.isNull();
	}

	/** The width of a number type: integer 0, bigint 1, currency 2, number 3; -1 for others. */
	private static int rank(DbValue v) {
		return v instanceof DbInteger ? 0 : v instanceof DbBigInt ? 1 : v instanceof DbDecimal ? 2
				: v instanceof DbDouble ? 3 : -1;
	}

	private static BigDecimal big(DbValue v) {
		return v instanceof DbDecimal ? ((DbDecimal) v).get() : v instanceof DbDouble
				? BigDecimal.valueOf(((DbDouble) v).get()) : BigDecimal.valueOf(((DbNumber) v).longValue());
	}

	/**
	 * a op b for numbers (op one of + - * / % \ ^), the result of the given width.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends DbValue> T arith(char op, DbValue a, DbValue b, int rank) {
		DbValue r = rank == 0 ? new DbInteger() : rank == 1 ? new DbBigInt() : rank == 2 ? new DbDecimal()
				: new DbDouble();
		if (isNull(a) || isNull(b)) {
			return (T) r;
		}
		if (rank == 3 && op != '\\') {
			double x = ((DbNumber) a).doubleValue(), y = ((DbNumber) b).doubleValue();
			if (y == 0 && (op == '/' || op == '%')) {
				throw new ArithmeticException("/ by zero");
			}
			((DbDouble) r).set(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y
					: op == '%' ? x % y : Math.pow(x, y));
			return (T) r;
		}
		BigDecimal x = big(a), y = big(b);
		BigDecimal v = op == '+' ? x.add(y) : op == '-' ? x.subtract(y) : op == '*' ? x.multiply(y)
				: op == '/' ? x.divide(y, MathContext.DECIMAL128) : op == '%' ? x.remainder(y)
				: x.divideToIntegralValue(y);
		if (r instanceof DbDecimal) {
			((DbDecimal) r).set(v);
		} else if (r instanceof DbDouble) {
			((DbDouble) r).set(v.doubleValue());
		} else if (r instanceof DbBigInt) {
			((DbBigInt) r).set(v.longValue());
		} else {
			((DbInteger) r).set(v.intValue());
		}
		return (T) r;
	}

	/**
	 * A date, time or date-time moved by a number of days.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends DbValue> T addDays(DbValue d, DbValue days, int sign) {
		DbDateTime r = (DbDateTime) d.clone();
		if (isNull(d) || isNull(days)) {
			r.setNull();
			return (T) r;
		}
		double n = sign * ((DbNumber) days).doubleValue();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(r.get());
		c.add(Calendar.DATE, (int) n);
		c.add(Calendar.MILLISECOND, (int) Math.round((n - (int) n) * 86400000));
		r.set(c.getTimeInMillis());
		return (T) r;
	}

	/** a + b: numbers, or a date, time or date-time plus days. */
	public <T extends DbValue> T add(DbValue a, DbValue b) {
		return a instanceof DbDateTime ? addDays(a, b, 1) : arith('+', a, b, Math.max(rank(a), rank(b)));
	}

	/** a - b: numbers, a date, time or date-time minus days, or the days between two of them. */
	@SuppressWarnings("unchecked")
	public <T extends DbValue> T sub(DbValue a, DbValue b) {
		if (!(a instanceof DbDateTime)) {
			return arith('-', a, b, Math.max(rank(a), rank(b)));
		}
		if (!(b instanceof DbDateTime)) {
			return addDays(a, b, -1);
		}
		DbDouble r = new DbDouble();
		if (!isNull(a) && !isNull(b)) {
			TimeZone z = TimeZone.getDefault();
			long x = ((DbDateTime) a).get(), y = ((DbDateTime) b).get();
			r.set((x + z.getOffset(x) - y - z.getOffset(y)) / 86400000.0);
		}
		return (T) r;
	}

	public <T extends DbValue> T mul(DbValue a, DbValue b) {
		return arith('*', a, b, Math.max(rank(a), rank(b)));
	}

	/** a / b: currency when either is currency, else a number. */
	public <T extends DbValue> T div(DbValue a, DbValue b) {
		return arith('/', a, b, rank(a) == 2 || rank(b) == 2 ? 2 : 3);
	}

	public <T extends DbValue> T mod(DbValue a, DbValue b) {
		return arith('%', a, b, Math.max(rank(a), rank(b)));
	}

	/** a ^ b, a number. */
	public DbDouble pow(DbValue a, DbValue b) {
		return arith('^', a, b, 3);
	}

	/** a \ b: the integer part of a / b. */
	public DbInteger idiv(DbValue a, DbValue b) {
		return arith('\\', a, b, 0);
	}

	/** -a */
	public <T extends DbValue> T neg(DbValue a) {
		return arith('-', new DbInteger(0L), a, rank(a));
	}

	/** The two strings joined. */
	public DbChar concat(DbChar a, DbChar b) {
		return new DbChar(isNull(a) || isNull(b) ? null : a.get() + b.get());
	}

	/** Compares two non-null values: numbers by value, dates by time, others as their type does. */
	private static int compare(DbValue a, DbValue b) {
		if (a instanceof DbNumber && b instanceof DbNumber) {
			return a instanceof DbDouble || b instanceof DbDouble ? Double.compare(((DbNumber) a).doubleValue(),
					((DbNumber) b).doubleValue()) : big(a).compareTo(big(b));
		}
		if (a instanceof DbDateTime && b instanceof DbDateTime) {
			return Long.compare(((DbDateTime) a).get(), ((DbDateTime) b).get());
		}
		return a.compareTo(b);
	}

	/** The comparison op (0 &gt;, 1 &lt;, 2 ==, 3 !=, 4 &gt;=, 5 &lt;=) of a and b. */
	private static DbBit test(DbValue a, DbValue b, int op) {
		DbBit r = new DbBit();
		if (!isNull(a) && !isNull(b)) {
			int c = compare(a, b);
			r.set(op == 0 ? c > 0 : op == 1 ? c < 0 : op == 2 ? c == 0 : op == 3 ? c != 0 : op == 4 ? c >= 0 : c <= 0);
		}
		return r;
	}

	public DbBit gt(DbValue a, DbValue b) {
		return test(a, b, 0);
	}

	public DbBit lt(DbValue a, DbValue b) {
		return test(a, b, 1);
	}

	public DbBit eq(DbValue a, DbValue b) {
		return test(a, b, 2);
	}

	public DbBit ne(DbValue a, DbValue b) {
		return test(a, b, 3);
	}

	public DbBit ge(DbValue a, DbValue b) {
		return test(a, b, 4);
	}

	public DbBit le(DbValue a, DbValue b) {
		return test(a, b, 5);
	}

	public DbBit and(DbBit a, DbBit b) {
		boolean f = (!isNull(a) && !a.get()) || (!isNull(b) && !b.get());
		return f ? new DbBit(false) : isNull(a) || isNull(b) ? new DbBit() : new DbBit(true);
	}

	public DbBit or(DbBit a, DbBit b) {
		boolean t = isTrue(a) || isTrue(b);
		return t ? new DbBit(true) : isNull(a) || isNull(b) ? new DbBit() : new DbBit(false);
	}

	public DbBit not(DbBit a) {
		return isNull(a) ? new DbBit() : new DbBit(!a.get());
	}

	/** Whether a boolean value is true; null is not. */
	public boolean isTrue(DbBit b) {
		return !isNull(b) && b.get();
	}

	/** An array of the given elements, of the first element's type. */
	public fArray newArray(DbValue[] elements) {
		return elements.length == 0 ? new fArray() : new fArray(elements[0].getColDesc(), elements, false);
	}

	/** A range value: its lower and upper bound are its elements. */
	private static class Range extends fArray {
		private static final long serialVersionUID = 1L;

		Range(DbValue lower, DbValue upper) {
			super(lower.getColDesc(), new DbValue[] {lower, upper}, false);
		}
	}

	/** The range of the values from lower to upper, both included. */
	public fArray newRange(DbValue lower, DbValue upper) {
		return new Range(lower, upper);
	}

	/** Whether a range holds a, or an array holds a value equal to a. */
	public DbBit in(DbValue a, fArray b) {
		if (isNull(a) || isNull(b)) {
			return new DbBit();
		}
		if (b instanceof Range) {
			return and(ge(a, b.value[0]), le(a, b.value[1]));
		}
		for (int i = 0; i < b.value.length; i++) {
			if (!isNull(b.value[i]) && compare(a, b.value[i]) == 0) {
				return new DbBit(true);
			}
		}
		return new DbBit(false);
	}

	/** The element at a 1-based index of an array. */
	@SuppressWarnings("unchecked")
	public <T extends DbValue> T elementAt(fArray a, DbValue index) {
		return (T) a.value[((DbNumber) index).intValue() - 1];
	}

	/**
	 * The elements of a sub-range of 1-based indexes, of one of FormulatoJava's RANGE kinds: a _
	 * on the side of a bound leaves it out; upfrom runs to the last element, upto from the first.
	 */
	public fArray subArray(fArray a, DbValue lower, DbValue upper, int kind) {
		int from = kind == FormulatoJava.RANGEUPTO || kind == FormulatoJava.RANGEUPTO_ ? 1
				: ((DbNumber) lower).intValue() + (kind == FormulatoJava.RANGE_TO || kind == FormulatoJava.RANGE_TO_
						|| kind == FormulatoJava.RANGEUPFROM_ ? 1 : 0);
		int to = kind == FormulatoJava.RANGEUPFROM || kind == FormulatoJava.RANGEUPFROM_ ? a.value.length
				: ((DbNumber) upper).intValue() - (kind == FormulatoJava.RANGETO_ || kind == FormulatoJava.RANGE_TO_
						|| kind == FormulatoJava.RANGEUPTO_ ? 1 : 0);
		from = Math.max(1, from);
		to = Math.max(from - 1, Math.min(a.value.length, to));
		return new fArray(a.getColDesc(), java.util.Arrays.copyOfRange(a.value, from - 1, to), false);
	}

	/** v as a value of r's type: v itself when it has that type, else converted into r. */
	@SuppressWarnings("unchecked")
	private static <T extends DbValue> T convert(DbValue v, DbValue r) {
		if (v != null && v.getClass() == r.getClass()) {
			return (T) v;
		}
		r.set(v);
		return (T) r;
	}

	public DbInteger toInteger(DbValue v) {
		return convert(v, new DbInteger());
	}

	public DbDouble toNumber(DbValue v) {
		return convert(v, new DbDouble());
	}

	public DbDecimal toCurrency(DbValue v) {
		return convert(v, new DbDecimal());
	}

	public DbBit toBoolean(DbValue v) {
		return convert(v, new DbBit());
	}

	public DbChar toString(DbValue v) {
		return convert(v, new DbChar());
	}

	public DbDate toDate(DbValue v) {
		return convert(v, new DbDate());
	}

	public DbTime toTime(DbValue v) {
		return convert(v, new DbTime());
	}

	public DbDateTime toDateTime(DbValue v) {
		return convert(v, new DbDateTime());
	}

	public DbBigInt toBigInt(DbValue v) {
		return convert(v, new DbBigInt());
	}
}
