package jet.client.api.misc;

import jet.client.api.NodeInfo;

/**
 * Chooses which server nodes the open dialog lists and accepts; its toString is the name shown in
 * the filter box.
 */
public interface OpenDlgNodeFilter {
    boolean accept(NodeInfo node);
}
