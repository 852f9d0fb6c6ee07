package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A detail row of a table or group. Whether it is hidden or suppressed is kept in its
 * "Invisible" and "Suppressed" properties ("true"/"false"), which it always has.
 */
public class DetailInfo extends RowInfo {
	public DetailInfo(Vector displayInfos, int width, int height, boolean invisible, boolean suppressed,
			boolean suppressedIfNoRecords) {
		super(displayInfos, width, height);
		setProperty("Invisible", String.valueOf(invisible));
		setProperty("Suppressed", String.valueOf(suppressed));
		setProperty("SuppressedIfNoRecords", String.valueOf(suppressedIfNoRecords));
	}
}
