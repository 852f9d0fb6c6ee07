/*
 * Tests how the flow layout manager places elements on a line and how it carries a child creator
 * that overflows a page. Rows adds 100-high rows through its own LayoutManager until one no longer
 * fits, and reports state 3 while rows remain. BreakStateProcessor then keeps such a creator in
 * the parent manager. Each new page, made by giving the same manager a new result and a new
 * available space, lets processChildCreator continue it.
 */
package jet.rptengine.layoutManager;

import static org.junit.Assert.*;

import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;

import org.junit.Test;

public class BasicFlowLayoutManagerTest
{
	/** A container creator laying out rows 100 high, as many as fit in the space it is given. */
	static class Rows extends AbstractCreator
	{
		int left;
		final JRObjectTemplate t = new JRObjectTemplate();

		/**
		 * The template is 1000 wide, so getContainerPosition gives the full page width.
		 */
		Rows(int rows) { left = rows; t.width.setUnitValue(1000); layoutManager = new LayoutManager(); }
		public JRObjectTemplate getTemplate() { return t; }
		public void init(LayoutManager parent) { }
		public JRVisiableResult doLayout(boolean lastPass)
		{
			DSContainer part = new DSContainer();
			layoutManager.currentResult = part;
			while (left > 0) {
				DSSection row = new DSSection();
				row.setBounds(0, 0, 1000, 100);
				if (!layoutManager.add(row))
					break;
				left--;
			}
			// The part is as tall as the space its rows took, so two rows give 200.
			part.setBounds(0, 0, 1000, layoutManager.spaceManager.getMaxBox()[1]);
			// 3 marks rows still waiting for a later page; 0 means every row was placed.
			stateCode = left == 0 ? 0 : 3;
			return part;
		}
	}

	private static BasicFlowLayoutManager page()
	{
		BasicFlowLayoutManager m = new BasicFlowLayoutManager();
		m.currentResult = new DSContainer();
		m.setAvailableSpace(0, 0, 1000, 250);
		return m;
	}

	@Test
	public void aLineWithoutVerticalAlignmentPutsEachElementOnItsTopAndEndsBelowTheTallest()
	{
		// The line starts at y 100; without vertical alignment each element sits on its top, so
		// the line ends at 100 + 50 = 150, below the tallest.
		Line line = new Line(0, 100, 1000, 500);
		DSSection low = new DSSection(), tall = new DSSection();
		low.setBounds(0, 0, 300, 20);
		tall.setBounds(0, 0, 300, 50);
		line.addElement(low, true);
		line.addElement(tall, true);
		line.setLineOver(true);
		line.dealWithLine(false);
		assertEquals(100, tall.getY());
		assertEquals(150, line.getEndY());
	}

	@Test
	public void aChildThatDoesNotFitIsContinuedOnTheNextPagesUntilItEnds() throws Exception
	{
		Rows rows = new Rows(5);
		BasicFlowLayoutManager m = page();
		int[] pos = m.getContainerPosition(rows.getTemplate());
		assertArrayEquals(new int[] { 0, 0, 1000, 250 }, pos);
		rows.layoutManager.setAvailableSpace(pos[0], pos[1], pos[2], pos[3]);
		// In 250 of height two 100-high rows fit and the third does not, so 200 is laid out and
		// three rows are left.
		assertTrue(BreakStateProcessor.dealWithStateCode(rows.doLayout(false), rows, m, false));
		assertEquals(1, m.getChildCreatorCount());                  // kept for the next page
		assertEquals(200, ((JRVisiableResult)m.currentResult.getObject(0)).getHeight());

		m = pageWith(m);
		assertTrue(m.processChildCreator());                        // rows 3 and 4; one left
		m = pageWith(m);
		assertFalse(m.processChildCreator());                       // row 5: finished
		assertEquals(0, m.getChildCreatorCount());
		assertEquals(100, m.spaceManager.getFlowPosition());
		// Taking all the remaining height fills the page.
		m.spaceManager.take(0, 1000, m.spaceManager.getRemainHeight());
		assertNull(m.getContainerPosition(new JRObjectTemplate()));  // a full page gives no position
	}

	/** The next page of the same manager: a new result and a new space, the kept creators kept. */
	private static BasicFlowLayoutManager pageWith(BasicFlowLayoutManager m)
	{
		m.currentResult = new DSContainer();
		m.setAvailableSpace(0, 0, 1000, 250);
		return m;
	}

}
