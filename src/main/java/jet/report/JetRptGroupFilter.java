package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * One condition that filters the groups of a table group: [not] func(dbField) oper exp2, with exp1
 * as the second field and more as the extra text some functions take.
 */
public class JetRptGroupFilter extends JetRptObject {
	public JetBoolean not;
	public JetString func;
	public JetString dbField;
	public JetString exp1;
	public JetString oper;
	public JetString exp2;
	public JetString more;

	public JetRptGroupFilter() {
		not = new JetBoolean(this, "Not");
		func = new JetString(this, "Function", "");
		dbField = new JetString(this, "DBField", "");
		exp1 = new JetString(this, "Expression1", "");
		oper = new JetString(this, "Operator", "");
		exp2 = new JetString(this, "Expression2", "");
		more = new JetString(this, "More", "");
	}
}
