/*
 * Draws a raised frame, white on the top and left edges and gray on the right and bottom;
 * ToolBarButton uses it while the pointer is over an enabled button.
 */
package jet.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

/********************************************************************
 * class ToolBarButtonBorder
 *
 * customizes border behaviour around a button
 * with the mouse not inside
 *
 *******************************************************************/
public class ToolBarButtonBorder extends AbstractBorder
{
    public ToolBarButtonBorder()
    {
    }


    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        g.setColor(Color.gray);
        g.drawLine((x+width)-1, y, (x+width)-1, (y+height)-1);
        g.drawLine(x,(y+height)-1, x+width,(y+height)-1 );
        // White is drawn last, so it covers the gray at the shared top-right and bottom-left
        // corner pixels.
        g.setColor(Color.white);
        g.drawLine(x, y, (x+width)-1, y);
        g.drawLine(x, y, x, (y+height)-1);
    }

} /* end class ToolBarButtonBorder */
