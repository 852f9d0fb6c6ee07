package jet.dataengine.api.query;

import jet.dataengine.api.schema.olap.AggregationType;

/** A measure of a cube query: its name, the field it aggregates and how. */
public class MeasureMember {
	private final String name;
	private final String field;
	private final AggregationType aggregation;

	public MeasureMember(String name, String field, AggregationType aggregation) throws jet.dataengine.api.DSException {
		this.name = name;
		this.field = field;
		this.aggregation = aggregation;
	}

	public String getName() {
		return name;
	}

	public String getField() {
		return field;
	}
}
