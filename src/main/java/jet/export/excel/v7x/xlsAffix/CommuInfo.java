package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A communicator whose pages are being exported and the number of its first page in the export.
 */
public class CommuInfo {
	private final Communicator commu;
	private final int firstPage;

	public CommuInfo(Communicator commu, int firstPage) {
		this.commu = commu;
		this.firstPage = firstPage;
	}

	public Communicator getCommu() {
		return commu;
	}
}
