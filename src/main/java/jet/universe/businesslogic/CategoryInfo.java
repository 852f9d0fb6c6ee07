package jet.universe.businesslogic;

/**
 * A category of a business logic: a folder of dimensions, measures, details and sub-categories.
 */
public interface CategoryInfo extends BLNode {
	CategoryInfo[] getCategories();

	DimensionInfo[] getDimensions();

	MeasureInfo[] getMeasures();

	DetailInformation[] getDetailInfos();
}
