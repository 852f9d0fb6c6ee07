package jet.parameter.definition;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;

import org.junit.Test;

public class DefinitionTest {
	private static ParamDesc param(String name) {
		return new ParamDesc(name, "String", new DbColDesc(name, Types.VARCHAR, 20, 0, 1));
	}

	@Test
	public void definesBindColumnAndSortInfoAndCopiesThem() {
		ParamDesc pd = param("REGION");
		Definition def = pd.getDefinition();
		BindColumn held = null;
		def.defineBindColumn("Orders", "id", new Vector(Arrays.asList("NAME", "ID")));
		held = def.getBindColumn();
		def.defineBindColumn("Customers", "code", new Vector(Arrays.asList("name")), 0);
		assertSame(held, def.getBindColumn());
		assertEquals("Customers", held.getQueryName());
		assertEquals(0, held.getBindType());
		assertArrayEquals(new String[] {"code", "name"}, held.getAllColumnNames());
		def.defineSortInfo(3, new Vector(Arrays.asList(new SortByColumn("name"))));

		Definition other = param("R2").getDefinition();
		def.copyTo(other);
		assertEquals("Customers", other.getBindColumn().getQueryName());
		assertEquals("code", other.getBindColumn().getValueColumn());
		assertEquals(3, other.getSortInfo().getSortType());
		assertEquals(1, other.getSortInfo().getSortByColumns().size());
	}

	@Test
	public void copyKeepsTheTargetsPartsWhereNothingIsDefined() {
		Definition empty = param("A").getDefinition();
		Definition target = param("B").getDefinition();
		target.defineBindColumn("Q", "v", null);
		empty.copyTo(target);
		assertEquals("Q", target.getBindColumn().getQueryName());
		assertEquals(1, target.getBindColumn().getBindType());
		target.unDefineBindColumn();
		assertNull(target.getBindColumn());
	}

	@Test
	public void clonedParameterHasItsOwnDefinitionAndValue() {
		ParamDesc pd = param("C");
		pd.getDefinition().defineBindColumn("Q", "v", null);
		pd.getValue().setValue("x");
		ParamDesc copy = (ParamDesc) pd.clone();
		pd.getDefinition().unDefineBindColumn();
		pd.getValue().setValue("y");
		assertEquals("Q", copy.getDefinition().getBindColumn().getQueryName());
		assertEquals("x", copy.getValue().toString());
	}
}
