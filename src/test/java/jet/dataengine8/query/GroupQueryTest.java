/*
 * Builds a QueryManager holding an IterativeQuery under id 1 and a GroupQuery under id 2 over it,
 * and checks the rules the group query keeps. check needs a group model and a base id that names
 * an open, non-group query in the manager. Once frozen, the query refuses setters. copy registers
 * the copy under a new id, and close also closes the base. The code helper takes the first word of
 * an exception message, its error number.
 */
package jet.dataengine8.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.MidGroupModel;
import jet.formula.SpecFormula;

/** A group query over an iterative query of a manager: its checks, freezing, copies and closing. */
public class GroupQueryTest {
	private static String code(Exception e) {
		return e.getMessage().split(" ")[0];
	}

	@Test
	public void checkNeedsAGroupModelAndAnOpenIterativeBase() throws Exception {
		// Each query is created with this manager and an id, and getQuery later finds it by that
		// id.
		QueryManager manager = new QueryManager(null);
		IterativeQuery raw = new IterativeQuery(manager, 1);
		GroupQuery q = new GroupQuery(manager, 2);
		q.setRawDataQuery(raw);
		// setRawDataQuery also sets the base id to the raw query's id, 1.
		assertEquals(1, q.getBaseId());
		try {
			q.check();
			fail();
		} catch (DSException e) {
			assertEquals("1061", code(e));     // no group model
		}
		// A group model over an empty record layout is enough to pass the model check.
		q.setGroupModel(new MidGroupModel(0, new RecordModelInfo(new jet.connect.DbColDesc[0])));
		q.check();
		q.setBaseId(2);                        // a group query is no base
		try {
			q.check();
			fail();
		} catch (DSException e) {
			assertEquals("1062", code(e));
		}
		q.setBaseId(1);
		raw.close();                           // a closed base has left the manager
		try {
			q.check();
			fail();
		} catch (DSException e) {
			assertEquals("1062", code(e));
		}
	}

	@Test
	public void aFrozenQueryRefusesChangesAndCloseClosesItsBase() throws Exception {
		QueryManager manager = new QueryManager(null);
		IterativeQuery raw = new IterativeQuery(manager, 1);
		GroupQuery q = new GroupQuery(manager, 2);
		q.setRawDataQuery(raw);
		// One special formula named PCT, which the copy is expected to keep.
		q.setSpecialGroupFormulas(new SpecFormula[] { new SpecFormula("PCT", null) });
		q.setCannotBeChange();
		assertTrue(q.getOption() != null);     // the default option stands in
		try {
			q.setBaseId(3);
			fail();
		} catch (DSException e) {
			// frozen
		}
		// The copy takes id 5 and keeps the special formulas but has no group model.
		GroupQuery copy = (GroupQuery) q.copy(5);
		assertEquals("PCT", copy.getSpecialGroupFormulas()[0].getName());
		assertNull(copy.getGroupModel());
		assertTrue(manager.getQuery(5) == copy);
		// Closing the group query closes raw too, after which id 1 is no longer in the manager.
		q.close();
		assertTrue(raw.isClosed());
		assertNull(manager.getQuery(1));
		try {
			q.getBaseId();
			fail();
		} catch (DSException e) {
			// closed
		}
	}
}
