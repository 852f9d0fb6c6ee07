/*
 * Round-trips an expression tree from the data engine through the report's kept filter form.
 * CvIExpression turns an IExpression into a JetFilterExpression, and CvJetExpression builds an
 * IExpression back from it. The test compares the expression text and type of the original and the
 * rebuilt tree. It also checks that an expression type the converter cannot build is refused with
 * a ConditionException that names the type.
 */
package jet.report.filter.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;

import org.junit.Test;

public class FilterExpressionConversionTest {
	@Test
	public void aKeptFilterExpressionTurnsBackIntoTheSameExpression() throws Exception {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();
		// The list of two constants is the right-hand operand of the binary condition on REGION.
		IVariableList list = f.createVariableList("L");
		list.addConstant(f.createConstant("East"));
		list.addConstant(f.createConstant("West"));
		// Operators are made from the numeric codes the operator factory takes.
		IExpression in = f.createBinaryConditionExp(ops.createBinaryConditionOp(556793857), f.createReference("REGION"), list);
		IExpression between = f.createTripleConditionExp(ops.createTripleConditionOp(1093664769), f.createReference("AMOUNT"),
				f.createConstant("1"), f.createConstant("5"));
		// The root joins the REGION condition with the negation of the three-operand AMOUNT
		// condition, so the tree mixes binary, triple and single-operand nodes.
		IExpression and = f.createBinaryLogicExp(ops.createBinaryLogicOp(-2125463550), in,
				f.createSingleLogicExp(ops.createNotOp(), between));

		JetFilterExpression kept = new CvIExpression().cvIExpresstion(and);
		// The kept root has two sub-expressions, the REGION condition and the negated condition,
		// and it keeps the root's operator code.
		assertEquals(2, kept.getSubExpressions().size());
		assertEquals(-2125463550, kept.operatorType.intValue());
		IExpression back = new CvJetExpression().cvExpression(kept);
		// Equal expression strings show that operators, references and constants all survived both
		// conversions.
		assertEquals(and.toExpString(), back.toExpString());
		assertEquals(and.expressionType(), back.expressionType());
	}

	@Test
	public void refusesAnExpressionKindItCannotMake() {
		JetFilterExpression j = new JetFilterExpression();
		j.expType.set(0x40000);
		try {
			new CvJetExpression().cvExpression(j);
			fail();
		} catch (ConditionException e) {
			// The message gives the type in decimal: 0x40000 is 262144.
			assertEquals("ExpType 262144", e.getMessage());
		}
	}
}
