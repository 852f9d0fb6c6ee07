package jet.rptservice.engine.infocenter;

import jet.rptservice.pub.RSDResultSet;

/**
 * What a report set keeps for one of its data sets across runs: the result set handed to it and
 * the binding of that result set's columns.
 */
public class DataSetInfo {
	private RSDResultSet rsdResultSet;
	private String[][] bindInfo;

	public RSDResultSet getRsdResultSet() {
		return rsdResultSet;
	}

	public void setRsdResultSet(RSDResultSet rsdResultSet) {
		this.rsdResultSet = rsdResultSet;
	}

	public String[][] getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(String[][] bindInfo) {
		this.bindInfo = bindInfo;
	}
}
