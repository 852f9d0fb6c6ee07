package jet.universe;

/**
 * A field whose values come from the data source (as opposed to formulas, summaries and
 * parameters computed by the engine).
 */
public class JetUDBField extends JetUResourceEntity {

	public JetUDBField(String name) {
		super(name);
	}
}
