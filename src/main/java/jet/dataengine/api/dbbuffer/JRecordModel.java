package jet.dataengine.api.dbbuffer;

import jet.connect.Groupable;

/** The column layout shared by the records of a buffer, and the grouping it feeds. */
public interface JRecordModel {
	/** @return what groups the records of this model, null when nothing does */
	Groupable getGroupable();

	/** @return true when the model holds the branches of a parallel buffer */
	boolean isParallel();
}
