package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.EngingPreinitException;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Builds the tree of a report's sub reports (the root stands for the report), refusing a sub
 * report that runs a report set already running above it (the engine cannot be readied: 220013).
 */
public class SubReportCheckTool {
	/**
	 * The tree of the report's sub reports; each sub report's report set is named by its report
	 * (a relative name under path, when a path is given) and its own sub reports are read from the
	 * report the loader gives.
	 */
	public SubReportInfo checkSubReportLoop(JetRptReport rpt, String path, SubRptLoader loader) throws JRScheduleException {
		SubReportInfo root = new SubReportInfo();
		add(root, rpt, path, loader, new Vector());
		return root;
	}

	private void add(SubReportInfo parent, JetObject rpt, String path, SubRptLoader loader, Vector running)
			throws JRScheduleException {
		if (rpt == null)
			return;
		Vector subs = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptSubReport.class, subs);
		for (int i = 0; i < subs.size(); i++) {
			JetRptSubReport sub = (JetRptSubReport) subs.elementAt(i);
			String name = sub.report.get();
			if (path != null && path.length() > 0 && !new java.io.File(name).isAbsolute())
				name = new java.io.File(path, name).getPath();
			if (running.contains(name))
				throw new JRScheduleException(220013, new EngingPreinitException("sub report loop: " + name));
			SubReportInfo node = new SubReportInfo(sub, name);
			parent.add(node);
			running.addElement(name);
			add(node, loader.getReport(node), path, loader, running);
			running.removeElement(name);
		}
	}
}
