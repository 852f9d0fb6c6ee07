package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.util.DSLog;

/** The column descriptions a record model is made from. */
public class RecordModelInfo {
	private static final DSLog LOG = DSLog.getDSLog(RecordModelInfo.class.getName());
	private final DbColDesc[] colDescs;

	public RecordModelInfo(DbColDesc[] colDescs) {
		this.colDescs = colDescs;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	/** Logs the column descriptions as debug lines. */
	public void dump() {
		for (int i = 0; i < colDescs.length; i++)
			LOG.debug("column " + i + ": " + colDescs[i]);
	}
}
