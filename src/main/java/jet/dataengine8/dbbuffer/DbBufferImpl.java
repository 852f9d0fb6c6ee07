package jet.dataengine8.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * A data buffer of rows held in memory, written by addRecord and read through a cursor: next
 * moves the cursor and the records it created to the next row.
 */
public class DbBufferImpl implements JDbBufferWriteAbleCursor, RowSource {
	private final RecordModelInfo info;
	private final List<DbValue[]> rows = new ArrayList<DbValue[]>();
	private final List<RecordImpl> records = new ArrayList<RecordImpl>();
	private final JRecordModel model;
	private int position = -1;

	public DbBufferImpl(RecordModelInfo info, final Groupable groupable) {
		this.info = info;
		this.model = new JRecordModel() {
			public Groupable getGroupable() {
				return groupable;
			}

			public boolean isParallel() {
				return false;
			}
		};
	}

	public RecordModelInfo getRecordModelInfo() {
		return info;
	}

	public JRecord createRecord() {
		RecordImpl r = new RecordImpl(info, this, model);
		records.add(r);
		return r;
	}

	/** Appends copies of the record's values; returns the row. */
	public int addRecord(JRecord record) {
		DbValue[] row = new DbValue[record.columnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = (DbValue) record.getCell(i).clone();
		rows.add(row);
		return rows.size() - 1;
	}

	/** Appends the record (read at row position) as a new row; returns the new row. */
	public int addRecord(JRecord record, int position) {
		return addRecord(record);
	}

	public int getType() {
		return 0;
	}

	public void beforeFirst() {
		position = -1;
	}

	public boolean next() {
		if (position + 1 >= rows.size())
			return false;
		position++;
		for (RecordImpl r : records)
			r.setPosition(position);
		return true;
	}

	public int getPosition() {
		return position;
	}

	public int getCurrentEnd() {
		return rows.size();
	}

	public boolean isNoRecord() {
		return rows.isEmpty();
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public boolean read(int row, DbValue[] cells) {
		if (row < 0 || row >= rows.size())
			return false;
		DbValue[] values = rows.get(row);
		for (int i = 0; i < cells.length; i++)
			cells[i].set(values[i]);
		return true;
	}

	public void write(int row, int column, DbValue cell) {
		rows.get(row)[column] = (DbValue) cell.clone();
	}
}
