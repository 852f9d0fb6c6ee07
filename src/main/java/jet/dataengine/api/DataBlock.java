package jet.dataengine.api;

import java.sql.ResultSet;

/** The fetched data of one data set, given again as a result set. */
public interface DataBlock {
	String getDataSetName();

	/** @return a new result set over the block's rows */
	ResultSet createResultSet() throws DSException;
}
