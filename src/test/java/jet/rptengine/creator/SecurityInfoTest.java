/*
 * Checks how SecurityInfo keeps the pages and group items of one user group: insertPage keeps
 * pages sorted and drops repeats, addPage keeps call order and drops repeats, a repeated group
 * item is stored once, and copying then merging yields the sorted union without changing the
 * source.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

import org.junit.Test;

public class SecurityInfoTest
{
	/** Job 4: the pages and group items one user group may see, merged from two sources. */
	@Test
	public void pagesOfAGroupMerged()
	{
		SecurityInfo a = new SecurityInfo("sales");
		a.insertPage(7);
		a.insertPage(2);
		a.insertPage(5);
		// The repeated 2 is not stored twice.
		a.insertPage(2);
		a.insertPage(9);
		a.insertPage(1);
		assertArrayEquals(new int[] { 1, 2, 5, 7, 9 }, a.getPages());
		a.removePage(5);
		assertArrayEquals(new int[] { 1, 2, 7, 9 }, a.getPages());

		JetRptGroupPanel region = new JetRptGroupPanel();
		SecurityInfo b = new SecurityInfo("east");
		b.addPage(8);
		b.addPage(3);
		b.addPage(8);
		assertArrayEquals(new int[] { 8, 3 }, b.getPages());
		b.addGroupItem(region, "East");
		b.addGroupItem(region, "East");

		// Built from a, then merged with b; the checks after the merge show that a itself did not
		// change.
		SecurityInfo copy = new SecurityInfo("copy", a);
		copy.mergeFrom(b);
		assertArrayEquals(new int[] { 1, 2, 3, 7, 8, 9 }, copy.getPages());
		assertEquals(1, ((Vector)copy.getGroups().get(region)).size());
		assertArrayEquals(new int[] { 1, 2, 7, 9 }, a.getPages());
		assertEquals(-1, a.indexOfPage(3));
	}
}
