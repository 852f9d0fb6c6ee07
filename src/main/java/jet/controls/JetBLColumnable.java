package jet.controls;

/** Marks a property whose value names one or more business-logic columns. */
public interface JetBLColumnable {
}
