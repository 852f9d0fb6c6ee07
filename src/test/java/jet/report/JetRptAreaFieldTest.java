/*
 * Checks report areas and fields. An area parses its coordinate list into unit and pixel shapes
 * and finds the editable base area in its map. A field joins and splits linked report names, reads
 * its sub-links from two properties and reports how its top border may be changed.
 */
package jet.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.util.List;

import org.junit.Test;

public class JetRptAreaFieldTest {
	@Test
	public void areaParsesItsShapeAndFindsItsBaseArea() {
		JetRptMap map = new JetRptMap();
		JetRptArea base = new JetRptArea();
		// Typed EDIT_CANRECOORD, this area is the base that getBasedArea finds.
		base.type.set(JetRptArea.EDIT_CANRECOORD);
		JetRptArea area = new JetRptArea();
		area.coords.set("0,5760,11520,17280");
		map.add(base);
		map.add(area);
		assertArrayEquals(new int[] {0, 5760, 11520, 17280}, area.parseShapeInUnit()[0]);
		// parseShape gives the same coordinates converted to pixels.
		assertEquals(Unit.convertUnitToPixel(5760), area.parseShape()[0][1]);
		assertSame(base, area.getBasedArea());
		assertTrue(base.isDefaultTypeArea());
		assertEquals("Area", area.getInstancePrefix());
	}

	@Test
	public void fieldSplitsAndJoinsLinkedReportNames() {
		String all = JetRptField.assembleRptName("a.cls", "p1", null);
		// Each part is followed by ~'@~; the null third part leaves nothing after the last
		// separator and parses back as null.
		assertEquals("a.cls~'@~p1~'@~", all);
		String[] parts = JetRptField.parseRptName(all);
		assertEquals("a.cls", parts[0]);
		assertEquals("p1", parts[1]);
		assertNull(parts[2]);
		// The number after JetField_ is the id.
		assertEquals(42, JetRptField.getJetRtfId("JetField_42 \\* "));
	}

	@Test
	public void fieldLinksBecomeSubLinkContainers() {
		JetRptDBField f = new JetRptDBField();
		// Target instance names are split on ;.
		f.nameToProperty("LinkTargetComponent").set("T1;T2");
		// After 0= come pipe-separated parts; the first is read as the main column and the last as
		// blSubColumn.
		f.nameToProperty("LinkTargetCompCondition").set("0=COL|BLCOL|0|SUB|BLSUB");
		List cons = f.getSubLinkContainers();
		JetRptSubLinkContainer c = (JetRptSubLinkContainer) cons.get(0);
		assertEquals(2, c.getTargetComponetInstNames().size());
		JetRptSubLink l = (JetRptSubLink) c.getSubLinks().get(0);
		assertEquals("COL", l.mainColumn.get());
		assertEquals("BLSUB", l.blSubColumn.get());
	}

	@Test
	public void boxTellsHowEachBorderMayBeChanged() {
		JetRptDBField f = new JetRptDBField();
		assertEquals(6, f.getTopLineChangeByType());
		f.top.setCanChangeByFmtt(false);
		f.top.loadFullChangeBy("F1");
		// Turning off change by format and loading a full change-by from F1 moves the type from 6
		// to 5.
		assertEquals(5, f.getTopLineChangeByType());
		assertEquals(2, f.topPadding.get());
	}
}
