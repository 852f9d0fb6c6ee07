package jet.universe.businesslogic;

/**
 * A node of a business logic tree (a category, dimension, measure or detail).
 */
public interface BLNode {
	/** The name shown to users. */
	String getDisplayName();

	/** What kind of node this is, as a type code. */
	int getElementType();
}
