/*
 * Sorts MiniVersionRecord objects by their parsed version numbers.
 */
package jet.client.api.misc;

import java.util.Comparator;

import jet.cs.CSUtil;

// Orders version records by descending version number.
class VersionComparator implements Comparator
{
	public int compare(Object modelA, Object modelB) 
	{
		MiniVersionRecord tempA=(MiniVersionRecord)modelA;
		MiniVersionRecord tempB=(MiniVersionRecord)modelB;
		// B minus A gives descending order: for versions 3 and 7 this returns 4, so 7 comes first.
		return CSUtil.parseInt(tempB.getVersionNum())-CSUtil.parseInt(tempA.getVersionNum());	
	}
}
