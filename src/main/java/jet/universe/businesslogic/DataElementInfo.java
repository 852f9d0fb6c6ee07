package jet.universe.businesslogic;

/**
 * A business view node that stands for data a report field can show (a measure, a detail or a
 * dimension element): the catalog resource it maps to and its qualified name in the view.
 */
public interface DataElementInfo extends BLNode {
	/** Name of the catalog resource the element maps to. */
	String getRefMappingName();

	/** The element's name qualified by the categories above it. */
	String getBLQualifyName();
}
