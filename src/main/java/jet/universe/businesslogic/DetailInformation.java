package jet.universe.businesslogic;

/**
 * A detail of a business logic: a query field shown per record.
 */
public interface DetailInformation extends BLNode {
}
