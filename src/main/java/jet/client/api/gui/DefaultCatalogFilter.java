package jet.client.api.gui;

import jet.client.api.NodeInfo;
import jet.client.api.misc.OpenDlgNodeFilter;

/**
 * Open dialog filter "Catalogs (*.cat)": lists folders and accepts what its name says.
 */
public class DefaultCatalogFilter implements OpenDlgNodeFilter {
    public boolean accept(NodeInfo node) {
        return node != null && (node.isDir() || node.isCatalog());
    }

    public String toString() {
        return "Catalogs (*.cat)";
    }
}
