package toolkit.db.query.parser;

/**
 * This class implements part of the Jjtree Node interface for the AST tree.
 * Many of the methods are trivial value-holders, and the tree-link methods
 * actually do something.
 */
public class SimpleNode implements Node {
    protected Node parent;
    protected Node[] children;
    protected int id;
    protected String image;

    protected QueryParser parser;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(QueryParser p, int i) {
        this(i);
        parser = p;
    }

    public void jjtOpen() {
    }


    public void jjtClose() {}
    public void jjtSetParent(Node n) { parent = n; }
    public Node jjtGetParent() { return parent; }


    /**
     * Grows the array to exactly i + 1 slots. Adding at index 3 to a childless node leaves slots 0
     * to 2 null, and jjtGetNumChildren counts them.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }


    public int jjtIndexOf(Node n) {
        return jjtIndexOf(n, 0);
    }

    /**
     * n must be non-null since its equals is called; the search starts at offset and returns the
     * first match.
     */
    public int jjtIndexOf(Node n, int offset) {
        if (children == null) return -1;
        for (int i = offset; i < children.length; i++) {
            if (n.equals(children[i])) return i;
        }
        return -1;
    }


    /**
     * Clears the removed child's parent link, then shifts later children down one. Removing the
     * only child sets the array back to null, so jjtGetNumChildren reports 0 again.
     */
    public void jjtRemoveChild(int index) {
        if(children == null) {
            throw new ArrayIndexOutOfBoundsException(
                index + " >= " + 0);
        } else if(index < 0) {
            throw new ArrayIndexOutOfBoundsException(
                index + " < " + 0);
        } else if(index >= children.length) {
            throw new ArrayIndexOutOfBoundsException(
                index + " >= " + children.length);
        } else {
            children[index].jjtSetParent(null);
            if( children.length == 1 ){
                children = null;
                return;
            }

            Node c[] = new Node[children.length - 1];
            int i = 0;
            for(; i < index; i++){
                c[i] = children[i];
            }

            for(; i < children.length - 1; i++){
                c[i] = children[i + 1];
            }

            children = c;
        }
    }


    /**
     * Removes only the first child equal to n; returns false and changes nothing when none
     * matches.
     */
    public boolean jjtRemoveChild(Node n) {
        int index = jjtIndexOf(n);
        if (index == -1) return false;
        jjtRemoveChild(index);
        return true;
    }


    /**
     * No bounds check here: a childless node has a null array, so any index throws
     * NullPointerException.
     */
    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }


    /* You can override these two methods in subclasses of SimpleNode to
      customize the way the node appears when the tree is dumped.  If
      your output uses more than one line you should override
      toString(String), otherwise overriding toString() is probably all
      you need to do. */

    public String toString() { return QueryParserTreeConstants.jjtNodeName[id] + " : " + getImage(); }

    public String toString(String prefix) {
        return prefix + toString();
    }

    /**
     * A custom Image initializer
     */
    public void initImage(){
    }

    /**
     * The image is built once on first request; later changes to the parts show only if image is
     * set back to null.
     */
    public String getImage(){
        if( image == null ) initImage();
        return image;
    }

    /**
     * Removes surrounding quotes
     */
    final String unquote( String v ){
        // Checks only the first character and drops the first and last, so "`name`" becomes name.
        // The value must be non-empty.
        return v!= null && ( v.charAt( 0) == '"' || v.charAt( 0) == '`' ) ? v.substring( 1, v.length() -1) : v;
    }

    /** Override this method if you want to customize how the node dumps
      out its children. */

    public void dump(String prefix) {
        System.out.println(toString(prefix));
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Every child must be a SimpleNode; null slots left by jjtAddChild gaps are
                // skipped.
                SimpleNode n = (SimpleNode)children[i];
                if (n != null) {
                    n.dump(prefix + " ");
                }
            }
        }
    }

    /**
     * Small demo: two children added, then both removed, ending with children back to null.
     */
    public static void main(String[] args){
        SimpleNode node = new SimpleNode(0);
        System.out.println(0+" "+node.children );

        node.jjtAddChild(new SimpleNode(1), 0);
        node.jjtAddChild(new SimpleNode(2), 1);

        System.out.println(1+" "+node.children+" : "+node.children.length );
        node.jjtRemoveChild(0);
        System.out.println("2.1"+" "+node.children+" : "+node.children.length );
        node.jjtRemoveChild(0);
        System.out.println("2.2"+" "+node.children );
    }


}
