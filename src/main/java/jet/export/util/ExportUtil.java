package jet.export.util;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Helpers shared by the exporters.
 */
public class ExportUtil {
	private ExportUtil() {
	}

	/** Throws when the run of the communicator has been asked to stop. */
	public static void checkStop(Communicator commu) throws JRStopEngineException {
		if (commu != null && commu.isBeStopping()) {
			throw new JRStopEngineException();
		}
	}
}
