package jet.dataengine.api.query;

/** Binds a mapping name of the catalog to a column of a result set. */
public interface MappingNameBindInfo {
}
