package jet.dataengine.api.schema.olap;

/** How a measure aggregates its field. */
public enum AggregationType {
	SUM, COUNT, DISTINCTCOUNT, AVERAGE, MAX, MIN, STDDEV, POPULATIONSTDDEV, VARIANCE, POPULATIONVARIANCE
}
