package jet.dataengine.api.dbbuffer;

/** Reads the rows of a data buffer in order through the records it creates. */
public interface JDbBufferCursor {
	/** @return a record bound to this cursor; next() moves it to the next row */
	JRecord createRecord() throws jet.dataengine.api.DSException;

	/** Moves before the first row. */
	void beforeFirst();

	/** Moves to the next row; false when there is none. */
	boolean next();

	/** @return the row the cursor is on */
	int getPosition();

	/** @return the number of rows written so far */
	int getCurrentEnd();

	/** @return true when the buffer has no rows */
	boolean isNoRecord();

	JRecordModel getRecordModel();
}
