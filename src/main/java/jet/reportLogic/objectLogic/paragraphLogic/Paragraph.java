package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Vector;

/**
 * A paragraph of a report (object type 262178): a template whose objects flow as its text does;
 * some of them may be placed at absolute positions.
 */
public interface Paragraph
{
	/** The objects of the paragraph, in order. */
	Vector getChildren();
}
