package guitools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/** Placement of dialogs. */
public class DialogInsets {
    private DialogInsets() {
    }

    /** Centres the dialog over its owner window when it has a visible one, else on the screen. */
    public static void center(Dialog dialog) {
        Window owner = dialog.getOwner();
        Rectangle area;
        if (owner != null && owner.isShowing()) {
            area = owner.getBounds();
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            area = new Rectangle(0, 0, screen.width, screen.height);
        }
        Dimension size = dialog.getSize();
        dialog.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
    }
}
