package jet.formula;

/**
 * An aggregation computed from other aggregations (AVG from SUM and COUNT). getUsedAggs holds
 * this aggregation first, then the ones it uses; their AggDesc.aggidx give their positions in the
 * formula's aggregation list.
 */
public class CompondAggregation extends Aggregation {
	private Aggregation[] usedAggs;

	public CompondAggregation(AggDesc desc, Aggregation[] parts) {
		super(desc);
		usedAggs = new Aggregation[parts.length + 1];
		usedAggs[0] = this;
		System.arraycopy(parts, 0, usedAggs, 1, parts.length);
	}

	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}
}
