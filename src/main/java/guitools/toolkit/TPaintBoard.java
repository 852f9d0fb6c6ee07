/*
 * Holds an image and draws it under its child components. paint draws the whole image at 0,0
 * before the children. drawArea copies a part of the image for components that leave their
 * background to the board. setImage tells each registered listener before and after the redraw, so
 * components that draw straight on the screen can pause.
 */
package guitools.toolkit;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A design board: a container that draws an image (the page being designed) under the
 * components placed on it.
 */
public class TPaintBoard extends Container implements TComponent.Board {
    private Image image;
    private final Vector listeners = new Vector();

    /** Sets the image drawn under the components. */
    public void setImage(Image image) {
        this.image = image;
        for (int i = 0; i < listeners.size(); i++)
            ((RepaintImageListener)listeners.elementAt(i)).beforeDrawImage();
        // When the board is on screen it paints at once; otherwise it only queues a repaint, so
        // afterDrawImage can come before that paint happens.
        Graphics g = getGraphics();
        if (g != null) {
            try {
                paint(g);
            } finally {
                g.dispose();
            }
        } else
            repaint();
        for (int i = 0; i < listeners.size(); i++)
            ((RepaintImageListener)listeners.elementAt(i)).afterDrawImage();
    }

    public void addRepaintImageListener(RepaintImageListener l) {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void drawArea(Graphics g, Rectangle area) {
        if (image != null)
            g.drawImage(image, 0, 0, area.width, area.height, area.x, area.y,
                area.x + area.width, area.y + area.height, null);
    }

    public void paint(Graphics g) {
        if (image != null)
            g.drawImage(image, 0, 0, null);
        super.paint(g);
    }
}
