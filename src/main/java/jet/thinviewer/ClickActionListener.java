package jet.thinviewer;

import java.awt.event.ActionListener;

/**
 * Told of a click on a report viewer's page: the event's source is the {@link JReportViewer}, its
 * command the 1-based page number clicked.
 */
public interface ClickActionListener extends ActionListener {
}
