package jet.universe;

/**
 * Told when the stored references of a catalog have changed.
 */
public interface IReferenceListener {
	void refRefresh();
}
