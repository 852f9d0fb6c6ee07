package jet.rptservice.engine.accessor.cube.subject;

/**
 * A dimension of a report's cube: its name and the data set field it groups by.
 */
public class RptDimension {
	private final String name;
	private final String mappingName;

	public RptDimension(String name, String mappingName) {
		this.name = name;
		this.mappingName = mappingName;
	}

	public String getName() {
		return name;
	}

	/** The data set field the dimension is based on. */
	public String getmappingName() {
		return mappingName;
	}

	public String toString() {
		return name + "(" + mappingName + ")";
	}
}
