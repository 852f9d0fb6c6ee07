package guitools.toolkit;

/**
 * A position: x and y, given outright or as a step from another position.
 */
public class Offset {
    private final int x;
    private final int y;

    public Offset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The position dx right of and dy below the base. */
    public Offset(Offset base, int dx, int dy) {
        this(base.x + dx, base.y + dy);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
