package jet.reportLogic.objectInfo.bursting;

/**
 * A bursting schema of a report: the data sets whose rows are split among the recipients, the
 * data sets every recipient's run shares, and how recipients are read from the data.
 */
public class BurstingSchema {
	private final String name;
	private final String[] burstingDataSetNames;
	private final String[] sharedDataSetNames;
	private final BurstingRecipientSchema recipientSchema;

	public BurstingSchema(String name, String[] burstingDataSetNames, String[] sharedDataSetNames,
			BurstingRecipientSchema recipientSchema) {
		this.name = name;
		this.burstingDataSetNames = burstingDataSetNames == null ? new String[0] : burstingDataSetNames;
		this.sharedDataSetNames = sharedDataSetNames == null ? new String[0] : sharedDataSetNames;
		this.recipientSchema = recipientSchema;
	}

	public String getName() {
		return name;
	}

	/** The data sets whose rows are split among the recipients. */
	public String[] getBurstingDataSetNames() {
		return burstingDataSetNames;
	}

	/** The data sets that every recipient's run reads whole. */
	public String[] getSharedDataSetNames() {
		return sharedDataSetNames;
	}

	public BurstingRecipientSchema getBurstingRecipientSchema() {
		return recipientSchema;
	}

	public String toString() {
		return name;
	}
}
