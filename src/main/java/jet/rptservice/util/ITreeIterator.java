package jet.rptservice.util;

/**
 * Walks the nodes of a tree (such as the tree of a report view's sub reports) in some order.
 */
public interface ITreeIterator {
	boolean hasNext();

	/** The next node; NoSuchElementException when there is none. */
	Object next();
}
