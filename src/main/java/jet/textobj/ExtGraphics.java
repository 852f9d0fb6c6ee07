package jet.textobj;

import java.awt.Graphics;

/**
 * The drawing surface handed to the parts of a rich text when they paint: a graphics context and
 * the scale (pixels per unit of the text) it paints at.
 */
public class ExtGraphics {
	private final Graphics graphics;
	private final double scale;

	public ExtGraphics(Graphics graphics, double scale) {
		this.graphics = graphics;
		this.scale = scale;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public double getScale() {
		return scale;
	}
}
