/*
 * Tests of ParameterManager, each building its engine through Fixture. Parameter values are read
 * from escaped text, a file or a map of descriptors, and are found again under upper-case names.
 * Typed values go into the parameter buffer of a prepared run, and prepared values replace the
 * ones given earlier. A mixed-case query parameter reaches the data engine, and a JDBC connection
 * is opened from jrs properties. Both prepared() and the run test call initParamBuff before any
 * values are set.
 */
package jet.rptservice.manager;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import jet.connect.DbChar;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.Fixture;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.util.ParameterValueDesc;

public class ParameterManagerTest {
	/**
	 * Returns the first user input of the named valid value; a name that was never parsed gives no
	 * descriptor, so the next line fails.
	 */
	private static String value(ParameterManager pm, String name) {
		ParameterValueDesc pvd = (ParameterValueDesc) pm.getValidParamValues().get(name);
		return pvd.getUserInputValue()[0].getUserInput();
	}

	private static ParameterManager manager() throws Exception {
		return Fixture.manager(Fixture.engine());
	}

	/** The manager of a run of view v, whose parameter buffer holds P. */
	private static ParameterManager prepared() throws Exception {
		JRptSetEngine e = Fixture.engine();
		e.prepareReportEngines("r", "v");
		// Report names and their view lists are parallel arrays; index 0 pairs report r with view
		// v. The later checks on P rely on this buffer being seen by the manager returned next
		// from the same engine.
		Fixture.manager(e).initParamBuff(new String[] {"r"}, new Vector[] {new Vector(Arrays.asList("v"))});
		return Fixture.manager(e);
	}

	@Test
	public void valuesAreReadFromTextWithEscapedCommas() throws Exception {
		ParameterManager pm = manager();
		// In Java source "a=1\\,2,b=3" is a=1\,2,b=3; the backslash keeps the first comma inside
		// a's value, giving A = "1,2" and B = "3".
		assertTrue(pm.genValidValues("a=1\\,2,b=3", null, null));
		assertEquals("1,2", value(pm, "A"));
		assertEquals("3", value(pm, "B"));
		// The second pair "b" has no '=', so the whole text is rejected.
		assertFalse("a pair without '=' fails the text", pm.genValidValues("a=1,b", null, null));
		// The text is a\=b, and with its only '=' escaped no pair has a separator.
		assertFalse("an escaped '=' with none after it fails the text", pm.genValidValues("a\\=b", null, null));
	}

	@Test
	public void valuesAreReadFromAFileOrAMapWhenNoTextIsGiven() throws Exception {
		ParameterManager pm = manager();
		File f = File.createTempFile("params", ".txt");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			// One name=value pair per line; the names come back upper-cased as REGION and YEAR.
			w.write("Region=East\nYear=2024\n");
		}
		// The text is null, so the values come from the file path.
		assertTrue(pm.genValidValues(null, f.getPath(), null));
		assertEquals("East", value(pm, "REGION"));
		assertEquals("2024", value(pm, "YEAR"));
		// The key is "City" but the value is looked up as CITY below.
		Map descs = Collections.singletonMap("City", new ParameterValueDescImpl("Oslo"));
		// the map wins over the text
		assertTrue(pm.genValidValues("City=Rome", null, descs));
		assertEquals("Oslo", value(pm, "CITY"));
	}

	@Test
	public void setParamValuesStoresKnownValuesAndRefusesUnknownNames() throws Exception {
		ParameterManager pm = prepared();
		Map values = new HashMap();
		values.put("p", new DbChar("East"));
		// Only the names whose values changed are returned, upper-cased: "p" becomes "P".
		assertEquals(Arrays.asList("P"), Arrays.asList(pm.setParamValues(values)));
		assertEquals("East", ((ParamDesc) pm.getParamBuff().get("P")).getValue().toString());
		// The map still holds p=East, which matches the buffer, so nothing is reported.
		assertEquals("an unchanged value is not reported", 0, pm.setParamValues(values).length);
		values.put("Nope", new DbChar("x"));
		try {
			pm.setParamValues(values);
			fail();
		} catch (JRScheduleException e) {
			// The message starts with the error code 220037, raised for the name Nope, which the
			// buffer does not hold.
			assertTrue(e.getMessage().startsWith("220037"));
		}
	}

	@Test
	public void preparedValuesReplaceTheGivenOnesWhateverTheCaseOfTheirNames() throws Exception {
		ParameterManager pm = prepared();
		assertTrue(pm.genValidValues("P=East", null, null));
		// The map key "p" is lower-case, yet it still replaces the value P got from the text.
		assertTrue(pm.prepareParamValues(Collections.singletonMap("p", new ParameterValueDescImpl("West"))));
		assertEquals("West", value(pm, "P"));
	}

	@Test
	public void aParameterNamedInMixedCaseIsKeptUnderOneKeyAndRunsWithItsValue() throws Exception {
		JRptSetEngine e = Fixture.engine();
		jet.universe.JetUDatabase db = e.getReportSet().getUniverse().getDatabase("db");
		((jet.universe.JetUQuery) db.getChildren().elementAt(0)).sqlString.set("select * from T where C = @pRegion");
		// The query's SQL refers to @pRegion, so the run needs this parameter.
		db.add(new jet.universe.JetUParameter("pRegion"));
		e.prepareReportEngines("r", "v");
		ParameterManager pm = Fixture.manager(e);
		pm.initParamBuff(new String[] {"r"}, new Vector[] {new Vector(Arrays.asList("v"))});
		assertTrue(pm.genValidValues("pRegion=East", null, null));
		pm.setValidValues();
		e.runReport("r", "v");
		jet.dataengine.api.query.ParameterValueList pvl = (jet.dataengine.api.query.ParameterValueList) Fixture.SENT
				.get(Fixture.SENT.size()).get("setParameterValues");
		// The mixed-case name is kept only as PREGION, so the run sends one value, not two.
		assertEquals(Collections.singleton("PREGION"), pm.getParamBuff().keySet());
		assertEquals(1, pvl.size());
		assertEquals("East", ((ParamDesc) pvl.get(0)).getValue().toString());
		// a new value drops the data set's data, so the next run queries again
		int sent = Fixture.SENT.size();
		// The first run must finish before the values change, or the count taken above could still
		// grow from it.
		e.getReportViewEngine("r", "v").waitFinished();
		assertTrue(pm.genValidValues("pRegion=West", null, null));
		pm.setValidValues();
		e.runReport("r", "v");
		// Exactly one more call is sent, showing the changed value made the data set query again.
		assertEquals(sent + 1, Fixture.SENT.size());
	}

	@Test
	public void aConnectionIsOpenedFromTheJrsProperties() throws Exception {
		Properties p = new Properties();
		p.setProperty("jrs.catalog_connection_type", "JDBC");
		p.setProperty("jrs.jdbc_driver", "org.h2.Driver");
		// An in-memory H2 database, so the connection needs no server.
		p.setProperty("jrs.jdbc_url", "jdbc:h2:mem:pm");
		p.setProperty("jrs.ds_user", "sa");
		p.setProperty("jrs.ds_pswd", "");
		Connection c = manager().getConnection(p);
		assertTrue(c.isValid(1));
		c.close();
		p.setProperty("jrs.jdbc_driver", "no.such.Driver");
		// An unknown driver class gives null rather than an exception.
		assertNull(manager().getConnection(p));
		p.remove("jrs.catalog_connection_type");
		try {
			// Without jrs.catalog_connection_type the call fails with a NullPointerException,
			// which the catch accepts.
			manager().getConnection(p);
			fail("the connection type is required");
		} catch (NullPointerException e) {
		}
	}
}
