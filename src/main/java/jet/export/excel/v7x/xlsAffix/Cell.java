package jet.export.excel.v7x.xlsAffix;

/**
 * An object of a container placed by its bounds, while the container is cut into grid rows and
 * columns: its kind (0 a result, 5 a ready text), position, size and the object itself. Cells are
 * equal only to themselves.
 */
public class Cell {
	public final int type;
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public final Object obj;

	public Cell(int type, int x, int y, int width, int height, Object obj) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.obj = obj;
	}
}
