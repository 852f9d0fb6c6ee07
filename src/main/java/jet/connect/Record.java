package jet.connect;

/** A row of cells, each cell a {@link DbValue} found by column name or index. */
public interface Record {
	/** @return the cell of the named column */
	DbValue getCell(String name);

	/** @return the cell at the 0-based column index */
	DbValue getCell(int index);

	/** Moves the record to the row of the index in the rows it is kept with; a record kept with no rows stays. */
	default void setRecordIndex(int index) {
	}

	/** Reads the cells of the record's row again (wait: for a row still being fetched); a record kept with no rows keeps its cells. */
	default void refresh(boolean wait) {
	}
}
