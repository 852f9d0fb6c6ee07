package jet.cs.ui.schedule;

/**
 * Told when another entry of a {@link CheckList} is selected.
 */
public interface CheckListSelectionListener {
    /** @param item the selected {@link CheckListItem}, or null when none is selected */
    void checkListValueChanged(Object item);
}
