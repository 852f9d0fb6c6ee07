package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A header row of a table or group; it may stand beside the detail instead of above it.
 */
public class HeaderInfo extends RowInfo {
	private boolean verticalToDetail;

	public HeaderInfo(Vector displayInfos) {
		this(displayInfos, 0, 0);
	}

	public HeaderInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}

	public boolean isVerticalToDetail() {
		return verticalToDetail;
	}

	public void setVerticalToDetail(boolean verticalToDetail) {
		this.verticalToDetail = verticalToDetail;
	}
}
