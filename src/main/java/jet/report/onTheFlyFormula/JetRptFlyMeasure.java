package jet.report.onTheFlyFormula;

import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.Measure;

/**
 * A measure made on the fly in a report: an aggregate function over another node of the
 * scope, named by its qualified display name.
 */
public class JetRptFlyMeasure extends Measure implements DataElementInfo {

	public JetRptFlyMeasure(String name, String basedFieldName, String aggFunction) {
		super(name, basedFieldName, aggFunction);
	}

	/** The qualified display name of the node this measure aggregates. */
	public String getBasedFieldName() {
		return getRefMappingName();
	}
}
