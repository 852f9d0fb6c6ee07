package jet.reportLogic.objectInfo.bursting;

/**
 * One column of the bursting data whose value identifies a recipient.
 */
public class RecipientMappingIdentifier {
	private final String burstingKeyColumn;

	public RecipientMappingIdentifier(String burstingKeyColumn) {
		this.burstingKeyColumn = burstingKeyColumn;
	}

	/** The column (a field, formula or parameter name of the data set's source). */
	public String getBurstingKeyColumn() {
		return burstingKeyColumn;
	}
}
