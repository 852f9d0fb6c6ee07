/*
 * Exercises property objects that register on an owning container under a name. List, mapping,
 * multi-value and colour properties parse and reprint their string forms, unit numbers keep their
 * raw unit values, and a height can be marked as driven by a named object. Containers move
 * children between parents, resolve references by instance name and deep-copy their children.
 */
package jet.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptContainer;

import org.junit.Test;

public class PropertySystemTest {
	@Test
	public void propertiesRegisterByNameAndReadBackTheirStringForms() {
		JetRptContainer o = new JetRptContainer();
		JetVector v = new JetVector(o, "Cols");
		JetMappingTable m = new JetMappingTable(o, "Map");
		JetMultiValue mv = new JetMultiValue(o, "Flags");
		JetColor c = new JetColor(o, "Fill", null, true);
		assertSame(v, o.nameToProperty("Cols"));
		assertNull(o.nameToProperty("Nope"));

		// The backslash escapes the comma, so the list splits into two items, and toUnitString
		// puts the escape back.
		v.set("A\\,1,B");
		assertEquals(Arrays.asList("A,1", "B"), v.get());
		assertEquals("A\\,1,B", v.toUnitString());
		// Unescaped commas separate entries while an escaped comma separates items within one
		// entry, so key 0 gets the two items X;Y and Z, with the semicolon kept inside the first
		// item.
		m.set("0=X;Y\\,Z,1=");
		assertEquals(Arrays.asList("X;Y", "Z"), m.getMapping("0"));
		m.setUnitValue(m.toUnitString());
		assertEquals(Arrays.asList("X;Y", "Z"), m.getMappingHash().get("0"));
		mv.set("0=true,3=false");
		assertTrue(mv.isSelected(0));
		assertFalse(mv.isSelected(3));
		c.set("#FF0000");
		assertEquals(Color.red, c.get());
		// An empty string is expected to clear the colour to null.
		c.set("");
		assertNull(c.get());
	}

	@Test
	public void unitNumbersKeepUnitsAndChangeByMarksADrivenValue() {
		JRObjectTemplate t = new JRObjectTemplate();
		t.width.setUnitValue(5760);
		assertEquals("5760", t.width.toUnitString());
		// Passing the value through get and back into set must leave the stored unit value at
		// 5760.
		t.width.set(t.width.get());
		assertEquals(5760, t.width.getUnit());
		assertFalse(t.height.isChangeByOther());
		t.height.loadFullChangeBy("Formula1");
		assertTrue(t.height.isChangeByOther());
		assertEquals("Formula1", t.height.getChangeByObject());
	}

	@Test
	public void containersOwnTheirChildrenAndCopiesKeepValues() {
		JetRptContainer root = new JetRptContainer();
		JRObjectTemplate a = new JRObjectTemplate();
		a.setInstName("A");
		a.x.setUnitValue(100);
		root.add(a);
		assertSame(root, a.getParent());
		JetRptContainer other = new JetRptContainer();
		// Adding a child to another container is expected to remove it from its former parent.
		other.add(a);
		assertFalse(root.getChildren().contains(a));

		JetReference ref = new JetReference(new JetRptContainer(), "Target");
		// The reference's holder joins other, which now holds A; setInstanceName is expected to
		// succeed for A and fail for B, which no container holds.
		other.add((JetObject) ref.getParent());
		assertTrue(ref.setInstanceName("A"));
		assertSame(a, ref.getReference());
		assertFalse(ref.setInstanceName("B"));

		JetRptContainer copy = (JetRptContainer) other.deepDupWithName();
		JRObjectTemplate a2 = (JRObjectTemplate) copy.getChildren().elementAt(0);
		assertNotSame(a, a2);
		assertEquals("A", a2.getInstName());
		assertEquals(100, a2.x.getUnit());
		// After the deep copy, the original child's own children must still be an empty vector.
		assertEquals(new Vector(), a.getChildren());
	}
}
