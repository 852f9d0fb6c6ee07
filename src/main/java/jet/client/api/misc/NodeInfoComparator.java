/*
 * Orders NodeInfo objects with folders first, then catalogs, then all other nodes, sorting by name
 * within a group. Both arguments are cast to NodeInfo, so any other type fails with a
 * ClassCastException.
 */
package jet.client.api.misc;

import java.util.Comparator;

import jet.client.api.NodeInfo;

/**
 * 节点比较器，目录在前，资源在后
 */
class NodeInfoComparator implements Comparator {
    /**
     * 目录在前，资源在后。
     * @param o1 NodeInfo: 内置资源
     * @param o2 需要与前者比较的NodeInfo:内置资源
     * @return int
     */
    public int compare(Object o1, Object o2) {
        NodeInfo n1 = (NodeInfo) o1;
        NodeInfo n2 = (NodeInfo) o2;

        // Example: folder "z" against catalog "a" returns -1 from the isDir check, so "z" comes
        // first; a report against a result falls through to the name comparison.
        if ((n1.isCatalog() && n2.isCatalog()) || (n1.isDir() && n2.isDir()) ||
            (n1.isReport() && n2.isReport())) {
            return n1.getName().compareTo(n2.getName());
        } else {
            if (n1.isDir()) {
                return -1;
            }
            if (n2.isDir()) {
                return 1;
            }
            if (n1.isCatalog()) {
                return -1;
            }
            if (n2.isCatalog()) {
                return 1;
            }
            return n1.getName().compareTo(n2.getName());
        }
    }
}
