package jet.dataengine.util;

import com.mirevo.util.JRLog;

import jet.log.JRLogger;

/**
 * The data engine's named logger. Lines go to a {@link JRLogger} of the same name; messages given
 * by numeric id print the id and their arguments (the texts stay with the resources).
 */
public class DSLog {
	private final JRLogger logger;

	private DSLog(String name) {
		logger = JRLogger.getLogger(name);
	}

	public static DSLog getDSLog(String name) {
		return new DSLog(name);
	}

	public static DSLog getLogger(Class c) {
		return new DSLog(c.getName());
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	public void debug(Object msg) {
		logger.debug(msg);
	}

	public void debug(Object msg, Throwable t) {
		logger.debug(msg, t);
	}

	public void error(Object msg) {
		logger.error(msg);
	}

	public void error(Object msg, Throwable t) {
		logger.error(msg, t);
	}

	/** Logs message id with its arguments as a debug line. */
	public void externalDebug(int id, Object[] args) {
		logger.debug(line(id, args));
	}

	/** Info lines are logged with the debug ones. */
	public boolean isInfoEnabled() {
		return logger.isDebugEnabled();
	}

	/** Logs message id with its arguments as an info line. */
	public void info(int id, Object[] args) {
		logger.info(line(id, args));
	}

	private static String line(int id, Object[] args) {
		StringBuffer sb = new StringBuffer(String.valueOf(id));
		for (int i = 0; args != null && i < args.length; i++) {
			sb.append(' ').append(args[i]);
		}
		return sb.toString();
	}

	/** Opens a nested section of the current thread's lines. */
	public void indent(String section) {
		JRLog.indent(section);
	}

	/** Closes the section opened by {@link #indent}. */
	public void deIndent(String section) {
		JRLog.deIndent(section);
	}
}
