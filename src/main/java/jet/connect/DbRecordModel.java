package jet.connect;

/** The columns of a set of records, what groups them, and the current record. */
public class DbRecordModel {
	private final DbColDesc[] colDescs;
	private final Groupable groupable;
	/** The record the model's rows are read into and written from. */
	public DbRecord currentRecord;

	public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		this.colDescs = colDescs;
		this.groupable = groupable;
		currentRecord = new DbRecord(this);
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public Groupable getGroupable() {
		return groupable;
	}
}
