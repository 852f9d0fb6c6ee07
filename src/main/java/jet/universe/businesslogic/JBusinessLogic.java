package jet.universe.businesslogic;

/**
 * The business logic (or business view) of a queriable: its categories, dimensions, measures and
 * details by name.
 */
public interface JBusinessLogic {
	/** The node of this name, or null. */
	BLNode get(String name);

	CategoryInfo[] getCategories();

	DimensionInfo[] getDimensions();

	MeasureInfo[] getMeasures();

	DetailInformation[] getDetailInfos();
}
