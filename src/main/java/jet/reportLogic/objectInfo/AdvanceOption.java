package jet.reportLogic.objectInfo;

/**
 * The top/bottom-N selection of a table or group: the kind of selection, N (or the parameter that
 * gives N), the start position, and whether the other records are kept under a name.
 */
public class AdvanceOption {
	private int selectType = 0;
	private int selectN = -1;
	private String parameterNameForSelectN;
	private int selectStartPosition = -1;
	private boolean keepOthers;
	private String otherName = "";

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int selectN) {
		this.selectN = selectN;
	}

	/** The parameter that gives N, or null when N is fixed. */
	public String getParameterNameForSelectN() {
		return parameterNameForSelectN;
	}

	public void setParameterNameForSelectN(String name) {
		this.parameterNameForSelectN = name;
	}

	public int getSelectStartPosition() {
		return selectStartPosition;
	}

	public void setSelectStartPosition(int selectStartPosition) {
		this.selectStartPosition = selectStartPosition;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
