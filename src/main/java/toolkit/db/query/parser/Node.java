package toolkit.db.query.parser;

/**
 * A node of the tree that QueryParser builds. Besides the JJTree links it lets callers detach a
 * child, which the query loader does when it moves join conditions out of a WHERE clause.
 */
public interface Node {
    void jjtOpen();

    void jjtClose();

    void jjtSetParent(Node n);

    Node jjtGetParent();

    void jjtAddChild(Node n, int i);

    Node jjtGetChild(int i);

    int jjtGetNumChildren();

    boolean jjtRemoveChild(Node n);

    void jjtRemoveChild(int index);
}
