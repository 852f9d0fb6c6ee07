package dalvania;

import jet.log.JRLogger;

/** Reports a component or layout class named in a layout stream that could not be made. */
class GUIError {
	private static final JRLogger logger = JRLogger.getLogger(GUIError.class.getName());

	private GUIError() {
	}

	/** Logs the failure to make an object of the named class. */
	static void report(Exception ex, String className) {
		if (logger.isErrorEnabled())
			logger.error("cannot create " + className, ex);
	}
}
