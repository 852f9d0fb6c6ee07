/*
 * A label that first paints normally and then draws an etched separator across its vertical
 * middle: a gray line, a white line one pixel below it, and a white dot at each end.
 */
package jet.client.ui;

import javax.swing.JLabel;

public class Line extends JLabel {

    public void paint(java.awt.Graphics g) {
        super.paint(g);
        drawSeparator(g);
    }

    private void drawSeparator(java.awt.Graphics g) {
        int width = getWidth(), height = getHeight() / 2;
        g.setColor(java.awt.Color.GRAY);
        g.drawLine(2, height, width - 2, height);
        g.setColor(java.awt.Color.WHITE);
        g.drawLine(2, height + 1, width - 2, height + 1);
        g.drawLine(1, height, 1, height);
        g.drawLine(width - 1, height, width - 1, height);
    }
}
