package jet.controls;

/** Marks a property whose value names one or more data columns. */
public interface JetColumnable {
}
