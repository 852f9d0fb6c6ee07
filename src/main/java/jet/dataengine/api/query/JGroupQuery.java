package jet.dataengine.api.query;

/** A query that groups the rows of another query. */
public interface JGroupQuery extends JQuery {
	int getQueryId();
}
