package jet.reportLogic.objectInfo;

import jet.report.JetRptObject;

/**
 * What a group to insert into a table looks like: the column it groups by (and its business logic
 * name), the group it goes next to and on which side (direction), whether it gets a group column
 * and where that column and the group name go, and its indent.
 */
public class TableGroupParamsInfo {
	private final JetRptObject refGroup;
	private final String byName;
	private final String blName;
	private final int direction;
	private final boolean createGC;
	private final int gcRefLocation;
	private final int gcRefLocDirection;
	private final int gpNameLocation;
	private final String gcTitleName;
	private final boolean studioEnv;
	private final int indentSize;

	/**
	 * @param refGroup the group the new one goes next to, or null for the table's outermost group
	 * @param direction side of refGroup (97 or 99 horizontal)
	 * @param gcRefLocation index of the column the group column goes next to
	 * @param gcRefLocDirection side of that column (97 or 99 horizontal)
	 */
	public TableGroupParamsInfo(JetRptObject refGroup, String byName, String blName, int direction,
			boolean createGC, int gcRefLocation, int gcRefLocDirection, int gpNameLocation, String gcTitleName,
			boolean studioEnv, int indentSize) {
		this.refGroup = refGroup;
		this.byName = byName;
		this.blName = blName;
		this.direction = direction;
		this.createGC = createGC;
		this.gcRefLocation = gcRefLocation;
		this.gcRefLocDirection = gcRefLocDirection;
		this.gpNameLocation = gpNameLocation;
		this.gcTitleName = gcTitleName;
		this.studioEnv = studioEnv;
		this.indentSize = indentSize;
	}

	public JetRptObject getRefGroup() {
		return refGroup;
	}

	public String getByName() {
		return byName;
	}

	public String getBlName() {
		return blName;
	}

	public int getDirection() {
		return direction;
	}

	public boolean isCreateGC() {
		return createGC;
	}

	public int getGcRefLocation() {
		return gcRefLocation;
	}

	public int getGcRefLocDirection() {
		return gcRefLocDirection;
	}

	public int getGpNameLocation() {
		return gpNameLocation;
	}

	public String getGcTitleName() {
		return gcTitleName;
	}

	public boolean isStudioEnv() {
		return studioEnv;
	}

	public int getIndentSize() {
		return indentSize;
	}
}
