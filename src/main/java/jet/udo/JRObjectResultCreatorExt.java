package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;

/**
 * Makes the result of a user-defined object (a template the engine has no creator of its own
 * for) for one record.
 */
public interface JRObjectResultCreatorExt
{
	/** The result of the template for the record, made with what the engine of the run gives. */
	JRObjectResult createJRObjectResult(JRObjectTemplate template, Record rec, EngineInfo engineInfo);

	/** The result of the template for the record, without an engine. */
	JRObjectResult createJRObjectResult(JRObjectTemplate template, Record rec);
}
