package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * A picture in a rich text document, held by a run: its image and its bounds (in pixels; the size
 * is what the layout gives it).
 */
public class PictDest extends Obj
{
	private final Image img;
	private final Rectangle bounds;

	public PictDest(Image img, Rectangle bounds)
	{
		this.img = img;
		this.bounds = new Rectangle(bounds);
	}

	public Image getImg()
	{
		return img;
	}

	public Rectangle getBounds()
	{
		return new Rectangle(bounds);
	}
}
