/*
 * Draws the same frame as ToolBarButtonBorder with the colors swapped, gray on top and left and
 * white on right and bottom, so the button looks pressed in while the mouse button is held.
 */
package jet.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

/********************************************************************
 * class ToolBarButtonPressBorder
 *
 *
 * customizes border behaviour around a button
 * with mouse inside / clicked
 *
 *******************************************************************/
public class ToolBarButtonPressBorder extends AbstractBorder
{
    public ToolBarButtonPressBorder()
    {
    }


    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        g.setColor(Color.white);
        g.drawLine( (x+width)-1, y, (x+width)-1, (y+height)-1);
        g.drawLine(x,(y+height)-1,  x+width,(y+height)-1);
        // Gray is drawn last, so it wins at the shared top-right and bottom-left corner pixels.
        g.setColor(Color.gray);
        g.drawLine(x, y, (x+width)-1, y);
        g.drawLine(x, y, x, (y+height)-1);
    }

} /* end class ToolBarButtonPressBorder */
