package jet.reportLogic.objectInfo.bursting;

/**
 * How a bursting schema finds the recipient of each row: the columns of the bursting data that
 * identify the recipients.
 */
public class BurstingRecipientSchema {
	private final RecipientMappingIdentifier[] identifiers;

	public BurstingRecipientSchema(RecipientMappingIdentifier[] identifiers) {
		this.identifiers = identifiers == null ? new RecipientMappingIdentifier[0] : identifiers;
	}

	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers() {
		return identifiers;
	}
}
