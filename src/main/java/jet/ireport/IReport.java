package jet.ireport;

/**
 * A report as the editing logic sees it: the document that report objects belong to and that
 * actions, data sets and views are looked up in.
 */
public interface IReport {
}
