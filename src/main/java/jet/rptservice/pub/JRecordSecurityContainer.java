package jet.rptservice.pub;

import java.text.ParseException;

import jet.acl.PermissionManager;
import jet.acl.JetPolicy;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUSecurityEntry;
import jet.universe.JetUUniverse;
import jet.util.RLSTools;
import toolkit.db.PsqlQuery;

/**
 * The record (row level) security of a data set for one user. Category 0: no record security
 * applies (the data set does not ask for it, its query has no security entry, or the run ignores
 * security); category 1: the user's policy of the security entry named as the data set's query,
 * in its data source, filters the rows as a where string, and a user the entry grants nothing
 * sees no record.
 */
public class JRecordSecurityContainer {
	private int category;
	private boolean noRecord;
	private String whereString;

	/** No record security. */
	public JRecordSecurityContainer() {
	}

	/** No record security: the run ignores it (result data runs). */
	public JRecordSecurityContainer(boolean ignoreSecurity) {
	}

	/** The record security of the data set for the user (a security context takes precedence). */
	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName,
			SecurityData secData, SecurityContext sc) throws ParseException {
		if (universe == null || dataSet == null || !dataSet.hasRecSec())
			return;
		JetUDatabase db = universe.getDatabase(dataSet.getDataSourceName());
		JetUSecurityEntry entry = db == null ? null : db.getAclByResourceName(dataSet.getQueryName());
		if (entry == null)
			return;
		category = 1;
		PermissionManager pm = sc != null ? new PermissionManager(entry.getAcl(), sc)
				: secData != null ? new PermissionManager(entry.getAcl(), userName, secData)
				: new PermissionManager(entry.getAcl(), userName);
		JetPolicy policy = pm.getRLSPolicy();
		if (policy == null)
			noRecord = true;
		else
			whereString = PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(policy));
	}

	public int getCategory() {
		return category;
	}

	/** The user may see no record of the data set. */
	public boolean isNoRecordForSecurity() {
		return noRecord;
	}

	/** The where string of the user's policy; null when no policy applies. */
	public String getWhereStringForAcl() {
		return whereString != null && whereString.length() > 0 ? whereString : null;
	}

	/**
	 * The record filter as a data engine expression over the query's fields. The policy reaches
	 * the query as its where string (see {@link #getWhereStringForAcl()}), so no expression is
	 * made from it: the result is null.
	 */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String dataSourceName, String queryName)
			throws JRScheduleException, ConditionException {
		return null;
	}

	public String toString() {
		return "JRecordSecurityContainer[category=" + category + ", noRecord=" + noRecord + ", where=" + whereString + "]";
	}
}
