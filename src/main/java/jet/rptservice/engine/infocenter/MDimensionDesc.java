package jet.rptservice.engine.infocenter;

/**
 * A measure a report view asks of a data set's cube: its name, the field it aggregates and the
 * aggregate function (the codes of {@link jet.rptservice.engine.accessor.cube.subject.RptMeasure}).
 */
public class MDimensionDesc {
	private final String mdimensionName;
	private final String basedFieldName;
	private final int functionType;

	public MDimensionDesc(String mdimensionName, String basedFieldName, int functionType) {
		this.mdimensionName = mdimensionName;
		this.basedFieldName = basedFieldName;
		this.functionType = functionType;
	}

	public String getMdimensionName() {
		return mdimensionName;
	}

	public String getBasedFieldName() {
		return basedFieldName;
	}

	public int getFunctionType() {
		return functionType;
	}
}
