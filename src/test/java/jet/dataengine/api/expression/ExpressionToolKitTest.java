/*
 * Exercises ExpressionToolKit over expressions built by the factories that
 * ExpressionFactoryCreator returns. The tests cover classifying expression types, listing the
 * reference, parameter and formula names a condition depends on, and building AND, OR and NOT.
 * They also cover putting parameter values in as constants, writing unchecked expressions as SQL
 * text, cloning, renaming and comparing. The cond helper turns an integer operator code into a
 * binary condition over two operands; the codes are passed through exactly as written. The
 * nullConstant helper gives a constant marked null, and the logic builders are expected to refuse
 * it.
 */
package jet.dataengine.api.expression;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

public class ExpressionToolKitTest {
	/**
	 * JUnit creates a new instance for each test method, so both factories are fetched again
	 * before every test.
	 */
	private final IExpressionFactory f;
	private final IOperatorFactory ops;

	public ExpressionToolKitTest() throws ConditionException {
		f = ExpressionFactoryCreator.getIExpressionFactory();
		ops = ExpressionFactoryCreator.getIOperatorFactory();
	}

	/**
	 * Wraps the operator code in a binary condition operator and applies it to a and b, in that
	 * order.
	 */
	private IExpression cond(int op, IExpression a, IExpression b) throws ConditionException {
		return f.createBinaryConditionExp(ops.createBinaryConditionOp(op), a, b);
	}

	/** Job 1: a condition over references, parameters and formulas is classified and its names read. */
	@Test
	public void classifiesAConditionAndListsWhatItDependsOn() throws Exception {
		IExpression eq = cond(556793872, f.createReference("T.REGION"), f.createParameter("Region", false));
		IExpression gt = cond(556793872, f.createFormula("Total"), f.createConstant("10"));
		// The AND joins both conditions, so its dependent names combine those of eq and gt: one
		// reference, one parameter and one formula.
		IExpression and = ExpressionToolKit.buildAndExpression(eq, gt);

		assertTrue(ExpressionToolKit.isConditionExp(eq.expressionType()));
		assertTrue(ExpressionToolKit.isMultiLogicExp(and.expressionType()));
		assertTrue(ExpressionToolKit.isReference(f.createReference("X").expressionType()));
		assertTrue(ExpressionToolKit.isParameter(f.createParameter("P", false).expressionType()));
		assertFalse(ExpressionToolKit.isFormula(f.createConstant("1").expressionType()));

		assertEquals(Arrays.asList("T.REGION"), Arrays.asList(ExpressionToolKit.getDependentRefNames(and)));
		assertEquals(Arrays.asList("Region"), Arrays.asList(ExpressionToolKit.getDependentParNames(and)));
		assertEquals(Arrays.asList("Total"), Arrays.asList(ExpressionToolKit.getDependentForNames(and)));
		// nothing to find: references and parameters give null, formulas an empty array
		assertNull(ExpressionToolKit.getDependentRefNames(cond(556793872, f.createConstant("1"), f.createConstant("2"))));
		assertEquals(0, ExpressionToolKit.getDependentForNames(eq).length);
	}

	@Test
	public void andOrNotTakeOnlyBooleanOperands() throws Exception {
		IExpression eq = cond(556793872, f.createReference("A"), f.createConstant("1"));
		// A constant "true" is accepted as an OR operand next to a real condition.
		IMultiLogicExpression or = ExpressionToolKit.buildOrExpression(new IExpression[] { eq, f.createConstant("true") });
		assertTrue(ExpressionToolKit.isMultiLogicExp(or.expressionType()));
		// OR and AND must carry different operator types, even over the same operands.
		assertNotEquals(or.getOperator().operatorType(),
				ExpressionToolKit.buildAndExpression(eq, eq).getOperator().operatorType());
		assertTrue(ExpressionToolKit.isSingleLogicExp(ExpressionToolKit.buildNotExpression(eq).expressionType()));
		// A constant set to null is refused by both AND and NOT, each with its own message number.
		try {
			ExpressionToolKit.buildAndExpression(eq, nullConstant());
			fail("a null constant is no condition");
		} catch (ConditionException e) {
			assertEquals("8216", e.getMessage());
		}
		try {
			ExpressionToolKit.buildNotExpression(nullConstant());
			fail();
		} catch (ConditionException e) {
			assertEquals("8219", e.getMessage());
		}
	}

	private IConstant nullConstant() throws ConditionException {
		// The text "x" only fills the constant; setNull then marks it as null.
		IConstant c = f.createConstant("x");
		c.setNull(true);
		return c;
	}

	/** Job: parameters are put in as constants on a copy; "all selected" in an in-list makes the condition true. */
	@Test
	public void parametersBecomeConstantsOnACopy() throws Exception {
		// Region receives the value East through a DbValue made from its own column descriptor.
		ParamDesc region = new ParamDesc("Region", "String", new DbColDesc("Region", Types.VARCHAR, 10, 0, 1));
		DbValue v = DbValue.makeDbValue(region.getColDesc());
		v.setValue("East");
		region.set(v);
		IParameter p = f.createParameter("Region", false);
		IExpression eq = cond(556793872, f.createReference("REGION"), p);

		IExpression out = ExpressionToolKit.changeParam2Constant(eq, new ParamDesc[] { region });
		assertNotSame(eq, out);
		// The parameter was the second operand of the binary condition, so its replacement
		// constant is read from getExpression2.
		IExpression right = ((IBinary) out).getExpression2();
		assertTrue(ExpressionToolKit.isConstant(right.expressionType()));
		assertEquals("East", ((IConstant) right).getValue());
		assertSame(p, ((IBinary) eq).getExpression2());       // the original keeps its parameter

		// An in-list holding only the Region parameter. Once Region has all values selected, the
		// whole condition is expected to collapse to the factory's own true constant, the very
		// same object.
		IVariableList list = f.createVariableList("");
		list.addParameter(f.createParameter("Region", false));
		region.setAllSelected(true);
		IExpression in = ExpressionToolKit.changeParam2Constant(cond(556793857, f.createReference("REGION"), list),
				new ParamDesc[] { region });
		assertSame(f.getBooleanTrue(), in);
		// Under NOT the inner in-list condition is replaced by true, while the NOT wrapper itself
		// stays.
		IExpression not = ExpressionToolKit.changeParam2Constant(
				ExpressionToolKit.buildNotExpression(cond(556793857, f.createReference("REGION"), list)),
				new ParamDesc[] { region });
		assertSame(f.getBooleanTrue(), ((ISingle) not).getExpression());   // under NOT as well
	}

	/** Job: a join condition read as text is written back as SQL, constants as stored. */
	@Test
	public void writesAJoinConditionAsSql() throws Exception {
		// A universe with one database named db and one connection, passed with the name db to
		// getJoinCondition.
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		db.add(new JetUJDBCConnection("c"));
		IUnCheckedExpression a = f.createUnCheckedBinaryExpression(ops.createUnCheckedOperator("="),
				f.createUnCheckedVariableExpression("1", true), f.createUnCheckedVariableExpression("1", true));
		IUnCheckedExpression b = f.createUnCheckedSingleExpression(ops.createUnCheckedOperator("is not null"),
				f.createUnCheckedVariableExpression("'x'", true));
		// The test expects the multi expression written inside parentheses with its operator
		// between the parts, and the single operator written before its operand.
		IUnCheckedExpression all = f.createUnCheckedMultiExpression(ops.createUnCheckedOperator("and"),
				new IUnCheckedExpression[] { a, b });
		assertEquals("(1 = 1 and is not null 'x')", ExpressionToolKit.getJoinCondition(all, u, "db", "s"));
		// With a null last argument the test expects null instead of SQL text.
		assertNull(ExpressionToolKit.getJoinCondition(a, u, "db", null));
	}

	@Test
	public void aCloneKeepsItsNamesWhenTheOriginalIsRenamed() throws Exception {
		IReference r = f.createReference("A");
		IExpression eq = cond(556793872, r, f.createConstant("1"));
		// The clone is taken before the rename, so renaming r in the original leaves the name A in
		// the clone.
		IExpression copy = ExpressionToolKit.cloneExpression(eq);
		ExpressionToolKit.rename(r, "B");
		assertEquals(Arrays.asList("B"), Arrays.asList(ExpressionToolKit.getDependentRefNames(eq)));
		assertEquals(Arrays.asList("A"), Arrays.asList(ExpressionToolKit.getDependentRefNames(copy)));
	}

	@Test
	public void uncheckedExpressionsCompareByOperatorAndText() throws Exception {
		// Two separately built expressions with the same operator and the same operand text,
		// expected to compare equal.
		IUnCheckedExpression a = join("T.ID", "=", "U.ID"), b = join("T.ID", "=", "U.ID");
		assertTrue(ExpressionToolKit.equals(a, b));
		assertFalse(ExpressionToolKit.equals(a, join("T.ID", "<", "U.ID")));
		assertFalse(ExpressionToolKit.equals(a, join("T.ID", "=", "U.ID2")));
		assertFalse(ExpressionToolKit.equals(a, null));
		ExpressionToolKit.replaceAllName(b, "T", "S");           // only @name and :name change
		assertTrue(ExpressionToolKit.equals(a, b));
	}

	/**
	 * Builds the unchecked expression l op r from two variables, both created with the flag false.
	 */
	private IUnCheckedExpression join(String l, String op, String r) throws ConditionException {
		return f.createUnCheckedBinaryExpression(ops.createUnCheckedOperator(op),
				f.createUnCheckedVariableExpression(l, false), f.createUnCheckedVariableExpression(r, false));
	}
}
