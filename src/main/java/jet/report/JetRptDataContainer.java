package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetReference;

/**
 * A page object that holds other objects and gets its own data: the data set it uses
 * ("DataSet", a reference), whether it takes its parent's data instead ("DataInherit"),
 * whether its result is cached, whether it is suppressed when there are no records and whether
 * record-level security applies ("Security").
 */
public class JetRptDataContainer extends JetRptTemplateContainer {
	public JetReference dataSet;
	public JetBoolean dataInherit;
	public JetBoolean cache;
	public JetBoolean suppressedIfNoRecords;
	/** Whether record-level security applies to the component's data. */
	public JetBoolean security;

	public JetRptDataContainer() {
		dataSet = new JetReference(this, "DataSet");
		dataInherit = new JetBoolean(this, "DataInherit");
		cache = new JetBoolean(this, "Cache", true);
		suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords");
		security = new JetBoolean(this, "Security");
	}

	public boolean isSecurity() {
		return security.get();
	}
}
