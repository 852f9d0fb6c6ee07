package jet.dataengine.groupengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.dbbuffer.DbBufferImpl;

/** The leaf level (type 1): its groups hold rows of the data buffer. */
public class LeafGroupModel extends AbstractGroupModel {
	private final DbBufferImpl buffer;
	private JRecord tempRecord;

	public LeafGroupModel(int groupIndex, DbBufferImpl buffer) {
		this(groupIndex, 1, buffer);
	}

	protected LeafGroupModel(int groupIndex, int type, DbBufferImpl buffer) {
		super(groupIndex, type, buffer.getRecordModelInfo());
		this.buffer = buffer;
	}

	public DbBufferImpl getDbBuffer() {
		return buffer;
	}

	/** @return the record the leaf's rows are read with (moved with setPosition) */
	public JRecord getTempRecordForOuter() {
		if (tempRecord == null)
			tempRecord = buffer.createRecord();
		return tempRecord;
	}
}
