package jet.controls;

import java.util.Vector;

/**
 * An object that holds child objects (report containers, stores).
 */
public interface JetContainable {
	/** Adds a child; returns it. */
	JetObject add(JetObject obj);

	/** Removes a child; returns it, or null when it was not there. */
	JetObject remove(JetObject obj);

	/** Removes every child. */
	void removeAll();

	/** Passes a notice with its code to the children. */
	void broadcast(JetObject source, int code);

	/** The children, in order. */
	Vector getChildren();

	/** Whether an object browser lists this container. */
	boolean canBeBrowse();

	/** The container that holds this one, or null. */
	JetContainable getParent();
}
