/*
 * Adds up the heights of sections that are neither invisible nor suppressed. The sum goes on the
 * axis the sections stack along; the other side is the object's own.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;

/**
 * Measures section objects from their sections.
 */
public class SectionObjectLogicImpl implements SectionObjectLogic {
	public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject) {
		int extent = 0;
		Vector sections = sectionObject.getSections();
		for (int i = 0; i < sections.size(); i++) {
			JetRptSection section = (JetRptSection) sections.elementAt(i);
			if (!section.invisible.booleanValue() && !section.suppressed.booleanValue())
				extent += section.height.getUnit();
		}
		// Example: sections of 100, 200 (suppressed) and 300 in a horizontal object of height 50
		// give {400, 50}.
		if (sectionObject.horizontal.booleanValue())
			return new int[] { extent, sectionObject.height.getUnit() };
		return new int[] { sectionObject.width.getUnit(), extent };
	}
}
