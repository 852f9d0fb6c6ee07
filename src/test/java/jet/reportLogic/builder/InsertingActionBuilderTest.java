/*
 * Exercises InsertingActionBuilder through an empty subclass. checkType maps report objects to
 * kind codes and wraps a bad argument in ActionBuilderException. checkObjectCoordinate finds the
 * corner past a section object's shown sections. increaseParent grows a body or a section to a
 * requested size.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.report.JetRptDBField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class InsertingActionBuilderTest {

	/**
	 * The empty subclass gives the tests an instance of the builder.
	 */
	private static class Builder extends InsertingActionBuilder {
	}

	/**
	 * Adds a section of the given height and suppression to the owner through the basic component
	 * logic.
	 */
	private static JetRptSection section(JetRptSectionObject owner, int height, boolean suppressed) {
		JetRptSection s = new JetRptSection();
		s.height.setUnitValue(height);
		s.suppressed.set(suppressed);
		ObjectLogicFactory.getBasicComponentLogic().add(owner, s);
		return s;
	}

	@Test
	public void checkTypeNamesTheKindAndRefusesOthers() {
		Builder b = new Builder();
		assertEquals(26, b.checkType(new JetRptDBField()));
		assertEquals(73, b.checkType(new JetRptRefParameterField()));
		assertEquals(19, b.checkType(new JetRptSectionObject()));
		try {
			// A String is not a report object, so the cast fails and the ClassCastException
			// becomes the cause.
			b.checkType("text");
			fail();
		} catch (ActionBuilderException e) {
			assertTrue(e.getCause() instanceof ClassCastException);
		}
	}

	@Test
	public void sectionObjectCornerCountsShownSectionsAndSeparators() {
		JetRptSectionObject so = new JetRptSectionObject();
		so.x.setUnitValue(100);
		so.y.setUnitValue(50);
		so.width.setUnitValue(1000);
		section(so, 300, false);
		section(so, 200, false);
		section(so, 999, true);
		// Vertical layout: x is 10 plus 100 plus the width 1000; y is 20 plus 50 plus the shown
		// heights 300 and 200 plus one separator each. The suppressed 999 section is skipped.
		int[] xy = new Builder().checkObjectCoordinate(so, 19, 10, 20);
		assertEquals(10 + 100 + 1000, xy[0]);
		assertEquals(20 + 50 + 500 + 2 * SectionObjectInfo.separatorWidth, xy[1]);

		// Horizontal layout turns the roles around: x now adds the shown section sizes and
		// separators to 100, and y adds the height 400 to 50.
		so.horizontal.set(true);
		so.height.setUnitValue(400);
		xy = new Builder().checkObjectCoordinate(so, 19, 0, 0);
		assertEquals(100 + 500 + 2 * SectionObjectInfo.separatorWidth, xy[0]);
		assertEquals(50 + 400, xy[1]);
	}

	@Test
	public void increaseParentGrowsTheBodyToThePageAndSwapsForHorizontal() {
		JetRptPagePanel page = new JetRptPagePanel();
		page.width.setUnitValue(1000);
		page.height.setUnitValue(2000);
		JetRptReportBody body = new JetRptReportBody();
		body.width.setUnitValue(1000);
		body.height.setUnitValue(2000);
		ObjectLogicFactory.getBasicComponentLogic().add(page, body);
		// The body grows from 1000 by 2000 to the requested 1500 by 2500.
		new Builder().increaseParent(null, body, 1500, 2500, true);
		assertEquals(1500, body.width.getUnit());
		assertEquals(2500, body.height.getUnit());

		JetRptSectionObject so = new JetRptSectionObject();
		so.horizontal.set(true);
		JetRptSection s = section(so, 100, false);
		s.width.setUnitValue(300);
		// In a horizontal section object the section's width goes from 300 to 500 and its height
		// from 100 to 200.
		new Builder().increaseParent(null, s, 200, 500, true);
		assertEquals(300 + 200, s.width.getUnit());
		assertEquals(200, s.height.getUnit());
	}
}
