package jet.dataengine8.dbbuffer;

import jet.connect.DbValue;

/** Where a record reads its row from and writes it back to. */
interface RowSource {
	/** Copies the values of row position into cells; false when there is no such row. */
	boolean read(int position, DbValue[] cells);

	/** Writes cell column of row position back. */
	void write(int position, int column, DbValue cell);
}
