package jet.client.api.gui;

import jet.client.api.NodeInfo;
import jet.client.api.misc.OpenDlgNodeFilter;

/**
 * Open dialog filter "Reports (*.cls)": lists folders and accepts what its name says.
 */
public class ScheduleReportFilter implements OpenDlgNodeFilter {
    public boolean accept(NodeInfo node) {
        return node != null && (node.isDir() || node.isReport());
    }

    public String toString() {
        return "Reports (*.cls)";
    }
}
