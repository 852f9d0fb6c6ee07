package jet.dataengine.api.dbbuffer;

/** TODO */
public interface JRecordModel {
}
