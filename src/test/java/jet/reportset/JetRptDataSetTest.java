/*
 * Checks that a data set keeps its filter and pre-filter apart and gives the same text for both
 * ways of reading each. It also checks how ReportTools.getAndExpression joins two conditions or
 * passes a single one through.
 */
package jet.reportset;

import static org.junit.Assert.*;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.util.ReportTools;

import org.junit.Test;

public class JetRptDataSetTest {
	/**
	 * Builds a binary condition that compares a field reference with a string constant, using the
	 * operator code as given.
	 */
	private static IExpression eq(String field, String value) throws Exception {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		return f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
				f.createReference(field), f.createConstant(value));
	}

	/** The filter and the pre-filter are stored apart as filter children and read back from them. */
	@Test
	public void filtersAreStoredAndReadBack() throws Exception {
		JetRptDataSet ds = new JetRptDataSet();
		ds.setIExpression(eq("A", "1"));
		ds.setPreIExpression(eq("B", "2"));
		// Each expression reads the same through both getter forms, while the two expressions
		// differ, so they are not stored in one place.
		assertEquals(ds.getIExpression().toString(), ds.getIExpression(true).toString());
		assertEquals(ds.getPreIExpression(false).toString(), ds.getPreIExpression(true).toString());
		assertNotEquals(ds.getIExpression(true).toString(), ds.getPreIExpression(true).toString());
		// Clearing the filter leaves the pre-filter in place.
		ds.setIExpression(null);
		assertNull(ds.getIExpression(true));
		assertNotNull(ds.getPreIExpression(true));
	}

	/** AND of two conditions holds both; a missing one leaves the other as it is. */
	@Test
	public void andExpression() throws Exception {
		IExpression a = eq("A", "1"), b = eq("B", "2");
		// With a null side, the other operand itself comes back, not a new expression.
		assertSame(a, ReportTools.getAndExpression(a, null));
		assertSame(b, ReportTools.getAndExpression(null, b));
		String both = ReportTools.getAndExpression(a, b).toString();
		assertTrue(both, both.contains(a.toString()) && both.contains(b.toString()));
	}
}
