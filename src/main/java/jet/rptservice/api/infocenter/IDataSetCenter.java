package jet.rptservice.api.infocenter;

import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;

/**
 * What a running report set knows of one of its data sets: the data set, its fields and whether
 * its queries must be made or run again.
 */
public interface IDataSetCenter {
	/** The cube model of a data set over a cube. */
	CubeModel getCubeModel();

	/** Whether the data set's raw data must be fetched again. */
	boolean needRefresh();

	/** Whether the data set's cube data must be fetched again. */
	boolean needRefreshCube();

	/** Whether the data set's cube query must be made again. */
	boolean needInitCubeQuery();

	/** Whether the data set's raw data query must be made again. */
	boolean needInitQuery();

	JetRptDataSet getDataSet();

	String getDataSetName();

	/** The mapping names of the data set's fields of the given type. */
	String[] getMappingNames(int fieldType);

	/** Drops what the center holds of the run. */
	void clear();
}
