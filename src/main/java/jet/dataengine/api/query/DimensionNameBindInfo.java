package jet.dataengine.api.query;

/** Binds the name of a dimension to the column that gives it. */
public interface DimensionNameBindInfo {
}
