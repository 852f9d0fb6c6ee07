package jet.rptservice.engine.accessor.cube;

import java.util.Vector;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

/**
 * The cube a data set's report views ask for: its dimensions and measures by name, in the order
 * they were added.
 */
public class CubeModel {
	private final Vector dimensions = new Vector();
	private final Vector measures = new Vector();

	/** Adds a dimension unless one of that name is held; returns whether it was added. */
	public boolean addDimension(String name, String mappingName) {
		for (int i = 0; i < dimensions.size(); i++)
			if (((RptDimension) dimensions.elementAt(i)).getName().equals(name))
				return false;
		dimensions.addElement(new RptDimension(name, mappingName));
		return true;
	}

	/** Adds a measure unless one of that name is held; returns whether it was added. */
	public boolean addMeasure(String name, String mappingName, int functionType) {
		for (int i = 0; i < measures.size(); i++)
			if (((RptMeasure) measures.elementAt(i)).getName().equals(name))
				return false;
		measures.addElement(new RptMeasure(name, mappingName, functionType));
		return true;
	}

	public RptDimension[] getDimensions() {
		return (RptDimension[]) dimensions.toArray(new RptDimension[0]);
	}

	public RptMeasure[] getMeasures() {
		return (RptMeasure[]) measures.toArray(new RptMeasure[0]);
	}

	public String toString() {
		return "dimensions: " + dimensions + " measures: " + measures;
	}
}
