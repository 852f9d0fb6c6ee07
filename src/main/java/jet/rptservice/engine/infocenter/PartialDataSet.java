/*
 * Collects, once when built, the fields of a data set that one sub report uses, sorted by kind,
 * and returns each kind as an array. Each getter reads one fixed slot of the collected Vectors.
 */
package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.rptservice.util.UsedFieldCollector;
import jet.universe.JetUUniverse;

/**
 * The fields of a data set that one sub report of a view shows (see {@link PartialData}), by kind,
 * collected once when made.
 */
public class PartialDataSet {
	private final PartialData partialData;
	private final Vector[] names;

	public PartialDataSet(PartialData partialData, JetUUniverse universe) {
		this.partialData = partialData;
		// Slots by index are 0 db fields, 1 parameters, 2 pass 1 formulas, 3 constant formulas, 4
		// global formulas, 5 pass 2 formulas and 6 group formulas. The getters below read them in
		// that order.
		this.names = UsedFieldCollector.collect(partialData.getSubReport(), partialData.getDataSetName());
	}

	public String[] getDbFields() {
		return UsedFieldCollector.toArray(names[0]);
	}

	public String[] getParameters() {
		return UsedFieldCollector.toArray(names[1]);
	}

	public String[] getPass1Formulas() {
		return UsedFieldCollector.toArray(names[2]);
	}

	public String[] getConstantFormulas() {
		return UsedFieldCollector.toArray(names[3]);
	}

	public String[] getGlobalFormulas() {
		return UsedFieldCollector.toArray(names[4]);
	}

	public String[] getPass2Formulas() {
		return UsedFieldCollector.toArray(names[5]);
	}

	public String[] getGroupFormulas() {
		return UsedFieldCollector.toArray(names[6]);
	}

	public String toString() {
		return "PartialDataSet[" + partialData + "]";
	}
}
