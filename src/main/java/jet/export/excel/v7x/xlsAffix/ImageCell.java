package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.export.excel.api.LocInfo;

/**
 * A picture waiting to be written over an area once the cells of its block are: a ready image
 * (isImage) or a picture result.
 */
public class ImageCell {
	public final LocInfo picLoc;
	public final boolean isImage;
	public final Image image;
	public final DSPicture cell;

	public ImageCell(LocInfo picLoc, Image image) {
		this.picLoc = picLoc;
		this.isImage = true;
		this.image = image;
		this.cell = null;
	}

	public ImageCell(LocInfo picLoc, DSPicture cell) {
		this.picLoc = picLoc;
		this.isImage = false;
		this.image = null;
		this.cell = cell;
	}
}
