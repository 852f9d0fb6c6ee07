package jet.client.api.gui;

import jet.client.api.NodeInfo;
import jet.client.api.misc.OpenDlgNodeFilter;

/**
 * Open dialog filter "Folder": lists folders and accepts what its name says.
 */
public class DefaultFolderFilter implements OpenDlgNodeFilter {
    public boolean accept(NodeInfo node) {
        return node != null && (node.isDir());
    }

    public String toString() {
        return "Folder";
    }
}
