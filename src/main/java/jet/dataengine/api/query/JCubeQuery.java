package jet.dataengine.api.query;

/** A query of a cube: its dimensions, its measures and options. */
public interface JCubeQuery extends JQuery {
	int getCubeQueryId();

	void setDimensions(Dimension[] dimensions);

	void setMeasureMembers(MeasureMember[] measures);

	void setOption(CubeQueryOption option);
}
