package jet.datastream;

import java.util.Vector;

/**
 * A result that holds child results.
 */
public interface DSContainable
{
	/** The child results, in order; empty when there are none. */
	Vector getChildren();
}
