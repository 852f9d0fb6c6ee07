package jet.dataengine.api.dbbuffer;

/** A cursor that also appends records to its buffer. */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor {
	/** Appends the record; returns the row it was written to. */
	int addRecord(JRecord record);

	/** Appends the record as a copy of row position; returns the row it was written to. */
	int addRecord(JRecord record, int position);

	/** @return the kind of buffer written */
	int getType();
}
