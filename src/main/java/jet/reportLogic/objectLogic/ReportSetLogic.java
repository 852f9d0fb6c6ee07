package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * Questions about the reports of a report set.
 */
public interface ReportSetLogic {
	/** The objects of the report (at any depth, in tree order) that are of one of the classes. */
	Vector getDataContainers(JetObject report, Vector classes);
}
