package guitools.list;

import java.awt.Scrollbar;

/** The scroll bars of a {@link SingleColList}. */
class ListScrollbar extends Scrollbar {
    ListScrollbar(int orientation) {
        super(orientation);
    }
}
