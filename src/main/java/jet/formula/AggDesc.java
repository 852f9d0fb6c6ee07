package jet.formula;

/**
 * Describes one aggregation a formula needs: the summary function, the field or formula it runs
 * over and the group it is computed for. Equal descriptors are shared through their index.
 */
public class AggDesc {
	/**
	 * Joins the parts of a dynamic summary's group name.
	 */
	public static final String delim = "$";

	public String function;
	public String fieldname;
	public String groupname;
	/** The aggregated value is a formula, not a db field. */
	public boolean onFml;
	/** The group is a number: the aggregation is over a measure. */
	public boolean isMeasure;
	/** The extra argument of a three-argument summary call, or null. */
	public String param;
	/** The pass of the aggregated formula. */
	public int pass;
	/** Index of this aggregation in the formula's list of referenced aggregations. */
	public int aggidx = -1;
	private int sumSqlType;

	public AggDesc(String function, String fieldname, String groupname, boolean onFml,
			String param, boolean isMeasure) {
		this.function = function;
		this.fieldname = fieldname;
		this.groupname = groupname;
		this.onFml = onFml;
		this.param = param;
		this.isMeasure = isMeasure;
	}

	public void setSumSqlType(int sqlType) {
		sumSqlType = sqlType;
	}

	public String getFullGroupName() {
		return groupname;
	}

	/**
	 * A dynamic summary is grouped by a name made of parts joined by delim.
	 */
	public boolean isDynamicSummary() {
		return groupname != null && groupname.indexOf(delim) > 0;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AggDesc)) {
			return false;
		}
		AggDesc d = (AggDesc) o;
		return function.equals(d.function) && fieldname.equals(d.fieldname)
				&& groupname.equals(d.groupname) && onFml == d.onFml && isMeasure == d.isMeasure
				&& (param == null ? d.param == null : param.equals(d.param));
	}

	public int hashCode() {
		return function.hashCode() ^ fieldname.hashCode() ^ groupname.hashCode();
	}

	public String toString() {
		return function + "(" + fieldname + ", " + groupname + (param == null ? "" : ", " + param)
				+ ")";
	}
}
