/*
 * Tests how a section splits at a page end. Children crossing the cut move whole to the next page
 * and are repositioned from its top. A neighbour that overlaps a moved child moves with it, and a
 * child taller than a page stays where it starts. split returns the y where that page's part ends,
 * counted from the section's top.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;

import org.junit.Test;

public class JDSSectionTest
{
	private static DSField field(int y, int h)
	{
		DSField f = new DSField();
		f.setBounds(0, y, 500, h);
		return f;
	}

	@Test
	public void aSectionIsCutAboveTheFirstChildCrossingThePageEndAndContinuesOnTheNextPage()
	{
		JDSSection s = new JDSSection();
		DSField a = field(0, 100), b = field(100, 80), c = field(180, 100);
		s.add(a); s.add(b); s.add(c);
		s.setBounds(0, 0, 500, 280);
		// The value is -1 until the first split.
		assertEquals(-1, s.getEndYOfLastPage());
		assertSame(s, s.getSplittedComponentInPage_C(1));      // never split: the section itself

		assertEquals(180, s.split(1, 250, false));             // c crosses 250: it moves on whole
		JDSSection page1 = (JDSSection)s.getSplittedComponentInPage_C(1);
		assertEquals(2, page1.size());
		assertEquals(180, page1.getHeight());

		// Page 2 starts at 180 and spans 250, so it ends at 430, below c's bottom at 280.
		assertEquals(430, s.split(2, 250, false));
		JDSSection page2 = (JDSSection)s.getSplittedComponentInPage_C(2);
		assertSame(c, page2.getObject(0));
		// c is shifted up by 180 to the top of page 2.
		assertEquals(0, ((JRVisiableResult)page2.getObject(0)).getY());
		assertEquals(1, page2.size());
	}

	@Test
	public void aChildBesideOneThatMovesOnMovesOnTooWhenTheNewCutWouldClipIt()
	{
		JDSSection s = new JDSSection();
		DSField title = field(0, 10), a = field(10, 40), b = field(20, 80);   // a and b side by side
		s.add(title); s.add(a); s.add(b);
		assertEquals(10, s.split(1, 60, false));               // b crosses 60, and a would cross b's top
		assertEquals(1, ((JDSSection)s.getSplittedComponentInPage_C(1)).size());
		// The second page takes both a and b.
		s.split(2, 250, false);
		assertEquals(2, ((JDSSection)s.getSplittedComponentInPage_C(2)).size());
	}

	@Test
	public void aChildTallerThanThePageStaysWholeOnThePageItStartsOn()
	{
		JDSSection s = new JDSSection();
		s.add(field(0, 400));
		// The lone 400-high child is not cut, so this page's part ends at its bottom, 400.
		assertEquals(400, s.split(1, 250, false));
	}
}
