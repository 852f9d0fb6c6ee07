/*
 * Builds an icon button for a toolbar whose border follows the mouse. At rest it shows a flat
 * empty 4-pixel border, over an enabled button it shows a raised ToolBarButtonBorder, and while
 * pressed it shows a sunken ToolBarButtonPressBorder. The shorter constructors chain into the
 * six-argument one, filling in BUTTONSIZE for width and height and an empty extra string. That
 * constructor sets sizes, tooltip and margins and installs the mouse listener, then applies the
 * enabled flag last; the listener checks that flag again on each event.
 */
package jet.client.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/*************************************************************************
 * class ToolBarButton
 *
 *
 *************************************************************************/
public class ToolBarButton extends JButton
{
    /**
     * Side length in pixels, used for the preferred size and, in the shorter constructors, for the
     * minimum and maximum size.
     */
    public static final int BUTTONSIZE = 29;

    private String extra;

    public ToolBarButton(Icon icon, boolean enabled, String tip)
    {
        this(icon, enabled, tip, BUTTONSIZE, BUTTONSIZE);
    }


    public ToolBarButton(Icon icon, boolean enabled, String tip, String extra)
    {
        this(icon, enabled, tip, BUTTONSIZE, BUTTONSIZE, extra);
    }


    public ToolBarButton(Icon icon, boolean enabled, String tip, int width, int height)
    {
        this(icon, enabled, tip, width, height, "");
    }


    public ToolBarButton(Icon icon, boolean enabled, String tip, int width, int height, String extra)
    {
        super(icon);

        /* resize the button */
        this.setPreferredSize(new Dimension(BUTTONSIZE, BUTTONSIZE));
        // The preferred size stays BUTTONSIZE square whatever width and height are passed; only
        // the minimum and maximum sizes use them.
        this.setMaximumSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));

        this.extra = extra;

        // An empty tip leaves the button without a tooltip; tip must be non-null, since equals is
        // called on it.
        if(!tip.equals(""))
            setToolTipText(tip);

        /* define new margins */
        this.setMargin(new Insets(2,2,2,2));

        installBorderHandler(); /* custom border behaviour depending on mouse movements */

        /* accept/reject actions */
        this.setEnabled(enabled);
    }


    /*****************************************************************************
     * installBorderHandler
     *
     *
     ****************************************************************************/
    private void installBorderHandler()
    {
        /* install empty borders */
        this.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        MouseListener ml = new MouseListener()
        {
            public void mouseEntered(MouseEvent m)
            {
                JButton button;

                button = (JButton) m.getSource();

                // A disabled button keeps the flat empty border, so hovering over it shows no
                // raised look.
                if(button.isEnabled())
                    button.setBorder(new ToolBarButtonBorder());
                else
                  button.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            }

            public void mousePressed(MouseEvent e)
            {
                JButton button;

                button = (JButton) e.getSource();

                // Pressing swaps in the sunken border; release and click put the raised border
                // back as long as the button is enabled.
                if(button.isEnabled())
                    button.setBorder(new ToolBarButtonPressBorder());
                else
                    button.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            }

            public void mouseReleased(MouseEvent e)
            {
                JButton button;

                button = (JButton) e.getSource();

                if(button.isEnabled())
                    button.setBorder(new ToolBarButtonBorder());
                else
                    button.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            }

            public void mouseExited(MouseEvent e)
            {
                JButton button;

                button = (JButton) e.getSource();
                // Leaving the button restores the flat border whether the button is enabled or
                // not.
                button.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            }

            public void mouseClicked(MouseEvent e)
            {
                JButton button;

                button = (JButton) e.getSource();

                if(button.isEnabled())
                    button.setBorder(new ToolBarButtonBorder());
                else
                    button.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            }
        };

        /* add the listener */
        this.addMouseListener(ml);
    }


} /* end class ToolBarButton */
