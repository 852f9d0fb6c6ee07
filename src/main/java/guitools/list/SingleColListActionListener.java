package guitools.list;

/** Hears of selection and current-item changes in a {@link SingleColList}. */
public interface SingleColListActionListener {
    /** The selection changed; called on a thread of its own. */
    void selectionChanged(SingleColList source);

    /** The current item moved from oldItem to newItem; called on the list's thread. */
    void currentChanged(SingleColList source, SingleColListItem oldItem, SingleColListItem newItem);
}
