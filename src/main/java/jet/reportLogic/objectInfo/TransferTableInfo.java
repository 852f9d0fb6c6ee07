package jet.reportLogic.objectInfo;

/**
 * A table as handed to another component: the table info read from it and the info of its title
 * field.
 */
public class TransferTableInfo {
	private final TableInfo tableInfo;
	private DisplayFieldInfo titleObjInfo;

	public TransferTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public void setTitleObjInfo(DisplayFieldInfo info) {
		titleObjInfo = info;
	}
}
