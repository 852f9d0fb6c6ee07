/*
 * AWT panel that asks layouts for a 30-pixel-high strip and paints a white outline inset two
 * pixels, painting its children only on the first paint call.
 */
package jet.bean;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;

class ButtonPanel extends Panel {
	boolean first = true;
	public void paint(Graphics g) {
		g.setColor(SystemColor.WHITE);
		Dimension size=getSize();
		g.drawRect(2, 2, size.width-4, size.height-4);
		if (first) {
			super.paint(g);
			first = false;
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(0,30);
	}

}
