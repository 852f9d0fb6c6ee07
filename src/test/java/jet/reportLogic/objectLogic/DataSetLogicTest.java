/*
 * Checks two data set services from the factory's data set logic. The first is which parameters a
 * query's SQL refers to with "@", including a quoted name that holds a space. The second is the
 * default number format and alignment a column gets from its SQL type and the aggregate applied to
 * it.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.reportset.JetRptDataSet;

public class DataSetLogicTest {

	@Test
	public void theParametersOfADataSetAreThoseItsQueryNames() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUQuery q = new JetUQuery("q");
		// The second reference is quoted because the parameter name holds a space, and the test
		// expects it to come back as Min Amount without the quotes.
		q.sqlString.set("select * from t where c = @RegionCode and b > @\"Min Amount\"");
		db.add(q);
		db.add(new JetUParameter("Region"));
		db.add(new JetUParameter("RegionCode"));
		db.add(new JetUParameter("Min Amount"));
		JetRptDataSet ds = new JetRptDataSet();
		ds.setUniverse(u);
		ds.dataSourceName.set("db");
		ds.queryName.set("q");
		// "@RegionCode" does not name the parameter Region
		assertEquals(Arrays.asList("RegionCode", "Min Amount"),
				ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(ds));
	}

	@Test
	public void aFieldsDefaultFormatFollowsTheTypeOfItsAggregate() {
		DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
		JetUResourceEntity amount = new JetUResourceEntity("Amount");
		amount.sqlType.set(Types.INTEGER);
		JetUResourceEntity name = new JetUResourceEntity("Name");
		// An integer column gets the grouped whole-number pattern, but Avg yields fractions, so
		// the same column gets two decimals.
		assertEquals("#,##0", logic.getDefaultFormat(amount, null));
		assertEquals("#,##0.00", logic.getDefaultFormat(amount, "Avg"));
		// Name has no SQL type set and so gets no format, yet Count still makes it a whole number.
		assertNull(logic.getDefaultFormat(name, null));
		assertEquals("#,##0", logic.getDefaultFormat(name, "Count"));
		assertEquals("0", logic.getDefaultHAlignment(name, null));
	}
}
