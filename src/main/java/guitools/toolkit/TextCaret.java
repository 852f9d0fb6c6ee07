package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The blinking caret of a text component: while started, a thread of its own draws and erases
 * (by XOR) the caret rectangle on the component every blink period. It can be hidden, and
 * suspended (left as it is) while the component draws.
 */
class TextCaret implements Runnable {
    private final Component comp;
    private final int period;
    private final Rectangle bounds = new Rectangle();
    private Thread thread;
    private boolean visible = true;
    private boolean suspended;
    /** True while the caret is drawn on the screen. */
    boolean shown;

    TextCaret(Component comp, int period) {
        this.comp = comp;
        this.period = period;
    }

    /** True while the caret runs (between start and stop). */
    synchronized boolean isAlive() {
        return thread != null;
    }

    synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "TextCaret");
            thread.setDaemon(true);
            suspended = false;
            thread.start();
        }
    }

    synchronized void stop() {
        erase();
        thread = null;
        notifyAll();
    }

    /** Stops blinking, leaving the caret as it is. */
    synchronized void suspend() {
        suspended = true;
    }

    synchronized void resume() {
        suspended = false;
        notifyAll();
    }

    /** Hides the caret (false) or lets it show again (true). */
    synchronized void setVisible(boolean b) {
        if (!b)
            erase();
        visible = b;
    }

    /** Moves the caret, erasing it at its old place. */
    synchronized void setBounds(int x, int y, int width, int height) {
        erase();
        bounds.setBounds(x, y, width, height);
    }

    public void run() {
        Thread me = Thread.currentThread();
        synchronized (this) {
            try {
                while (thread == me) {
                    if (!suspended && (visible || shown))
                        flip();
                    wait(period);
                }
            } catch (InterruptedException e) {
                erase();
            }
        }
    }

    private void erase() {
        if (shown)
            flip();
    }

    private void flip() {
        Graphics g = comp.getGraphics();
        shown = !shown;
        if (g != null) {
            try {
                g.setXORMode(comp.getBackground());
                g.setColor(comp.getForeground());
                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            } finally {
                g.dispose();
            }
        }
    }
}
