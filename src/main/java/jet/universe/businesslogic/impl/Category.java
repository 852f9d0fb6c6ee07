/*
 * Lists a category's contents by kind, with element type 6. Each getter keeps only the direct
 * children that implement the asked-for interface, so nodes in nested categories are left out.
 * BusinessLogic inherits these getters for its top level.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * A category of a business logic (element type 6): a folder of data elements and sub-categories.
 */
public class Category extends BLNodeImpl implements CategoryInfo {
	public Category(String name) {
		super(name);
	}

	public int getElementType() {
		return 6;
	}

	public CategoryInfo[] getCategories() {
		// The zero-length array only sets the element type, so the cast holds. With no matching
		// child, the result is an empty array, not null.
		return (CategoryInfo[]) childrenOf(CategoryInfo.class, new CategoryInfo[0]);
	}

	public DimensionInfo[] getDimensions() {
		return (DimensionInfo[]) childrenOf(DimensionInfo.class, new DimensionInfo[0]);
	}

	public MeasureInfo[] getMeasures() {
		return (MeasureInfo[]) childrenOf(MeasureInfo.class, new MeasureInfo[0]);
	}

	public DetailInformation[] getDetailInfos() {
		return (DetailInformation[]) childrenOf(DetailInformation.class, new DetailInformation[0]);
	}
}
