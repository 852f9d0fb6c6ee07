package jet.dataengine.api.query;

/** The key of a dimension whose members are the values of one field. */
public class NormalKey {
	private final String field;

	public NormalKey(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}
}
