package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * A record of the columns of a {@link RecordModelInfo}: one typed cell per column, found by index
 * or (ignoring case) by name. A record of a buffer reads its row when moved or refreshed; a
 * record made on its own just holds values.
 */
public class RecordImpl implements JRecord {
	private final RecordModelInfo info;
	private final DbValue[] cells;
	private final RowSource source;
	private final JRecordModel model;
	private int position = -1;
	private int recordIndex = -1;

	public RecordImpl(RecordModelInfo info) {
		this(info, null, null);
	}

	RecordImpl(RecordModelInfo info, RowSource source, JRecordModel model) {
		this.info = info;
		this.source = source;
		this.model = model;
		DbColDesc[] descs = info.getColDescs();
		cells = new DbValue[descs.length];
		for (int i = 0; i < descs.length; i++) {
			DbColDesc d = (DbColDesc) descs[i].clone();
			d.setColIndex(i);
			cells[i] = DbValue.makeDbValue(d);
		}
	}

	public DbValue getCell(int index) {
		return cells[index];
	}

	public DbValue getCell(String name) {
		int i = indexOfCell(name);
		return i < 0 ? null : cells[i];
	}

	public int columnCount() {
		return cells.length;
	}

	public int indexOfCell(String name) {
		DbColDesc[] descs = info.getColDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].getColName() != null && descs[i].getColName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		refresh();
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int index) {
		this.recordIndex = index;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public void refresh() {
		if (source != null && position >= 0)
			source.read(position, cells);
	}

	public void refresh(boolean wait) {
		refresh();
	}

	public void update(String name) {
		int i = indexOfCell(name);
		if (source != null && position >= 0 && i >= 0)
			source.write(position, i, cells[i]);
	}
}
