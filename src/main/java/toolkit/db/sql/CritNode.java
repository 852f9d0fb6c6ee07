/*
 * Holds a where-condition as a tree whose children are joined according to their type: AND
 * children are leaves carrying a predicate, while OR and MORE children are groups rendered from
 * their own children. getConditionString and getFormulaString walk the children in order to
 * produce SQL text or formula text. isLocal sets localId flags from the predicates, asking the
 * nameFinder of the node whose children are being checked. getLocalNode and getServerNode then
 * split one level into two new MORE nodes. getSTW collects from predicates only on levels without
 * an OR child.
 */
package toolkit.db.sql;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * 條件樹節點
 */
public class CritNode extends TKTreeNode {
    /**
     * Child kinds: AND is a predicate leaf, OR is a group added after " OR " without parentheses,
     * MORE is a group wrapped in parentheses.
     */
    public static final int NODE_AND = 0;
    public static final int NODE_OR = 1;
    public static final int NODE_MORE = 2;
    public int type = NODE_AND;
    /**
     * Set by isLocal when a child predicate or nested group depends on a local name.
     */
    public boolean localId = false;
    public String sInfo = null; //info string
    public Predicate thePrd = null;
    /**
     * Negation flag that adds NOT in SQL text and ! in formula text.
     */
    public boolean notId = false;
    /**
     * Text appended after the predicate text of an AND child.
     */
    public String truthValue = null;
    private NameFinder nameFinder = null;

    private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());

    public CritNode() {
        sInfo = null;
    }

  public CritNode( NameFinder _nfinder ) {
        this();
        nameFinder = _nfinder;
    }

    public CritNode(int type) {
        this();
        this.type = type;
    }

    public void setType(int _type) {
        type = _type;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String _info) {
        sInfo = _info;
    }

    public String getInfo() {
        return sInfo;
    }

    /**
     * Example: children AND a, AND b and MORE{AND c} give "a AND b AND ( c )"; an OR child holding
     * AND d then adds " OR d".
     */
    public String getConditionString() {
        String conditions = "";
        int size = children.size();
        for( int i = 0; i < size; i++ ){
            CritNode node = (CritNode) children.elementAt(i);
            switch( node.getType() ){
            case NODE_AND:
                String val = "";
                if (node.notId) {
                    val += " NOT ";
                }
                if (node.thePrd != null) {
                    val += node.thePrd.toString();
                }
                if (node.truthValue != null) {
                    val += node.truthValue;
                }
                // The index, not empty text, decides: only child zero overwrites, so an AND child
                // after a leading MORE or OR is joined with " AND ".
                if( i == 0 )
                    conditions = val;
                else
                    conditions += " AND " + val;
                break;
            case NODE_OR:
                // The OR group's own text follows with no parentheses around it.
                conditions += " OR " + (node.notId ? "NOT " : "") + node.getConditionString();
                break;
            case NODE_MORE:
                String connector = " ";
                if (node.notId) {
                    connector = " NOT ";
                }
                // With no earlier text the group opens without AND; with notId it reads " NOT (
                // ... )".
                if( conditions.length() == 0 )
                    conditions += connector + "( " + node.getConditionString() + " )";
                else
                    conditions += " AND" + connector + "( " + node.getConditionString() + " )";
                break;
            }
        }
        return conditions;
    }


    /**
     * Mirrors getConditionString, using && for AND, || for OR and ! for NOT, with predicates
     * rendered by toFmlString; children AND a and OR{AND b} give "a || b".
     */
    public String getFormulaString() {
        String sFormula = "";
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                    String val = "";
                    if (node.notId) {
                        val += " !";
                    }
                    if (node.thePrd != null) {
                        val += node.thePrd.toFmlString();
                    }
                    if (node.truthValue != null) {
                        val += node.truthValue;
                    }
                    if( i == 0 )
                        sFormula = val;
                    else
                        sFormula += " && " + val;
                    break;
                case NODE_OR:
                    sFormula += " || " + (node.notId ? "! " : "") + node.getFormulaString();
                    break;
                case NODE_MORE:
                    String connector = "";
                    if (node.notId) {
                        connector = " !";
                    }
                    // Formula groups get "(...)" with no inner spaces, or " !(...)" when negated.
                    if( sFormula.length() == 0 )
                        sFormula += connector + "(" + node.getFormulaString() + ")";
                    else
                        sFormula += " && " + connector + "(" + node.getFormulaString() + ")";
                    break;
            }
        }
        return sFormula;
    }

    /**
     * sInfo may be null; printChildren and toPathString show it as text.
     */
    public String toString() {
        return this.sInfo;
    }

    /**
     * With bUpdate true, every predicate is re-asked through nameFinder and every group is
     * recursed, so all flags are refreshed; this node's flag is only ever raised in that pass.
     * With bUpdate false, cached predicate flags are read and the method returns true at the first
     * local child.
     */
    public boolean isLocal(boolean bUpdate) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                    if (node.thePrd != null) {
                        if (bUpdate) {
                            if (node.thePrd.isLocal(nameFinder)) {
                                localId = true;
                            }
                        } else {
                            if (node.thePrd.localId) {
                                localId = true;
                                return true;
                            }
                        }
                    }
                    break;
                case NODE_OR:
                case NODE_MORE:
                    if (node.isLocal(bUpdate)) {
                        localId = true;
                        if (!bUpdate)
                            return true;
                    }
                    break;
            }
        }
        // Only the read-only pass clears the flag; an update pass keeps a true value from any
        // earlier call.
        if (!bUpdate)
            localId = false;
        return localId;
    }

    /**
     * Looks only at direct children; an OR deeper in a MORE group does not count.
     */
    public boolean isSqlorNode() {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            if (node.getType() == NODE_OR)
                return true;
        }
        return false;
    }

    /**
     * Only the first child is examined: AND or OR gives false, MORE hands the question to that
     * child, and no children gives true.
     */
    public boolean isOnlyMore() {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                case NODE_OR:
                    return false;
                case NODE_MORE:
                    return node.isOnlyMore();
            }
        }
        return true;
    }

    /**
     * Builds a new MORE node for local evaluation. Local AND predicates always go in. When this
     * node is local and has an OR child, all of its AND, OR and non-local MORE children go in too,
     * which keeps an OR-joined level whole on the local side.
     */
    public CritNode getLocalNode() {
        // Refreshes every predicate flag below this node before the flags are read.
        isLocal(true);
        CritNode lNode = new CritNode(NODE_MORE);
        lNode.localId = true;
        boolean bSqlor = isSqlorNode();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                    if (node.thePrd != null) {
                        if (node.thePrd.localId)
                            lNode.addChild(node);
                        else if (this.localId && bSqlor)
                            lNode.addChild(node);
                    }
                    break;
                case NODE_OR:
                    if (this.localId)
                        lNode.addChild(node);
                    break;
                case NODE_MORE:
                    // This read-only check relies on the flags the update pass above has just set.
                    if (node.isLocal(false)) {
                        if (node.isSqlorNode())
                            lNode.addChild(node);
                        else {
                            // A local MORE group without OR is split again; a result holding only
                            // MORE levels is left out.
                            CritNode child = node.getLocalNode();
                            if (!child.isOnlyMore())
                                lNode.addChild(child);
                        }
                    } else {
                        if (this.localId && bSqlor) {
                            lNode.addChild(node);
                        }
                    }
                    break;
            }
        }
        return lNode;
    }

    /**
     * Complement of getLocalNode. For example, children p (local) and q (not local) with no OR
     * give local {p} and server {q}; adding an OR child makes this node's level local, so local
     * gets p, q and the OR child, while server gets nothing. A local MORE group containing OR
     * stays wholly local.
     */
    public CritNode getServerNode() {
        isLocal(true);
        CritNode sNode = new CritNode(NODE_MORE);
        sNode.localId = false;
        boolean bSqlor = isSqlorNode();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                    if (node.thePrd != null && !node.thePrd.localId) {
                        // A local level with OR keeps its non-local parts on the local side;
                        // without OR they can move here.
                        if (this.localId) {
                            if (!bSqlor) {
                                sNode.addChild(node);
                            }
                        }
                        else {
                            sNode.addChild(node);
                        }
                    }
                    break;
                case NODE_OR:
                    if (!this.localId)
                        sNode.addChild(node);
                    break;
                case NODE_MORE:
                    if (!node.isLocal(false)) {
                        if (this.localId) {
                            if (!bSqlor) {
                                sNode.addChild(node);
                            }
                        } else
                            sNode.addChild(node);
                    } else if (!node.isSqlorNode()) {
                        CritNode child = node.getServerNode();
                        if (!child.isOnlyMore()) {
                            sNode.addChild(child);
                        }
                    }
                    break;
            }
        }
        return sNode;
    }

    /**
     * Recurses into MORE groups; any level with an OR child contributes nothing, and OR children
     * themselves are skipped.
     */
    public void getSTW(Vector stws) {
        if (isSqlorNode())
            return;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CritNode node = (CritNode) children.elementAt(i);
            switch (node.getType()) {
                case NODE_AND:
                    if (node.thePrd != null)
                        node.thePrd.getSTW(stws);
                    break;
                case NODE_MORE:
                    node.getSTW(stws);
                    break;
            }
        }
    }

    public void setNameFinder(NameFinder _finder) {
        this.nameFinder = _finder;
    }

    /**
     * Builds "#root->...->this" from the sInfo values along the parent chain.
     */
    public String toPathString() {
        if (parent == null)
            return "#" + sInfo;
        else
            return parent.toPathString() + "->" + sInfo;
    }

    public void printChildren() {
        if (logger.isDebugEnabled()) {
            String out = "[ ";
            int size = children.size();
            for (int i = 0; i < size; i++) {
                CritNode child = (CritNode) children.elementAt(i);
                out += child.toString() + ", ";
            }
            out += " ]";
            logger.debug(out);
        }
    }

    /**
     * Runs only with debug logging on. Children log their subtrees inside the loop, so this node's
     * path line is logged after its children list and all descendant output.
     */
    public void printTree() {
        if (logger.isDebugEnabled()) {
            // print parent
            String out = toPathString();
            printChildren();
            out += "\n";
            // print childs
            int size = children.size();
            for (int i = 0; i < size; i++)
            {
                CritNode child = (CritNode) children.elementAt(i);
                out += child.toString() + "{ ";
                child.printTree();
                out += child.toString() + " }";
            }
            logger.debug(out);
        }
    }
}
