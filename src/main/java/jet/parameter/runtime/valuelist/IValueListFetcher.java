package jet.parameter.runtime.valuelist;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.SQLException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.ParamDesc;

/**
 * Fetches the value list of a parameter: the values and their display texts, from the query its
 * definition binds it to.
 */
public interface IValueListFetcher {
	/**
	 * @return the value items (index 0) and the display texts (index 1), one per row
	 */
	Vector[] getValueList(ParamDesc pd) throws DSException, JPermissionLinkException, JPolicyLinkException,
			NotOwnerException, SQLException, JRStopEngineException, ConditionException, IOException;

	/** Frees what the last getValueList held open (its query). */
	void endGettingValueList();

	/** A fetcher like this one, for another parameter. */
	IValueListFetcher copy(ParamDesc pd);
}
