/*
 * Checks how a conditional format turns its condition expression into the report formula text
 * computed for each record. Conditions are built with the data engine's expression and operator
 * factories, attached to a format in a field's format list, and written out by
 * getConditionExpression. A condition that has no formula form yields an empty string, and each
 * format property has its own index.
 */
package jet.report.conditionalFormatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptDBField;
import jet.reportset.JetRptDataSet;

/** A conditional format's condition, written as the report formula computed for each record. */
public class JetRptConditionalFormatTest {
	/**
	 * Factories for expressions and operators, created once for each test instance.
	 */
	private final IExpressionFactory f;
	private final IOperatorFactory ops;

	public JetRptConditionalFormatTest() throws Exception {
		f = ExpressionFactoryCreator.getIExpressionFactory();
		ops = ExpressionFactoryCreator.getIOperatorFactory();
	}

	private String formula(IExpression condition) throws Exception {
		// The field answers getDataSet with a new, empty data set.
		JetRptDBField field = new JetRptDBField() {
			public JetRptDataSet getDataSet() {
				return new JetRptDataSet();
			}
		};
		JetRptConditionalFormatList list = new JetRptConditionalFormatList();
		// The format reaches the field through this list, which is attached to the field.
		field.setConditionalFormatList(list);
		JetRptConditionalFormat format = new JetRptConditionalFormat();
		list.add(format);
		format.setIExpression(condition);
		return format.getConditionExpression(field);
	}

	private IConstant number(String v) throws Exception {
		IConstant c = f.createConstant(v);
		// Typed as integers, these constants are written without quotes, as 1 and 5 in the
		// expected formula.
		c.setDataType(java.sql.Types.INTEGER);
		return c;
	}

	@Test
	public void writesTheConditionAsAFormula() throws Exception {
		IVariableList regions = f.createVariableList("");
		regions.addConstant(f.createConstant("East"));
		// The embedded double quotes come out escaped with backslashes.
		regions.addConstant(f.createConstant("Say \"hi\""));
		IExpression in = f.createBinaryConditionExp(ops.createBinaryConditionOp(556793857), f.createReference("Region"), regions);
		IExpression range = f.createTripleConditionExp(ops.createTripleConditionOp(1093664769),
				f.createReference("Unit Price"), number("1"), number("5"));
		IExpression both = f.createBinaryLogicExp(ops.createBinaryLogicOp(-2125463550), in, range);
		// A reference whose name has a space is written quoted, as @"Unit Price"; the list is
		// written in brackets and the range as two comparisons joined by &&.
		assertEquals("(@Region in [\"East\", \"Say \\\"hi\\\"\"] && (@\"Unit Price\" >= 1 && @\"Unit Price\" <= 5))",
				formula(both));
	}

	@Test
	public void aConditionWithNoFormulaFormGivesAnEmptyFormula() throws Exception {
		IExpression like = f.createBinaryConditionExp(ops.createBinaryConditionOp(556793860), f.createReference("Region"),
				f.createConstant("E%"));
		// This condition has no formula form, so the text is empty.
		assertEquals("", formula(like));
	}

	@Test
	public void everyPropertyOfAFormatHasItsOwnIndex() {
		JetRptConditionalFormat format = new JetRptConditionalFormat();
		java.util.Set<Integer> indices = new java.util.HashSet<Integer>();
		for (Object name : format.getProperties().keySet()) {
			int index = format.getPropertyIndex((String) name);
			// Each property index must be non-negative and not seen before; HashSet.add returns
			// false on a repeat.
			assertTrue(name + ": " + index, index >= 0 && indices.add(index));
		}
	}
}
