package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

/**
 * Everything a table is built from or read into: its data set and filter, orientation, style,
 * sort and selection options, its header and footer rows, its details and groups, and the column
 * infos read from an existing table. Settings that the table editor passes as properties
 * ("TableEnv", "CreateTableWay", "AlignSummaryVertically", "TableDetailWidth") are read from the
 * info's properties.
 */
public class TableInfo extends ContainerInfo {
	private JetRptDataSet dataSet;
	private final IExpression filter;
	private final boolean horizontal;
	private boolean inheritDataSet;
	private String style;
	private boolean styleInherit;
	private AdvanceOption advOption = new AdvanceOption();
	private Vector sortInfos = new Vector();
	private Vector columnInfos = new Vector();
	private Object countedTableContents;

	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean horizontal) {
		this.dataSet = dataSet;
		this.filter = filter;
		this.horizontal = horizontal;
		for (int i = 0; i < children.size(); i++) {
			addChild(children.get(i));
		}
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean b) {
		styleInherit = b;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption option) {
		advOption = option;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector infos) {
		sortInfos = infos;
	}

	public void setColumnInfos(Vector infos) {
		columnInfos = infos;
	}

	/** The first table header row, or null. */
	public HeaderInfo getHeaderInfo() {
		return getHeaderInfos().isEmpty() ? null : (HeaderInfo) getHeaderInfos().get(0);
	}

	/** The first table footer row, or null. */
	public FooterInfo getFooterInfo() {
		return getFooterInfos().isEmpty() ? null : (FooterInfo) getFooterInfos().get(0);
	}

	/** The contents the table logic counted from this info, kept so it counts them once. */
	public Object getCountedTableContents() {
		return countedTableContents;
	}

	public void setCountedTableContents(Object contents) {
		countedTableContents = contents;
	}

	/** 1 when the table is made in the studio environment. */
	public int getTableEnv() {
		return intProperty("TableEnv", 0);
	}

	/** How the table is made; 1 keeps the fields where the info places them. */
	public int getCreateTableWay() {
		return intProperty("CreateTableWay", 0);
	}

	public boolean isAlignSummaryVertically() {
		return booleanProperty("AlignSummaryVertically");
	}

	/** The width the details are laid out in; 0 for the default. */
	public int getTableDetailWidth() {
		return intProperty("TableDetailWidth", 0);
	}
}
