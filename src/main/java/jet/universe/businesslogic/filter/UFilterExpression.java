package jet.universe.businesslogic.filter;

import jet.controls.JetObject;
import jet.controls.JetString;

/** A stored filter condition, as expressions write their text (see Jet2IExpression). */
public class UFilterExpression extends JetObject {
	public JetString expression = new JetString(this, "Expression");
}
