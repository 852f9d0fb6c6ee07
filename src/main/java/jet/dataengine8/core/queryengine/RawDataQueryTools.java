/*
 * Parses a condition string into an expression tree by recursive descent, with every method
 * sharing one cursor, pos, that only moves forward. getExpresion builds one parser, reads a single
 * operand and rejects any text left after it. operand chooses by the first character among
 * negation, a parenthesised group, quoted text, a number and a name; group then picks the
 * expression shape from the operator code. getCorrOperationConnection is separate from this and
 * matches tables to web service operations by connection name.
 */
package jet.dataengine8.core.queryengine;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlTable;

/**
 * Reads a condition's text, as expressions write it, back into an expression: (a op b),
 * (a op b op c) for and/or over more parts, (a between b and c), (a isnull), !(a) or not(a);
 * operands are column names (bare or in double quotes), @names (a parameter or formula of the data
 * source, else a column), 'text', numbers, null, and lists (a, b, ...) after in.
 */
public class RawDataQueryTools {
	/**
	 * Operator codes compared with what OperatorToolKit.typeOf returns in group, to choose the
	 * expression shape.
	 */
	private static final int AND = -2125463550, OR = -2125463548, NOT = 290455553, IS_NULL = 288358401,
			NOT_NULL = 288358402, BETWEEN = 1093664769, NOT_BETWEEN = 1093664770;

	private final String text;
	private final ResourceContainer resources;
	private final IExpressionFactory ef;
	private final IOperatorFactory of;
	/**
	 * Index of the next unread character of text; skip, expect and the readers advance it.
	 */
	private int pos;

	private RawDataQueryTools(String text, ResourceContainer resources) throws ConditionException {
		this.text = text;
		this.resources = resources;
		// Either factory call may throw ConditionException, which getExpresion wraps as a
		// DSException.
		ef = ExpressionFactoryCreator.getIExpressionFactory();
		of = ExpressionFactoryCreator.getIOperatorFactory();
	}

	/**
	 * @param query the query whose columns the names are
	 * @param resources the data source's parameters and formulas
	 * @throws DSException when the text is no condition
	 */
	public static IExpression getExpresion(String text, PsqlQuery query, ResourceContainer resources)
			throws DSException {
		try {
			RawDataQueryTools p = new RawDataQueryTools(text, resources);
			// For "(a = 1) x", the operand stops after ')', skip leaves pos at 'x', and the length
			// check throws.
			IExpression e = p.operand();
			p.skip();
			if (p.pos < text.length())
				throw p.error();
			return e;
		} catch (ConditionException e) {
			// Factory failures are reported with the same code 2912 as syntax errors.
			throw new DSException(2912, new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * @param tables the query's PsqlTables
	 * @return the operation connections of the web service connection that the tables come from
	 *         (named by each table's connection), once each, in table order
	 */
	public static JetUWSOperationConnection[] getCorrOperationConnection(Vector tables, JetUWebServiceConnection con) {
		Vector ret = new Vector();
		Vector ops = con.getChildren();
		// A null vector gives an empty array, and the contains check keeps an operation once even
		// when several tables name the same connection.
		for (int i = 0; tables != null && i < tables.size(); i++) {
			String name = ((PsqlTable) tables.elementAt(i)).getConnection();
			for (int j = 0; j < ops.size(); j++) {
				Object op = ops.elementAt(j);
				if (op instanceof JetUWSOperationConnection && !ret.contains(op)
						&& ((JetUWSOperationConnection) op).getResourceName().equalsIgnoreCase(name))
					ret.add(op);
			}
		}
		JetUWSOperationConnection[] a = new JetUWSOperationConnection[ret.size()];
		ret.copyInto(a);
		return a;
	}

	private DSException error() {
		return new DSException(2912, new Object[] { "bad condition at " + pos + ": " + text });
	}

	/**
	 * Every reader calls this first, so whitespace is allowed between any two tokens.
	 */
	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private boolean at(char c) {
		skip();
		return pos < text.length() && text.charAt(pos) == c;
	}

	private void expect(char c) throws DSException {
		if (!at(c))
			throw error();
		pos++;
	}

	/** @return the next word or symbol operator, not taken */
	private String peekOperator() {
		skip();
		// Only looks ahead: pos is unchanged, and callers add the returned length themselves. A
		// run of letters gives words such as "and" or "between"; otherwise a run of =!<>&| gives
		// "<=" or "!=". '!' before letters would stop after the '!', so "!between" is matched by
		// hand. Any other character gives "".
		int p = pos;
		if (p < text.length() && Character.isLetter(text.charAt(p))) {
			while (p < text.length() && Character.isLetter(text.charAt(p)))
				p++;
		} else {
			if (p < text.length() && text.charAt(p) == '!' && text.startsWith("between", p + 1))
				return "!between";
			while (p < text.length() && "=!<>&|".indexOf(text.charAt(p)) >= 0)
				p++;
		}
		return text.substring(pos, p);
	}

	private IExpression operand() throws DSException, ConditionException {
		skip();
		if (pos >= text.length())
			throw error();
		char c = text.charAt(pos);
		// "notes" peeks as the whole word "notes", not "not", so it stays a name; "!(" peeks as
		// "!" because '(' is not a symbol character.
		String word = peekOperator();
		if (word.equals("!") || word.equalsIgnoreCase("not")) {
			pos += word.length();
			expect('(');
			IExpression e = operand();
			expect(')');
			return ef.createSingleLogicExp(of.createNotOp(), e);
		}
		if (c == '(')
			return group();
		if (c == '\'') {
			StringBuffer sb = new StringBuffer();
			// A doubled quote is an escaped quote: 'it''s' reads as it's. Unterminated text runs
			// to the end, and expect then throws.
			for (pos++; pos < text.length(); pos++) {
				if (text.charAt(pos) == '\'') {
					if (pos + 1 < text.length() && text.charAt(pos + 1) == '\'')
						pos++;
					else
						break;
				}
				sb.append(text.charAt(pos));
			}
			expect('\'');
			return ef.createConstant(sb.toString());
		}
		// Reads a leading digit, '-' or '.', then digits and dots only, so "-2.5" works and no
		// exponent is read; the constant is typed DECIMAL.
		if (Character.isDigit(c) || c == '-' || c == '.') {
			int start = pos++;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			IConstant k = ef.createConstant(text.substring(start, pos));
			k.setDataType(com.mirevo.api.datatypes.Types.DECIMAL);
			return k;
		}
		boolean at = c == '@';
		if (at)
			pos++;
		String name = name();
		// Only the bare word is the null constant; "@null" is looked up as a name.
		if (!at && name.equalsIgnoreCase("null")) {
			IConstant k = ef.createConstant(null);
			k.setNull(true);
			return k;
		}
		// Looking a name up replaces the container's found kind, so the was* checks must follow at
		// once. A query, field or where portion, or a name not found, falls through to a column
		// reference.
		if (at && resources != null && resources.containsIgnoreCase(name)) {
			if (resources.wasParameter())
				return ef.createParameter(name, false);
			if (resources.wasFormula())
				return ef.createFormula(name);
		}
		return ef.createReference(name);
	}

	private String name() throws DSException {
		skip();
		// A quoted name is taken verbatim up to the next double quote, with no escape. A bare name
		// may contain dots, so "t.col" is one name.
		if (at('"')) {
			int end = text.indexOf('"', pos + 1);
			if (end < 0)
				throw error();
			String n = text.substring(pos + 1, end);
			pos = end + 1;
			return n;
		}
		int start = pos;
		while (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.'))
			pos++;
		if (pos == start)
			throw error();
		return text.substring(start, pos);
	}

	/** Reads (a op b ...), (a between b and c), (a isnull) or a list (a, b, ...). */
	private IExpression group() throws DSException, ConditionException {
		expect('(');
		IExpression first = operand();
		if (at(','))
			return list(first);
		// Peeked before the ')' test so that "(a)" simply returns a.
		String op = peekOperator();
		if (at(')')) {
			pos++;
			return first;
		}
		pos += op.length();
		// 0 means the operator is unknown.
		int code = OperatorToolKit.typeOf(op);
		if (code == 0)
			throw error();
		if (code == IS_NULL || code == NOT_NULL) {
			expect(')');
			return ef.createSingleConditionExp(of.createSingleConsitionOp(code), first);
		}
		IExpression second = operand();
		if (code == BETWEEN || code == NOT_BETWEEN) {
			if (!peekOperator().equalsIgnoreCase("and"))
				throw error();
			// The peeked word equals "and" ignoring case, so it is exactly 3 characters.
			pos += 3;
			IExpression third = operand();
			expect(')');
			return ef.createTripleConditionExp(of.createTripleConditionOp(code), first, second, third);
		}
		if (code == AND || code == OR) {
			Vector parts = new Vector();
			parts.addElement(first);
			parts.addElement(second);
			// Continues only while the same operator repeats. "(a and b or c)" stops at "or", and
			// expect(')') then throws, so mixing needs inner brackets.
			while (!at(')') && OperatorToolKit.typeOf(peekOperator()) == code) {
				pos += peekOperator().length();
				parts.addElement(operand());
			}
			expect(')');
			// Two parts make a binary expression; three or more make one multi-part expression.
			if (parts.size() == 2)
				return ef.createBinaryLogicExp(of.createBinaryLogicOp(code), first, second);
			IExpression[] es = new IExpression[parts.size()];
			parts.copyInto(es);
			return ef.createMultiLogicExp(of.createMultiLogicOp(code), es);
		}
		expect(')');
		return ef.createBinaryConditionExp(of.createBinaryConditionOp(code), first, second);
	}

	private IExpression list(IExpression first) throws DSException, ConditionException {
		// Elements must be constants, parameters or formulas; add throws for a column reference.
		IVariableList l = ef.createVariableList("");
		add(l, first);
		while (at(',')) {
			pos++;
			add(l, operand());
		}
		expect(')');
		return l;
	}

	private void add(IVariableList l, IExpression e) throws DSException, ConditionException {
		if (e instanceof IConstant)
			l.addConstant((IConstant) e);
		else if (e instanceof IParameter)
			l.addParameter((IParameter) e);
		else if (e instanceof IFormula)
			l.addFormula((IFormula) e);
		else
			throw error();
	}
}
