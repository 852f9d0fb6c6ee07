package jet.dataengine.api.schema.olap.cursor;

/** Reads the cells of a cube query's result. */
public interface CubeCursor {
	/** @return true when the cube has no cells */
	boolean isNoRecord();
}
