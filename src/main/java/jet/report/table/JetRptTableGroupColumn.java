package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.VisualBox;
import jet.controls.JetNumber;

/**
 * A column of a table that shows a group's value: it is bound to the group's level and to the
 * data the group groups by.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn implements VisualBox {
	public JetNumber bindGroupLevel;

	public JetRptTableGroupColumn() {
		bindGroupLevel = new JetNumber(this, "BindGroupLevel", -1);
	}

	public JetRptTableGroupColumn(String bindDataName, int level) {
		this();
		setBindDataName(bindDataName);
		setBindGroupLevel(level);
	}

	/** A column for the group: its level, and its field (or business view element when it has no field). */
	public JetRptTableGroupColumn(JetRptTableGroup group) {
		this(group.groupBy.get() == null || group.groupBy.get().length() == 0 ? group.blColumnName.get()
				: group.groupBy.get(), group.getGroupLevel());
	}

	public int getBindGroupLevel() {
		return bindGroupLevel.get();
	}

	public void setBindGroupLevel(int level) {
		bindGroupLevel.set(level);
	}

	/** Whether the column is hidden: its "Hide" property. */
	public JetBoolean getInvisible() {
		return hide;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}
}
