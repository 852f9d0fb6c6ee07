/*
 * Reads an XML tree file into a list of five-field rows, then builds a JReportTreeNode hierarchy
 * from each row's level value. The constructor stores the file name, and ReaderFile parses it with
 * this object as the SAX handler. Each callback is passed to the current State object, which
 * appends rows to tree and returns the state for the next event. After parsing, sortTreeNodes
 * turns the rows into nodes, records a node-ID-to-index map in treeMap and returns the node from
 * the first row. Parent links depend only on the level attribute, not on how the XML elements are
 * nested.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class catXmlReader extends DefaultHandler {
 	public Vector tree = new Vector(); 
	protected final State rootTag = new RootTag(tree);
	protected final State nodeTag = new NodeTag();	
	
	/**
	 * Holds the current parser state. Every callback replaces it with the returned state, starting
	 * from rootTag.
	 */
	protected State state = rootTag;
	
	/**
	 * Key is the trimmed node ID and value is that node's position in tree; sortTreeNodes fills
	 * it.
	 */
	Hashtable treeMap = new Hashtable();
	
	Frame owner;
	String nodeElement = "node";
	String rootElement = "root";
	String characters = "";
	String elementValue = "";
	String endElementName = "";
	String levelText = "";
	String nodeIdText = "";
	String instanceText = "";
	
	
	/**
	 * Base state that ignores every event and returns itself. RootTag and NodeTag do not override
	 * characters, so element text never reaches tree.
	 */
	class StateImpl implements State {
		public void setTree(Vector t) {}
		
		public StateImpl() {		
		}
		
		public State startElement(String name, Attributes attrs) 
			throws SAXException
		{
			return this;
		}
		
		public State endElement(String name) 
			throws SAXException
		{
			return this;
		}
		
		public State characters(char[] chars, int start, int length)
			throws SAXException
		{
			
			return this;
		}
	}
	
	class RootTag extends StateImpl implements State {
		Vector nodes = null;
		public RootTag() {
		}

		public void setTree(Vector t) {
			nodes = t;
		}
		
		public RootTag(Vector t) {
			nodes = t;
		}

		public State startElement(String name, Attributes attrs) 
		throws SAXException
		{
			// A root tag and a node tag each append a row holding id with escapes converted,
			// nodename, nodetype, permissions and level, in that order. After a root tag the
			// parser stays in rootTag; after a node tag it moves to nodeTag.
			if (name.equalsIgnoreCase(rootElement)) {
                Vector node = new Vector();
	    		node.add(CSUtil.convertEscapes(attrs.getValue("id")));
	    		node.add(attrs.getValue("nodename"));
	    		node.add(attrs.getValue("nodetype"));
		    	node.add(attrs.getValue("permissions"));
		    	node.add(attrs.getValue("level"));
	    		nodes.add(node);

	    		setTree(nodes);
	    		
	    		return this;
			}		
			// If it is not a root element then treat it as a node element
			else if(name.equalsIgnoreCase(nodeElement)) {
				Vector node = new Vector();
	    		node.add(CSUtil.convertEscapes(attrs.getValue("id")));
	    		node.add(attrs.getValue("nodename"));
	    		node.add(attrs.getValue("nodetype"));
		    	node.add(attrs.getValue("permissions"));
		    	node.add(attrs.getValue("level"));
	    		nodes.add(node);

	    		nodeTag.setTree(nodes);
			
				return nodeTag;
			}
			else
				throw new SAXException("Exception at begin tag " + rootElement);	
		}
		
		public State endElement(String name) 
			throws SAXException
		{
			if (name.equalsIgnoreCase(rootElement)) {
				return this;
            }
			else
				throw new SAXException("Exception at end tag " + rootElement);

		}
	}
	
	class NodeTag extends StateImpl implements State {
		Vector nodes = null;
		
		public void setTree(Vector t) {
			nodes = t;
		}
		
		public NodeTag() {
		}

		public State startElement(String name, Attributes attrs) 
			throws SAXException
		{
			// Once in this state, only node start tags are accepted. Any other start tag,
			// including a second root, throws.
			if (name.equalsIgnoreCase(nodeElement)) {
				Vector node = new Vector();
	    		node.add(CSUtil.convertEscapes(attrs.getValue("id")));
	    		node.add(attrs.getValue("nodename"));
	    		node.add(attrs.getValue("nodetype"));
		    	node.add(attrs.getValue("permissions"));
		    	node.add(attrs.getValue("level"));
	    		nodes.add(node);

	    		setTree(nodes);
	    		
	    		return this;
			}
			else
				throw new SAXException("Exception at begin tag " + nodeElement);
		
		}
		
		public State endElement(String name) 
			throws SAXException
		{
			// In this state a node end tag or the closing root tag is accepted; any other end
			// tag throws, and ReaderFile catches and logs it.
			if (name.equalsIgnoreCase(nodeElement))
				return this;
			else if (name.equalsIgnoreCase(rootElement))
				return rootTag;
			else
				throw new SAXException("Exception at end tag " + nodeElement);
		}
	}
		
	
	interface State {
		public void setTree(Vector t);
	
		public State startElement(String name, Attributes attrs) 
				throws SAXException;

		public State endElement(String name) 
				throws SAXException;
		
		public State characters(char[] chars, int start, int length)
				throws SAXException;		
	}


	public catXmlReader ( Frame frame, String fileName ) {
        owner = frame;
		// characters holds the file path that ReaderFile parses.
		characters = fileName;
    }

    public void ReaderFile (){
        javax.xml.parsers.SAXParserFactory _saxFactory = javax.xml.parsers.SAXParserFactory.newInstance();
        javax.xml.parsers.SAXParser _saxParser = null;
        try {
			// do not resolve external entities from the tree file
			_saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_saxParser = _saxFactory.newSAXParser();
        	_saxParser.parse(new File( characters), this);
        } catch ( final Exception e ) {
           // Any parse or file error is logged and swallowed. Rows appended before the error
           // remain in tree, and a second call appends to the same list.
           JDebug.WARNING(e);
        }

    }//ReaderFile()
        
    /**
     * At least one row must have been read, since the root comes from index 0. If an ID repeats,
     * treeMap keeps the index of the last occurrence.
     */
    public JReportTreeNode sortTreeNodes() {
    	int arraySize = tree.size();
    	Vector parentVector[] = new Vector[arraySize];
    	JReportTreeNode treeNodes[] = new JReportTreeNode[arraySize];
    	JReportTreeNode rootNode; 
    	int j=0;

		int childRelation = 1;
		int parentRelation = 0;
		
    	for (int i=0; i < arraySize; i++) {
			parentVector[i]  = (Vector) tree.elementAt(i);
    		treeNodes[i] = (JReportTreeNode) new JReportTreeNode(parentVector[i]);

			// The Following Line is added for NodeId to TreeNode Index Map
			treeMap.put(treeNodes[i].getNodeID().trim(),new Integer(i));
		}		

		// The loop pairs each node with the one just before it and searches further back when
		// their levels do not differ by exactly one. With levels 0,1,1,2: node 1 joins node 0. For
		// node 2 the previous node has the same level, so one step back finds node 0. Node 3 then
		// joins node 2.
		while(parentRelation < arraySize-1) {			
			if((treeNodes[parentRelation].getLevel() - treeNodes[childRelation].getLevel()) == -1) {
				treeNodes[parentRelation].add(treeNodes[childRelation]);
			}
			else {
				// The candidate parent is parentRelation-index, starting one step before the
				// previous node.
				int index = 1;
				boolean found = true;
				while(found) {
					if((treeNodes[parentRelation-index].getLevel() - treeNodes[childRelation].getLevel()) == -1) {
						treeNodes[parentRelation-index].add(treeNodes[childRelation]);
						found = false;
					}
					else
						index++;
				}
			}
			
			parentRelation++;
			childRelation++;
		}
		
		rootNode = treeNodes[0];

		return rootNode;
	}

	public Hashtable getTreeMap() {
    	return treeMap;
    }
    
	/**
	 * qName is compared case-insensitively with rootElement and nodeElement, and the matching
	 * state decides what happens next.
	 */
	public void startElement  (final String uri, final String localName, final String qName, final Attributes attrs ) throws SAXException 
	{
		state = state.startElement(qName, attrs);
	}
		
	public void endElement(final String uri, final String localName, final String name)	throws SAXException {
		state = state.endElement(name);
		
	}
	
	public void characters (char[] chars, int start, int length) throws SAXException {
		state = state.characters(chars, start, length);
	}
		
	
}//class
