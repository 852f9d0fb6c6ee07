package jet.universe.businesslogic;

/**
 * The business logic (element type 0) or business view (element type 1) of a queriable: its
 * categories, dimensions, measures, details and filters.
 */
public interface JBusinessLogic extends BLNode {
	/** The name of the business logic or view. */
	String getName();

	/** The node of this name, or null. */
	BLNode get(String name);

	CategoryInfo[] getCategories();

	DimensionInfo[] getDimensions();

	MeasureInfo[] getMeasures();

	DetailInformation[] getDetailInfos();

	/** The filter of a business category, or null. */
	FilterInfo getBCFilterInfo();

	/** The filters applied before the data is handed on; empty when there are none. */
	FilterInfo[] getPrefilterInfo();
}
