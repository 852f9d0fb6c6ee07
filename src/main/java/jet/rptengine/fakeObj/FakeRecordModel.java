package jet.rptengine.fakeObj;

import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record model of a report part that has no data: no columns, nothing groups its records and
 * it has no branches.
 */
public class FakeRecordModel implements JRecordModel
{
	/** Nothing groups the records of a part without data. */
	public Groupable getGroupable()
	{
		return null;
	}

	/** A part without data has no parallel branches. */
	public boolean isParallel()
	{
		return false;
	}
}
