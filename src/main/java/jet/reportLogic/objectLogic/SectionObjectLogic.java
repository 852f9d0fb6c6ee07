package jet.reportLogic.objectLogic;

import jet.report.JetRptSectionObject;

/**
 * Section objects (objects laid out in sections, such as sub-reports).
 */
public interface SectionObjectLogic {
	/**
	 * The size {width, height} in units that the object's shown sections take: their heights
	 * added up down the object, or across it when it is horizontal.
	 */
	int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject);
}
