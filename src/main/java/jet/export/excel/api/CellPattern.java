package jet.export.excel.api;

/**
 * The fill pattern of a cell; one instance may be reused for several cells.
 */
public interface CellPattern
{
	boolean canBeReuse();
	void setCanBeReuse(boolean re);
}
