package jet.rptservice.api;

import java.util.Map;

/**
 * Hands a bursting run of report sets over result sets its parameter values and, by sequence
 * number, the environment of each report set.
 */
public interface RSDBurstingProvidor {
	/** Parameter name to value. */
	Map getParamerValues();

	ReportSetEnv getReportSetEnv(int seqId);
}
