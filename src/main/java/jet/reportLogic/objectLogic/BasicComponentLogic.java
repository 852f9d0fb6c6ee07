package jet.reportLogic.objectLogic;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Adds report objects to their containers and takes them out again.
 */
public interface BasicComponentLogic {
	/** Adds the object as the last child of the parent; returns the object. */
	JetObject add(JetContainable parent, JetObject obj);

	/** Adds the object at the index among the parent's children (-1 or past the end: last). */
	JetObject add(JetContainable parent, JetObject obj, int index);

	/**
	 * Like {@link #add(JetContainable, JetObject, int)}; with rename, an object whose name is
	 * already taken under the parent's root gets a free one.
	 */
	JetObject add(JetContainable parent, JetObject obj, int index, boolean rename);

	/** Takes the object out of its parent (if any) and returns it. */
	JetObject remove(JetObject obj);
}
