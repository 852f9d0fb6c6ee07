package jet.report;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * A field showing the value of a data column ("ColumnName", or a business-logic column
 * "BLColumnName"); the column's name at run time is kept in "RuntimeColumnName". Its look can
 * change by conditions (its conditional format list is a child of the field).
 */
public class JetRptDBField extends JetRptField implements ConditionalFormatable {
	public JetColumnName columnName;
	public JetBLColumnName blColumnName;
	public JetString runtimeColumnName;
	/** The column the field's group is made by, when it shows a group's value. */
	public JetString groupByFld;

	public JetString displayName;

	public JetRptDBField() {
		displayName = new JetString(this, "DisplayName", "");
		columnName = new JetColumnName(this, "ColumnName", "");
		blColumnName = new JetBLColumnName(this, "BLColumnName", "");
		runtimeColumnName = new JetString(this, "RuntimeColumnName", "");
		runtimeColumnName.setTransient(true);
		groupByFld = new JetString(this, "GroupByField", "");
	}

	public String getGroupByFld() {
		return groupByFld.get();
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public String getInstancePrefix() {
		return "DBField";
	}

	private JetRptConditionalFormatList temporaryFormats;

	public boolean hasConditionalFormat() {
		JetRptConditionalFormatList l = getConditionalFormatList();
		return l != null && l.getChildren().size() > 0;
	}

	public JetRptConditionalFormatList getConditionalFormatList() {
		return (JetRptConditionalFormatList) getChild(JetRptConditionalFormatList.class);
	}

	public void setConditionalFormatList(JetRptConditionalFormatList list) {
		JetRptConditionalFormatList old = getConditionalFormatList();
		if (old != null)
			remove(old);
		if (list != null)
			add(list);
	}

	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list) {
		temporaryFormats = list;
	}

	/** The data set of the nearest enclosing data component that does not inherit its parent's. */
	public JetRptDataSet getDataSet() {
		for (Object o = getParent(); o instanceof JetObject; o = ((JetObject) o).getParent()) {
			if (o instanceof JetRptDataContainer) {
				JetRptDataContainer c = (JetRptDataContainer) o;
				if (!c.dataInherit.get() && c.dataSet.getReference() instanceof JetRptDataSet)
					return (JetRptDataSet) c.dataSet.getReference();
			}
		}
		return null;
	}

	public JetRptReport getRptReport() {
		return JetRptReport.getReport(this);
	}
}
