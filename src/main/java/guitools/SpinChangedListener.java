package guitools;

/**
 * Told when the value of a spin field changes.
 */
public interface SpinChangedListener {
    /** @param source the spin field whose value changed */
    void changed(Object source);
}
