package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base of the toolkit's lightweight components. A component placed (at any depth) in a
 * {@link Board} is drawn over the board's image and leaves its background to the board; elsewhere
 * it erases its own background.
 */
public class TComponent extends Component {
    /** A container that draws an image under its lightweight components. */
    public interface Board {
        /** Registers a listener told before and after the board redraws its image. */
        void addRepaintImageListener(RepaintImageListener l);

        /** Draws the part of the board's image in area (board coordinates) into g at 0,0. */
        void drawArea(Graphics g, Rectangle area);
    }

    /** The board this component sits in, or null. */
    protected Board tpb;

    public void addNotify() {
        super.addNotify();
        tpb = null;
        for (Container p = getParent(); p != null && tpb == null; p = p.getParent())
            if (p instanceof Board)
                tpb = (Board) p;
    }

    /** True when the component erases its own background, i.e. it sits in no board. */
    public boolean hasEraser() {
        return tpb == null;
    }

    /** The bounds of this component in the coordinates of its board. */
    public Rectangle mapBoundsToBoard() {
        Rectangle r = getBounds();
        for (Container p = getParent(); p != null && p != tpb; p = p.getParent()) {
            r.x += p.getX();
            r.y += p.getY();
        }
        return r;
    }

    /** Paints the component on the screen now, without waiting for the repaint queue. */
    public void repaintImage() {
        Graphics g = getGraphics();
        if (g != null) {
            try {
                paint(g);
            } finally {
                g.dispose();
            }
        }
    }
}
