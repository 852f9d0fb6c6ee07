/*
 * Paints a single gray line along the bottom of the area given to the border, and draws nothing on
 * the other three sides.
 */
package jet.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

/********************************************************************
 * class ToolBarBorder
 *
 *  * customizes border behaviour around a panel
 *
 *******************************************************************/
public class ToolBarBorder extends AbstractBorder
{
    public ToolBarBorder()
    {
    }


    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        g.setColor(Color.gray);
        // y+height-1 is the last pixel row inside the area, whereas y+height would fall just
        // outside it.
        g.drawLine(x, (y+height)-1, x+width, (y+height)-1);
    }


} /* end class ToolBarBorder */
