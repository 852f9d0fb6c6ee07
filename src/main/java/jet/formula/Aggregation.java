package jet.formula;

/**
 * An aggregation a formula refers to. mapCode turns a summary function call into the aggregations
 * the engine computes: one for a plain summary; for a summary made of others (AVG) a
 * CompondAggregation first, then the ones it uses.
 */
public class Aggregation {
	private AggDesc aggDesc;

	public Aggregation(AggDesc aggDesc) {
		this.aggDesc = aggDesc;
	}

	public AggDesc getAggDesc() {
		return aggDesc;
	}

	public static Aggregation[] mapCode(String function, String field, String group,
			boolean onFml, boolean isMeasure) {
		return mapCode(function, field, group, onFml, null, isMeasure);
	}

	public static Aggregation[] mapCode(String function, String field, String group,
			boolean onFml, String param, boolean isMeasure) {
		String f = function.toUpperCase();
		if (f.equals("AVG")) {
			Aggregation sum = new Aggregation(new AggDesc("SUM", field, group, onFml, param, isMeasure));
			Aggregation count = new Aggregation(new AggDesc("COUNT", field, group, onFml, param,
					isMeasure));
			CompondAggregation avg = new CompondAggregation(new AggDesc(f, field, group, onFml,
					param, isMeasure), new Aggregation[] {sum, count});
			return avg.getUsedAggs();
		}
		return new Aggregation[] {new Aggregation(new AggDesc(f, field, group, onFml, param,
				isMeasure))};
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && aggDesc.equals(((Aggregation) o).aggDesc);
	}

	public int hashCode() {
		return aggDesc.hashCode();
	}

	public String toString() {
		return aggDesc.toString();
	}
}
