package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;

/**
 * The logic that answers questions about a crosstab.
 */
public class CrosstabLogic {
	/**
	 * A crosstab of blank structure has no field bound to data (no header or aggregate db field),
	 * so it is laid out without records.
	 */
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab) {
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptDBField)
				return false;
		return true;
	}
}
