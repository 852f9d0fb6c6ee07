package jet.dataengine.api.dbbuffer;

import jet.connect.Record;

/**
 * A record of a data buffer: its cells, its position in the buffer (the row it shows) and the
 * model that describes its columns.
 */
public interface JRecord extends Record {
	/** @return the number of cells */
	int columnCount();

	/** @return the index of the named cell, -1 when there is none */
	int indexOfCell(String name);

	/** @return the buffer row the record shows */
	int getPosition();

	/** Moves the record to a buffer row and reads its cells. */
	void setPosition(int position);

	int getRecordIndex();

	void setRecordIndex(int index);

	JRecordModel getRecordModel();

	/** Reads the cells of the current row again. */
	void refresh();

	/** Reads the cells of the current row again; wait true waits for rows still being fetched. */
	void refresh(boolean wait);

	/** Writes the named cell back to the buffer row. */
	void update(String name);
}
