package jet.dataengine.api.query;

/** An iterative query that filters its base for one report component. */
public interface JComponentFilterQuery extends JIterativeQuery {
}
