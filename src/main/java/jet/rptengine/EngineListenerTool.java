package jet.rptengine;

import java.util.Vector;

import com.mirevo.util.JRLog;

/**
 * Passes a message of a running engine (the name of a step that has ended, such as "Mem Paging")
 * on to the trace log of the listeners of the run.
 */
public class EngineListenerTool
{
	/**
	 * Traces msg (level 6) once for each listener of the list, naming the listener; a null or
	 * empty list sends nothing.
	 */
	public static void sendMsgOut(Vector listeners, String msg)
	{
		if (listeners == null || !JRLog.isTrace(6))
			return;
		for (int i = 0; i < listeners.size(); i++)
			JRLog.trace(6, msg + " -> " + listeners.elementAt(i));
	}
}
