package jet.rptservice.pub;

import java.security.acl.NotOwnerException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * The column level security of a data set for one user in a run: the data set's fields that are
 * among the business logic names denied to the user (the run's report set centre keeps them, kind
 * 1). Column security applies to a data set over a business logic.
 */
public class JColumnSecurityContainer {
	private final boolean doCLS;
	private final String[] deniedColumns;
	private final boolean denyAll;

	public JColumnSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName,
			SecurityData secData, SecurityContext sc, JRptSetEngine engine, String[] reportNames,
			Vector[] viewNames) throws JSecurityEntryException, JPermissionLinkException,
			JPolicyLinkException, NotOwnerException, ACLException {
		String bl = dataSet.getBlName();
		doCLS = bl != null && bl.length() > 0;
		String[] denied = engine.getReportSetCenter().getDeniedBLColumns(1);
		DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSet.getName());
		String[] fields = dsc == null ? new String[0] : dsc.getAllMappingName();
		Vector v = new Vector();
		List deniedList = Arrays.asList(denied);
		for (int i = 0; doCLS && fields != null && i < fields.length; i++)
			if (deniedList.contains(fields[i]))
				v.addElement(fields[i]);
		deniedColumns = (String[]) v.toArray(new String[v.size()]);
		denyAll = doCLS && fields != null && fields.length > 0 && deniedColumns.length == fields.length;
	}

	public boolean doCLS() {
		return doCLS;
	}

	/** The user may see none of the data set's fields. */
	public boolean denyAllColumns() {
		return denyAll;
	}

	/** The mapping names of the fields the user may not see. */
	public String[] getDeniedColumns() {
		return deniedColumns;
	}
}
