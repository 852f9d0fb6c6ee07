package jet.rptservice.util;

import java.io.File;
import java.lang.reflect.Array;

import com.mirevo.util.JRLog;

/**
 * Small helpers of the report-set service: trace lines and readable forms of arrays for them,
 * file names and array lookups.
 */
public class Tools {
	/** Logs a trace line at the level when tracing of that level is on. */
	public static void logTrace(int level, String msg) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, msg);
	}

	/** Logs an exception with its stack at the trace level when that level is on. */
	public static void logTrace(int level, Throwable e) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, String.valueOf(e), e);
	}

	/** The text of a value for a trace line: arrays (also nested ones) item by item, "null" for null. */
	public static String toString(Object o) {
		if (o == null || !o.getClass().isArray())
			return String.valueOf(o);
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0, n = Array.getLength(o); i < n; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(toString(Array.get(o, i)));
		}
		return sb.append(']').toString();
	}

	/** The file name without its folders. */
	public static String getFileNameWithoutPath(String fileName) {
		return fileName == null ? null : new File(fileName).getName();
	}

	/** Whether the array holds an item equal to the value (false for a null array). */
	public static boolean contains(Object[] array, Object value) {
		for (int i = 0; array != null && i < array.length; i++)
			if (array[i] == null ? value == null : array[i].equals(value))
				return true;
		return false;
	}
}
