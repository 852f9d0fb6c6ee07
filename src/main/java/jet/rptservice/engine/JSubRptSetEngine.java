package jet.rptservice.engine;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.EngineEnvImpl;

/**
 * The engine of a report set that a sub report runs inside a report of another report set. It
 * reads with the main engine's catalog, data service and environment; a shared one runs once for
 * all the sub reports showing its report set. An error of its run is kept for the main engine
 * rather than thrown.
 */
public class JSubRptSetEngine extends JRptSetEngine {
	private final boolean shared;
	private String errorWhere;
	private JRScheduleException error;

	public JSubRptSetEngine(String rptSetName, JetRptReportSet rptSet, JRptSetEngine mainEngine, boolean shared)
			throws JRScheduleException {
		super(rptSetName, rptSet, mainEngine.getUniverse(), mainEngine.getDataService(), mainEngine.getCatalogKey(),
				(EngineEnvImpl) mainEngine.getEngineEnv());
		this.shared = shared;
	}

	public boolean isShared() {
		return shared;
	}

	/** Keeps the error of the run and where it happened. */
	public void setThrowedError(String where, JRScheduleException e) {
		this.errorWhere = where;
		this.error = e;
	}

	/** The error of the run, null when it ran well. */
	public JRScheduleException getThrowedError() {
		return error;
	}

	/**
	 * Makes the raw data query of every data set of the run again; a failure is kept as the
	 * run's error (see {@link #getThrowedError()}) and the other data sets go on.
	 */
	public void initAllRawDataQuery() {
		ReportSetCenter rsc = getReportSetCenter();
		String[] names = rsc.getDataSetNames();
		for (int i = 0; i < names.length; i++) {
			try {
				initRawDataQuery(rsc.getDataSetCenter(names[i]));
			} catch (JRScheduleException e) {
				setThrowedError(names[i], e);
			}
		}
	}
}
