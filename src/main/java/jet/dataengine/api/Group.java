package jet.dataengine.api;

/** TODO */
public interface Group {
}
