/*
 * Draws a label as a toggle-style button and notifies registered ActionListeners when a click
 * completes. It paints flat when idle and draws a 3D border when hovered, pressed or checked. The
 * mouse handlers update the pressed, raised and hovered flags and repaint; paint combines these
 * flags with checked to choose the border. Clicks never flip checked: callers set it through
 * setChecked, which also switches the background colour.
 */
package jet.client.ui;

import guitools.GuiUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class CheckButton extends Label implements FocusListener, MouseListener {
    public static final int DEFAULT_WIDTH = 14;
    public static final int DEFAULT_HEIGHT = 13;
    /**
     * Border direction while pressed: cleared on press and on re-entry, and set back on exit only
     * when the button is not checked.
     */
    protected boolean raised = true;
    private boolean pressed = false;
    private boolean checked = false;
    private boolean hovered = false;
    private Vector listeners = new Vector();
    private String text = null;
    private boolean actionDone = false;

    public CheckButton(String label, boolean checked) {
        super(label, 1);
        this.text = label;
        setBackground(UiKit.BACKGROUND);
        setForeground(UiKit.FOREGROUND);
        setChecked(checked);
        addMouseListener(this);
        addFocusListener(this);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if(checked) {
            this.setBackground(UiKit.BRIGHT_BACKGROUND);
        } else {
            this.setBackground(UiKit.BACKGROUND);
        }

        this.repaint();
    }

    public void addActionListener(ActionListener l) {
        if(l != null) {
            this.listeners.addElement(l);
        }

    }

    public Dimension getPreferredSize() {
        // Once the component has been given a nonzero size, it reports that size as preferred so
        // layouts keep it. Before that, the label's own preferred size is used.
        Dimension size = this.getSize();
        return size.width == 0 && size.height == 0?super.getPreferredSize():size;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        if(e.getSource() == this) {
            if(this.pressed) {
                this.raised = false;
            } else {
                this.hovered = true;
            }

            this.repaint();
        }

    }

    public void mouseExited(MouseEvent e) {
        if(e.getSource() == this) {
            if(this.pressed) {
                if(!this.checked) {
                    this.raised = true;
                }
            } else {
                this.hovered = false;
            }

            this.repaint();
        }

    }

    public void mousePressed(MouseEvent e) {
        if(e.getSource() == this) {
            this.pressed = true;
            this.raised = false;
            this.repaint();
            this.requestFocus();
        }

    }

    /**
     * An action fires only if raised is false on release. Example: press an unchecked button, drag
     * out and release, and nothing fires. On a checked button, leaving while pressed keeps raised
     * false, so releasing outside still fires.
     */
    public void mouseReleased(MouseEvent e) {
        if(e.getSource() == this) {
            this.pressed = false;
            if(!this.raised) {
                this.doActions();
            }
        }

    }

    protected void doActions() {
        // Each listener gets its own ActionEvent with id 1001 (ActionEvent.ACTION_PERFORMED) and
        // an empty command.
        int c = this.listeners.size();

        for(int i = 0; i < c; ++i) {
            ((ActionListener)this.listeners.elementAt(i)).actionPerformed(new ActionEvent(this, 1001, ""));
        }

    }

    public void paint(Graphics g) {
        if(!this.isEnabled()) {
            super.paint(g);
        } else {
            Dimension size = this.getSize();
            // While pressed the border follows raised; otherwise it is sunken when checked and
            // raised when not.
            boolean raisedTmp = this.pressed?this.raised:!this.checked;
            int xText = 0;
            int yText = 0;
            if(!this.hovered && !this.pressed && !this.checked) {
                g.clearRect(0, 0, size.width, size.height);
            } else {
                GuiUtil.draw3DRect(0, 0, size.width, size.height, raisedTmp, g);
            }

            if(this.text != null) {
                if(this.isEnabled()) {
                    g.setColor(UiKit.FOREGROUND);
                } else {
                    g.setColor(UiKit.DARK_BACKGROUND);
                }

                GuiUtil.drawString(this.text, xText, yText, size.width, size.height, true, g);
            }

        }
    }

    public void focusGained(FocusEvent e) {
        if(e.getSource() == this) {
            // Focus is passed straight to the parent, so the button does not keep keyboard focus
            // even after mousePressed requests it.
            this.getParent().requestFocus();
        }

    }

    public void focusLost(FocusEvent e) {
    }
}
