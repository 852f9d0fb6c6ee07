package jet.rptservice.api;

/**
 * Builds the queries of a report set's data sets; each data set center of a run keeps the
 * builder of its engine.
 */
public interface IQueryBuilder {
}
