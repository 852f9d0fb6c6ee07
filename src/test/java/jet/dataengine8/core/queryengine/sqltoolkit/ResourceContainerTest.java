/*
 * Checks that ResourceContainer resolves a name to a parameter value, preferring the value in a
 * supplied ParameterValueList over the one stored in the catalog. The catalog parameter Region
 * holds West, while the supplied description for it holds East, and lookups ignore case.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.connect.DbChar;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/** The names a query's text refers to in a data source. */
public class ResourceContainerTest {

	@Test
	public void aParameterStandsForTheSuppliedValueBeforeTheCatalogs() throws Exception {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUParameter region = new JetUParameter("Region");
		region.setValue(new DbChar("West"));
		db.add(region);
		// The supplied description is taken from the catalog parameter and then given East, so
		// only its value differs.
		ParamDesc supplied = region.getParamDesc();
		supplied.set(new DbChar("East"));
		ParameterValueList values = new ParameterValueList();
		values.addParameterValue(supplied);
		ResourceContainer rc = new ResourceContainer(u, "db", values);
		assertTrue(rc.containsIgnoreCase("region"));
		assertTrue(rc.wasParameter());
		assertEquals("East", rc.getStringValue());
		// With no supplied values, the catalog's own West is used.
		ResourceContainer none = new ResourceContainer(u, "db", null);
		assertTrue(none.containsIgnoreCase("Region"));
		assertEquals("West", none.getStringValue());
	}
}
