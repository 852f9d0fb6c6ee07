/*
 * A tree node for the directory picker that carries the server's NodeInfo, a display name returned
 * by toString, and a path segment value. getCurrentPath joins the values from the hidden root down
 * to this node into a server path, and the hasExpanded flag records whether the node's children
 * have already been fetched.
 */
package jet.client.api.misc;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import jet.client.api.NodeInfo;

class DirPanelTreeNode extends DefaultMutableTreeNode
{     
    private String      name          = "";    
    private String      value         = "";
    private boolean     hasExpanded   = false;
    private NodeInfo nodeInfo = null;

    DirPanelTreeNode(NodeInfo nodeInfo, String name, String value)
    {
        super();
        this.nodeInfo = nodeInfo;
        this.name = name;
        this.value = value;        
    } 
    
    public void setName(String name) 
    {
        this.name = name;
    }

    public String getName() 
    {
        return name;
    }

    public void setValue(String value) 
    {
        this.value = value;
    }

    public String getValue() 
    {
        return value;
    }

    public void setHasExpanded(boolean isExpanded) 
    {
        this.hasExpanded = isExpanded;
    }

    public boolean getHasExpanded() 
    {
        return hasExpanded;
    }

    /**
     * Skips the root at index 0 and adds a "/" only when neither side already supplies one. For
     * public "/", then "sales", then "q1": "/" + "sales" gives "/sales", and "/sales" + "/" + "q1"
     * gives "/sales/q1"; a user folder value starting with "/" is appended as it is.
     */
    public String getCurrentPath() 
    {
        String selectedPath = "";
        TreeNode nodes[] = getPath();
        for (int i = 1; i < nodes.length; i++) 
        {
            String v = ( (DirPanelTreeNode) nodes[i]).getValue();
            
            if (!selectedPath.endsWith("/") && !v.startsWith("/")) 
            {
                selectedPath = selectedPath + ("/");
                selectedPath = selectedPath + (v);
            }
            else 
            {
                selectedPath = selectedPath + (v);
            }
        }
        return selectedPath;
    }

    public String toString() 
    {
        return name;
    }
    
    public NodeInfo getNodeInfo()
    {
        return nodeInfo;
    }
    
}
