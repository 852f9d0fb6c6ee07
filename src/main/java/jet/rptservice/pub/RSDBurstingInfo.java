package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.rptservice.engine.JRptSetEngine;

/**
 * The result data information of a bursting run: besides what every run keeps, the bursting
 * schema each report set of the run (by its index) is burst by.
 */
public class RSDBurstingInfo extends RSDInfo {
	private final Map schemaNames = new HashMap();

	public RSDBurstingInfo() {
		super(true);
	}

	/**
	 * Keeps the bursting schema of each report set engine of the run (index to engine, the main
	 * report set at index 0).
	 */
	public void initPLS(Map subRptSetMap) throws JRStopEngineException, DSException {
		for (Iterator it = subRptSetMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			schemaNames.put(e.getKey(), ((JRptSetEngine) e.getValue()).getCurrentBurstingSchemaName());
		}
	}

	/** The bursting schema the report set of the index is burst by; null when none. */
	public String getBurstingSchemaName(int index) {
		return (String) schemaNames.get(Integer.valueOf(index));
	}
}
