package jet.dataengine.api.dbbuffer;

/**
 * Copies the cells of a record of one model (from) into a record of another (to), column by
 * column name.
 */
public class RecordConvertor {
	private final JRecordModel from;
	private final JRecordModel to;

	public RecordConvertor(JRecordModel from, JRecordModel to) {
		this.from = from;
		this.to = to;
	}

	/** Sets every cell of target that source has a cell of the same name for. */
	public void Refresh(JRecord source, JRecord target) {
		for (int i = 0; i < target.columnCount(); i++) {
			int j = source.indexOfCell(target.getCell(i).getColDesc().getColName());
			if (j >= 0)
				target.getCell(i).set(source.getCell(j));
		}
	}
}
