package jet.thinviewer;

/** Shows a page body (a result of type 262177) and the objects in it. */
public class JReportBody extends JReportContainer {
}
