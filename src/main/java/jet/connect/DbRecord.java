package jet.connect;

/**
 * The current record of a record model: one value holder per column, kept for the record's life
 * (readers may hold on to them). When the model's records are kept in a {@link DbBuffer}, the
 * record can be moved to a buffered row (setRecordIndex, then refresh copies that row's values
 * into the holders).
 */
public class DbRecord implements Record {
	private final DbRecordModel model;
	private final DbValue[] values;
	private DbBuffer buffer;
	private int recordIndex = -1;

	public DbRecord(DbRecordModel model) {
		this.model = model;
		DbColDesc[] descs = model.getColDescs();
		values = new DbValue[descs.length];
		for (int i = 0; i < descs.length; i++)
			values[i] = DbValue.makeDbValue(descs[i]);
	}

	void setBuffer(DbBuffer buffer) {
		this.buffer = buffer;
	}

	/** @return the value holders, one per column */
	public DbValue[] getValueArray() {
		return values;
	}

	public DbValue getCell(int index) {
		return index >= 0 && index < values.length ? values[index] : null;
	}

	public DbValue getCell(String name) {
		DbColDesc[] descs = model.getColDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].getColName() != null && descs[i].getColName().equalsIgnoreCase(name))
				return values[i];
		return null;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	/** Moves the record to a buffered row (from 0); refresh reads it. */
	public void setRecordIndex(int index) {
		recordIndex = index;
	}

	/**
	 * Copies the values of the buffered row into the holders; with wait true, waits for the row
	 * while the buffer is still being filled.
	 */
	public void refresh(boolean wait) {
		if (buffer == null)
			return;
		DbValue[] row = buffer.getRow(recordIndex, wait);
		for (int i = 0; row != null && i < values.length; i++)
			values[i].set(row[i]);
	}
}
