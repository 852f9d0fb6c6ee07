package jet.dataengine.api.query;

/** A query of a cube: its dimensions, its measures and options. */
public interface JCubeQuery extends JQuery {
	int getCubeQueryId();

	void setDimensions(Dimension[] dimensions) throws jet.dataengine.api.DSException;

	void setMeasureMembers(MeasureMember[] measures) throws jet.dataengine.api.DSException;

	void setOption(CubeQueryOption option) throws jet.dataengine.api.DSException;
}
