package guitools.toolkit;

import java.awt.Rectangle;

/**
 * What edits a component on a paint board in place (an in-place text editor, say); it follows
 * the component's bounds.
 */
public interface Editable {
    /** Moves the editor to the component's bounds, in board coordinates. */
    void setEditBounds(Rectangle boardBounds);
}
