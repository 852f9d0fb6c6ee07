package jet.report;

import java.util.List;
import java.util.Vector;

/**
 * The parts of a link value ({@link JetLink}): the linked report's name and its link conditions
 * for a report link, or the URL text for a URL link.
 */
public class SubReportLinks {
	/** Name of the linked report ("" for a URL link). */
	public String rptName = "";
	/** The URL text of a URL link ("" for a report link). */
	public String urlValue = "";
	/** The link conditions of a report link, as {@link jet.util.LinkPar} patterns. */
	public List links = new Vector();
}
