package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A group of a banded report: its header, detail and footer sections and inner groups, grouped
 * by a column ("GroupBy") in an order ("GroupOrder": ASCENDING, DESCENDING or ORIGINAL), with an
 * optional special grouping function (-1 for none) and its names, and block paging numbers.
 */
public class JetRptGroupPanel extends JetRptTemplateContainer {
	public JetString groupBy;
	public JetString groupOrder;
	public JetNumber specFunc;
	public JetVector specNames;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;
	public JetString blColumnName;
	/** Group type (2 keeps the data's order), top-N selection and special grouping settings. */
	public JetNumber groupType;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetNumber selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetVector specOperators;
	public JetVector specOpNum;
	public JetVector specOprands;
	private int branchIdx = -1;

	public JetRptGroupPanel() {
		groupBy = new JetString(this, "GroupBy", "");
		groupOrder = new JetString(this, "GroupOrder", "ASCENDING");
		specFunc = new JetNumber(this, "SpecialFunction", -1);
		specNames = new JetVector(this, "SpecialNames");
		currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
		itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
		blColumnName = new JetString(this, "BLColumnName", "");
		groupType = new JetNumber(this, "GroupType");
		keepOthers = new JetBoolean(this, "KeepOthers");
		othersName = new JetString(this, "OthersName", "");
		selectType = new JetNumber(this, "SelectType");
		selectN = new JetNumber(this, "SelectN");
		selectStartPosition = new JetNumber(this, "SelectStartPosition");
		specOperators = new JetVector(this, "SpecOperators");
		specOpNum = new JetVector(this, "SpecOpNum");
		specOprands = new JetVector(this, "SpecOprands");
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setBranchIdx(int idx) {
		branchIdx = idx;
	}
}
