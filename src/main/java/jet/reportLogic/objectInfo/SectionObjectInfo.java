package jet.reportLogic.objectInfo;

/**
 * Layout facts of a section object (a sub-report holding sections) in the designer.
 */
public class SectionObjectInfo {
	/** The separator drawn after each shown section, in units (1/5760 inch): 1/16 inch. */
	public static int separatorWidth = 360;
}
