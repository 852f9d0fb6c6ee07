package jet.rptservice.engine.accessor.cube.subject;

/**
 * A measure of a report's cube: its name, the data set field it aggregates and the aggregate
 * function (0 count, 1 sum, 2 min, 3 max, 4 distinct count, 5 average, 6 population standard
 * deviation, 7 population variance, 8 standard deviation, 9 variance).
 */
public class RptMeasure {
	private final String name;
	private final String mappingName;
	private final int functionType;

	public RptMeasure(String name, String mappingName, int functionType) {
		this.name = name;
		this.mappingName = mappingName;
		this.functionType = functionType;
	}

	public String getName() {
		return name;
	}

	/** The data set field the measure aggregates. */
	public String getmappingName() {
		return mappingName;
	}

	public int getFunctionType() {
		return functionType;
	}

	public String toString() {
		return name + "(" + functionType + " of " + mappingName + ")";
	}
}
