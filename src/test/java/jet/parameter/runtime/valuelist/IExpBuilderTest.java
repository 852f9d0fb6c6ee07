/*
 * Checks how a parameter's current value and sort settings become data engine expressions. No
 * value gives no filter, one value gives an equality on the bind column, and several values give
 * an in-test. Sort types 1 and 3 give an order, while type 2 and no sort info give none.
 */
package jet.parameter.runtime.valuelist;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.parameter.definition.SortByColumn;

import org.junit.Test;

public class IExpBuilderTest {
	private static ParamDesc param(String name) {
		ParamDesc pd = new ParamDesc(name, "String", new DbColDesc(name, Types.VARCHAR, 10, 0, 1));
		// The bind column is the lower-case name, so REGION filters on region.
		pd.getDefinition().defineBindColumn("Q", name.toLowerCase(), null);
		return pd;
	}

	private static UserInput in(String s) {
		// A user input that always answers s.
		return () -> s;
	}

	@Test
	public void anUpperParametersValueFiltersItsBindColumn() throws Exception {
		ParamDesc region = param("REGION");
		assertNull(IExpBuilder.toIExpression(region, null));
		region.setValue(in("EAST"), null, null);
		assertEquals("(region == 'EAST')", String.valueOf(IExpBuilder.toIExpression(region, null)));
		ParamDesc kind = param("KIND");
		kind.setValue(new UserInput[] {in("A"), in("B")}, null, null);
		assertTrue(String.valueOf(IExpBuilder.toIExpression(kind, null)).contains(" in "));
		assertEquals(2, kind.getMultiStrValue().length);
	}

	@Test
	public void theSortTypeChoosesTheOrder() throws Exception {
		ParamDesc pd = param("CITY");
		assertNull(IExpBuilder.toSortExpression(pd, null));
		// Sort type 2 yields no sort expression; type 3 sorts by the listed columns.
		pd.getDefinition().defineSortInfo(2, null);
		assertNull(IExpBuilder.toSortExpression(pd, null));
		pd.getDefinition().defineSortInfo(1, null);
		assertNotNull(IExpBuilder.toSortExpression(pd, null));
		pd.getDefinition().defineSortInfo(3, new Vector(Arrays.asList(new SortByColumn("name"))));
		assertNotNull(IExpBuilder.toSortExpression(pd, null));
	}
}
