package guitools.toolkit;

/**
 * An edit of a {@link TextComp} as kept on its undo and redo stacks: insert (0), remove (1) or
 * replace (2) of text between start and end.
 */
class TextDoAction {
    /** 0 insert, 1 remove, 2 replace. */
    int type;
    int start;
    int end;
    String text;

    TextDoAction(int type, int start, int end, String text) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
