package jet.report;

import java.util.List;

/**
 * A control that filters the data of report components while the report is viewed: the
 * columns it offers ({@link OSFEntry} entries) and the components it applies to.
 */
public interface OnScreenFilter {
	List getFilterEntries();

	void setFilterEntries(List entries);

	boolean isApplyToAllDataContainer();

	List getApplyToInstNames(String approvedName);

	boolean isUseCustomValue();

	List getCustomValueList();
}
