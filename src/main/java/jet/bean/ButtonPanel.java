package jet.bean;

import java.awt.Dimension;
import java.awt.Panel;

class ButtonPanel extends Panel {
	/**
	 * Fixed 30-pixel height; width 0 leaves the width to the layout.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(0,30);
	}

}
