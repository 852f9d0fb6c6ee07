package jet.dataengine.api.query;

/** A raw data query over data described and given at run time. */
public interface JDynamicQuery extends JRawDataQuery {
	void setDataDescription(DataDescription description) throws jet.dataengine.api.DSException;
}
