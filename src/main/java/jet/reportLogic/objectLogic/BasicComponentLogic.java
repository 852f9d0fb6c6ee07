package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;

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

	/** The report the object belongs to: the nearest object above it (or itself) that is one; null when none is. */
	IReport getIReportOf(JetObject obj);

	/** Adds to result every object below root (not root itself) that is an instance of cls, in tree order. */
	void getAllPosterityComponentByClass(JetObject root, Class cls, Vector result);
}
