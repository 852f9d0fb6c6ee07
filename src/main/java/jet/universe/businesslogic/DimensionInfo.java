package jet.universe.businesslogic;

/**
 * A dimension of a business logic: a query field that records are grouped by.
 */
public interface DimensionInfo extends BLNode {
}
