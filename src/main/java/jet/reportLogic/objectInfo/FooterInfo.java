package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A footer row of a table or group.
 */
public class FooterInfo extends RowInfo {
	public FooterInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}
}
