/*
 * Checks that a filter control stores its entries in its own properties and rebuilds them on
 * request. An empty bl name is kept as the marker ~$EMPTY$~ and read back as an empty string.
 * Changing a returned entry changes the control. The control applies either to all data containers
 * or to the instance names listed under a key.
 */
package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class JetRptFilterControlTest {
	@Test
	public void keepsItsEntriesAndWritesEntryChangesBack() {
		JetRptFilterControl fc = new JetRptFilterControl();
		List entries = new Vector();
		entries.add(new JetRptFilterControl.OSFEntryInfo(0, "Sales", "DS", "Q1", null, "REGION", null, "R1"));
		fc.setFilterEntries(entries);
		List back = fc.getFilterEntries();
		assertEquals(1, back.size());
		OSFEntry e = (OSFEntry) back.get(0);
		assertEquals("REGION", e.getColumnName());
		assertEquals("", e.getBLName());
		assertEquals("~$EMPTY$~", ((Vector) fc.nameToProperty("blName").getObject()).get(0));

		// The entry writes the change through to the control, so a fresh read sees it.
		e.setCatalogName("Other");
		assertEquals("Other", ((OSFEntry) fc.getFilterEntries().get(0)).getCatalogName());
	}

	@Test
	public void appliesToAllOrToNamedComponents() {
		JetRptFilterControl fc = new JetRptFilterControl();
		fc.setApplyToAll(true);
		assertTrue(fc.isApplyToAllDataContainer());
		fc.setApplyToAll(false);
		fc.addApplyToInstName("~@IDCURRENT@~", Arrays.asList("Table1", "Chart1"));
		assertFalse(fc.isApplyToAllDataContainer());
		assertEquals(Arrays.asList("Table1", "Chart1"), fc.getApplyToInstNames("~@IDCURRENT@~"));
	}
}
