package jet.connect;

import java.util.ArrayList;

/**
 * The records of a record model kept in memory as they are added, so they can be read again by
 * their index through the model's current record. Readers of a row not yet added wait for it until
 * the buffer is finished, unless the buffer was told not to wait.
 */
public class DbBuffer {
	private final DbRecordModel model;
	private final ArrayList rows = new ArrayList();
	private boolean needWaitFetch = true;
	private boolean finished;

	/** @param large true when the records take much memory (they are kept in memory all the same) */
	public DbBuffer(DbRecordModel model, boolean large) {
		this.model = model;
		model.currentRecord.setBuffer(this);
	}

	/**
	 * A buffer of large records with cache settings: whether it is kept in a file and the page
	 * counts of the cache; the records are kept in memory all the same.
	 */
	public DbBuffer(boolean inFile, DbRecordModel model, int start, int pages, int pageSize) {
		this(model, true);
	}

	public DbRecordModel getRecordModel() {
		return model;
	}

	/** Whether readers wait for rows still being added. */
	public synchronized void setNeedWaitFetch(boolean needWaitFetch) {
		this.needWaitFetch = needWaitFetch;
		notifyAll();
	}

	/** Adds a copy of the record's values as the next row. */
	public synchronized void addRecord(DbRecord record) {
		DbValue[] v = record.getValueArray();
		DbValue[] copy = new DbValue[v.length];
		for (int i = 0; i < v.length; i++)
			copy[i] = (DbValue) v[i].clone();
		rows.add(copy);
		notifyAll();
	}

	/** Ends the adding: readers waiting for later rows go on. */
	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	/** @return the number of rows added so far */
	public synchronized int getCurrentEnd() {
		return rows.size();
	}

	/** @return the values of the row (from 0), null when there is no such row */
	synchronized DbValue[] getRow(int index, boolean wait) {
		while (wait && needWaitFetch && !finished && index >= rows.size()) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return index >= 0 && index < rows.size() ? (DbValue[]) rows.get(index) : null;
	}
}
