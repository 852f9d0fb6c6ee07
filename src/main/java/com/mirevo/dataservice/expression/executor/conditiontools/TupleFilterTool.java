package com.mirevo.dataservice.expression.executor.conditiontools;

import java.math.BigDecimal;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.tuple.BooleanConstant;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Tells whether a row meets a condition (a tuple expression): comparisons (== != &lt; &lt;= &gt;
 * &gt;=, in, like, between and their negations, isnull/notnull) of the row's columns, constants,
 * parameters (values the formula engine holds) and formulas (columns computed for the row, else
 * run by the formula engine), joined by and, or, not. A comparison with a null value is false.
 */
public class TupleFilterTool {
	private static final int IS_NULL = 288358401, NOT_NULL = 288358402, NOT = 290455553, EQ = 556793872,
			NE = 556793888, GT = 556793920, GE = 556793984, LT = 556794112, LE = 556794368, OR = -2125463548,
			AND = -2125463550, IN = 556793857, NOT_IN = 556793858, LIKE = 556793860, NOT_LIKE = 556793864,
			BETWEEN = 1093664769, NOT_BETWEEN = 1093664770;

	private final ITupleExpression condition;
	private final JRelationMetaData metaData;
	private final JavaFormula formula;

	private TupleFilterTool(ITupleExpression condition, JRelationMetaData metaData, JavaFormula formula) {
		this.condition = condition;
		this.metaData = metaData;
		this.formula = formula;
	}

	/**
	 * @param metaData the columns of the rows to filter
	 * @param formula the formula engine for parameters and formulas that are no column (may be null)
	 */
	public static TupleFilterTool getInstance(ITupleExpression condition, JRelationMetaData metaData,
			AttributeContainer container, JavaFormula formula, SpecialFields specialFields) {
		return new TupleFilterTool(condition, metaData, formula);
	}

	/** @return true when the tuple's current row meets the condition */
	public boolean filteTuple(ITuple tuple) throws DSException {
		return test(condition, tuple);
	}

	private boolean test(IExpression e, ITuple t) throws DSException {
		if (e == BooleanConstant.TRUE || e == null)
			return true;
		if (e == BooleanConstant.FALSE)
			return false;
		int op = ((ITupleExpression) e).getOperator().operatorType();
		if (e instanceof IMultiLogicExpression) {
			IExpression[] es = ((IMultiLogicExpression) e).getExpressions();
			for (int i = 0; i < es.length; i++)
				if (test(es[i], t) != (op == AND))
					return op != AND;
			return op == AND;
		}
		if (e instanceof ISingleBooleanExpression) {
			IExpression x = ((ISingleBooleanExpression) e).getExpression();
			if (op == NOT)
				return !test(x, t);
			boolean isNull = value(x, t) == null;
			return op == IS_NULL ? isNull : !isNull;
		}
		if (e instanceof ITripleTupleExpression) {
			ITripleTupleExpression tr = (ITripleTupleExpression) e;
			Object v = value(tr.getExpression1(), t);
			Object lo = value(tr.getExpression2(), t), hi = value(tr.getExpression3(), t);
			if (v == null || lo == null || hi == null)
				return false;
			boolean in = compare(v, lo) >= 0 && compare(v, hi) <= 0;
			return op == NOT_BETWEEN ? !in : in;
		}
		IBinaryBooleanExpression b = (IBinaryBooleanExpression) e;
		if (op == AND)
			return test(b.getExpression1(), t) && test(b.getExpression2(), t);
		if (op == OR)
			return test(b.getExpression1(), t) || test(b.getExpression2(), t);
		Object v = value(b.getExpression1(), t);
		if (v == null)
			return false;
		if (op == IN || op == NOT_IN) {
			boolean found = false;
			IExpression r = b.getExpression2();
			int n = r instanceof IVariableList ? ((IVariableList) r).size() : 1;
			try {
				for (int i = 0; i < n && !found; i++) {
					Object w = value(r instanceof IVariableList ? ((IVariableList) r).getVariableExp(i) : r, t);
					found = w != null && compare(v, w) == 0;
				}
			} catch (ConditionException ex) {
				throw new DSException(2912, new Object[] { ex.getMessage() }, ex);
			}
			return op == IN ? found : !found;
		}
		Object w = value(b.getExpression2(), t);
		if (w == null)
			return false;
		if (op == LIKE || op == NOT_LIKE) {
			boolean m = v.toString().matches(likeRegex(w.toString()));
			return op == LIKE ? m : !m;
		}
		int c = compare(v, w);
		switch (op) {
		case EQ: return c == 0;
		case NE: return c != 0;
		case GT: return c > 0;
		case GE: return c >= 0;
		case LT: return c < 0;
		case LE: return c <= 0;
		default: throw new DSException(2912, new Object[] { "operator " + op });
		}
	}

	/** @return the SQL LIKE pattern (% any text, _ one character) as a regular expression */
	private static String likeRegex(String pattern) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == '%')
				sb.append(".*");
			else if (ch == '_')
				sb.append('.');
			else
				sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return sb.toString();
	}

	/** @return the operand's value for the row (a constant stays text until compared), null for none */
	private Object value(IExpression e, ITuple t) throws DSException {
		try {
			if (e instanceof IConstant)
				return ((IConstant) e).isNull() ? null : ((IConstant) e).getValue();
			String name = e.getName();
			if (!(e instanceof IParameter)) {
				int col = column(name);
				if (col > 0)
					return t.isNull(col) ? null : t.getObject(col);
			}
			DbValue v = formula == null ? null
					: e instanceof IParameter ? formula.getParameter(name) : formula.exec(name);
			return v == null || v.isNull() ? null : v.getObject();
		} catch (ConditionException ex) {
			throw new DSException(2912, new Object[] { ex.getMessage() }, ex);
		} catch (DSException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DSException(2912, new Object[] { ex.getMessage() }, ex);
		}
	}

	private int column(String name) {
		for (int c = 1; c <= metaData.getColumnCount(); c++)
			if (metaData.getColumnName(c).equalsIgnoreCase(name))
				return c;
		return 0;
	}

	/** Compares as numbers, as times or as text, as the row's value (a) is; text b is converted to its kind. */
	private static int compare(Object a, Object b) {
		if (a instanceof String && !(b instanceof String))
			return -compare(b, a);
		if (a instanceof Number || a instanceof Boolean)
			return num(a).compareTo(num(b));
		if (a instanceof java.util.Date)
			return Long.compare(((java.util.Date) a).getTime(), time(a, b));
		return a.toString().compareTo(b.toString());
	}

	private static BigDecimal num(Object o) {
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		String s = o.toString().trim();
		return "true".equalsIgnoreCase(s) ? BigDecimal.ONE : "false".equalsIgnoreCase(s) ? BigDecimal.ZERO : new BigDecimal(s);
	}

	/** @return b's time in milliseconds, text read as a date, time or timestamp as a is */
	private static long time(Object a, Object b) {
		if (b instanceof java.util.Date)
			return ((java.util.Date) b).getTime();
		String s = b.toString().trim();
		if (a instanceof java.sql.Timestamp)
			return java.sql.Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s).getTime();
		if (a instanceof java.sql.Time)
			return java.sql.Time.valueOf(s).getTime();
		return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s).getTime();
	}
}
