package jet.universe;

/**
 * A query that reads a parameter's value list from a file.
 */
public class JetUParamBuildInFileQuery extends JetUQueriable {

	public JetUParamBuildInFileQuery(String name) {
		super(name);
	}
}
