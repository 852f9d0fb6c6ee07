package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

/**
 * A hyperlink shown as an image: the image, the link's width and height (report units), its
 * background (style; null for none), its link and, once placed, its area.
 */
public class ImageLink {
	public final Image img;
	public final int width;
	public final int height;
	private final Color style;
	private final HyperLink link;
	private LocInfo loc;

	public ImageLink(Image img, int width, int height, Color style, HyperLink link) {
		this.img = img;
		this.width = width;
		this.height = height;
		this.style = style;
		this.link = link;
	}

	public Color getStyle() {
		return style;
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
