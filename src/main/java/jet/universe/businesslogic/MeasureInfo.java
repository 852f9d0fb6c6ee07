package jet.universe.businesslogic;

/**
 * A measure of a business logic: an aggregate function over a query field.
 */
public interface MeasureInfo extends BLNode {
	/** The aggregate function, such as Sum or Count. */
	String getAggFunction();

	/** The mapping name of the query field aggregated. */
	String getRefMappingName();
}
