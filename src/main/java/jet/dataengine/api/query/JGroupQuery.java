package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;

/** A query that groups the rows of a raw data query into a group tree. */
public interface JGroupQuery extends JIterativeQuery {
	int getGroupQueryId() throws DSException;

	GroupModel getGroupModel() throws DSException;

	void setGroupModel(GroupModel groupModel);

	ParameterValueList getParameterValues();

	void setParameterValues(ParameterValueList values);

	/** @return the raw data query the groups are made from */
	JIterativeQuery getRawDataQuery() throws DSException;

	void setRawDataQuery(JIterativeQuery query);

	void close() throws DSException;
}
