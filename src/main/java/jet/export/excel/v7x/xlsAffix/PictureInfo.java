package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSPicture;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

/**
 * A picture result, its link (or null) and, once placed, its area.
 */
public class PictureInfo {
	private final DSPicture picture;
	private final HyperLink link;
	private LocInfo loc;

	public PictureInfo(DSPicture picture, HyperLink link) {
		this.picture = picture;
		this.link = link;
	}

	public DSPicture getPicture() {
		return picture;
	}

	public HyperLink getLink() {
		return link;
	}

	public LocInfo getLoc() {
		return loc;
	}

	public void setLoc(LocInfo loc) {
		this.loc = loc;
	}
}
