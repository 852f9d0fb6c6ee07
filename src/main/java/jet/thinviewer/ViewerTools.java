package jet.thinviewer;

import guitools.toolkit.JDebug;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

/** Helpers of the report viewers: the render of a result object, and the viewers' log. */
public class ViewerTools {
    private ViewerTools() {
    }

    /**
     * The render that shows a result object: a body render for a body (type 262177), a container
     * render for the rest.
     *
     * @param forViewer true when the render is shown in a viewer (every caller)
     */
    public static JRObjectRender createRender(JRObjectResult obj, boolean forViewer) {
        return obj.getObjectType() == 262177 ? new JReportBody() : new JReportContainer();
    }

    /** Logs a failure under its message id (the id is printed, not its text). */
    public static void logWarning(int id, Exception e) {
        JDebug.WARNING(id + ": " + e);
    }
}
