package jet.rptengine.util;

import jet.util.DbValueComparer;

/**
 * A condition of a link to another component: the condition on a column of the target
 * (column name, operator, value) and the instance name of the target component it applies to.
 */
public class TargetDbValueComparer extends DbValueComparer
{
	/** The instance name of the target component. */
	public String targetInstName;
}
