package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

/** The stored form of a united query: its name and whether the union keeps duplicates (UNION ALL). */
public class JetPsqlUnion extends JetObject {
	public JetString unionQueryName = new JetString(this, "UnionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "UnionAll");
}
