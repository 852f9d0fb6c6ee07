package jet.dataengine.api.dbbuffer;

import java.util.Vector;

/** A data buffer of several branches (record models) read side by side. */
public interface JParallelDbBuffer {
	/** @return the indexes of all branches */
	int[] getAllIndex();

	/** @return the indexes of the branches that hold the named fields */
	int[] getIndexByFields(Vector fields);

	/** @return the index of the branch of the record model, -1 when none */
	int getIndexByRM(JRecordModel model);

	int getCurrentBranceIndex();

	/** @return the model of the whole buffer */
	JRecordModel getRecordModel();

	/** @return the model of a branch */
	JRecordModel getRecordModel(int branch);

	/** @return a record of a branch */
	JRecord createRecord(int branch);
}
