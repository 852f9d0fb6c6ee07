package jet.rptservice.engine.infocenter;

/**
 * A dimension a report view asks of a data set's cube: its name and the field it is based on.
 */
public class DimensionDesc {
	private final String dimensionName;
	private final String basedFieldName;

	public DimensionDesc(String dimensionName, String basedFieldName) {
		this.dimensionName = dimensionName;
		this.basedFieldName = basedFieldName;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public String getBasedFieldName() {
		return basedFieldName;
	}
}
