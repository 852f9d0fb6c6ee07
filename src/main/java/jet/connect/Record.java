package jet.connect;

/** A row of cells, each cell a {@link DbValue} found by column name or index. */
public interface Record {
	/** @return the cell of the named column */
	DbValue getCell(String name);

	/** @return the cell at the 0-based column index */
	DbValue getCell(int index);
}
