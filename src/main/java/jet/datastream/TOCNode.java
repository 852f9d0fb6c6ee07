/*
 * Holds one entry of a table-of-contents tree that is written to a data stream, keeping entry
 * text, display text, page number, coordinates and an object type code. A node is bound to a
 * result object through setField or dsObj. update then copies the field's calculated text into
 * value and shifts y by the enclosing container's offset, recursing into children, or removes the
 * node when its object is in the list given to setRemoveDSObjs. refreshCurrentPageNode later
 * positions the nodes of one page, drops children with empty display text and passes sectionHeight
 * down the tree. outputProps, getLength and getTotalLength describe the serialized form.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.dataengine.api.dbbuffer.JRecord;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject
{
	/**
	 * Default to empty strings; value, name and nodeDisplayValue are serialized, while img is only
	 * carried over by dup.
	 */
	String img="" , value="", anchor="", name="", nodeDisplayValue = "";
	/**
	 * -1 until set; refreshCurrentPageNode raises it to the parent's page and compares it with the
	 * page being refreshed.
	 */
	int page = -1;
	DSField field;
	boolean tocAnchor;
	String format;
	/**
	 * Serialized coordinates; setXY sets them only on the first layout, and later calls go to
	 * layoutTimeX/Y.
	 */
	int x=-1, y=-1;	
	int layoutTimeX=-1, layoutTimeY=-1;
	int nodeCountHint = -1;
	int displayIndex = -1;
	boolean firstLayout = true;//need set x y when first layout
	/**
	 * Result object that locates this node; the positioning code uses it once and then nulls it,
	 * and isRemoveTocNode compares it by identity.
	 */
	public JRVisiableResult dsObj = null;
	boolean refreshAllNode = true;
	/**
	 * Type code matched against fixed values in refreshCurrentPageNode and serialized last in
	 * outputProps.
	 */
	int objType = 0;
	Vector tempXY = null;	
	private boolean childrenNeedRemoval = false;
	/**
	 * Height of a section found for type-262177 nodes and copied to each child before it
	 * refreshes; starts at -1.
	 */
	int sectionHeight = -1;
	/**
	 * Child count after the last pruning, so removeEmptyChildren does its work again only once
	 * children have been added.
	 */
	private int lastNodeCount = 0;
	
	public int getLength()
	{
		// The 16 covers the four ints page, x, y and objType that outputProps writes after the
		// three strings.
		int length = RandomAccessStream.getLength(value) + RandomAccessStream.getLength(name)+16
			+ RandomAccessStream.getLength(nodeDisplayValue);
		
		return length;
	}
	public String getName()
	{
		return name;
	}
	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public int getPage()
	{
		return page;
	}
	
	public void setPage(int page)
	{
		this.page = page;
	}
	public String getImg()
	{
		return img;
	}
	public void setImg(String img)
	{	
		this.img = img;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public DSField getField()
	{
		return field;
	}
	public void setField(DSField fd)
	{
		field = fd;
		
		// fd must not be null, since its Format property is read at once; fd also becomes dsObj
		// for later positioning.
		format = (String)field.getPropertyByName("Format").getObject();
		dsObj = field ;
	}
	
	List  removeDsObjs = null;
	public void setRemoveDSObjs( List dsObjs)
	{
		removeDsObjs = dsObjs;
	}
	/**
	 * True only when dsObj is non-null and that same instance (==, not equals) is in the list;
	 * false when no list was set.
	 */
	public boolean isRemoveTocNode()
	{
	    if(removeDsObjs != null)
	    {
	        for(int i = 0; i < removeDsObjs.size(); i ++)
		    {
		        Object object = removeDsObjs.get(i);
		        if(dsObj != null)
		        {
		            if( dsObj == object)
		            return true;
		        }    
		    }
	    }
	    return false;
	}
	
	public void update()
	{
	    
		if(!isRemoveTocNode())
		{
	        // A kept node refreshes value from the field's calculated record, then drops the field
	        // so later calls leave value alone.
	        if(field != null)
    		{
    		    
    			JRecord record = field.getCalculateRecord();
    			value = field.getText(record);
    		}
	
		field = null;
		
		if(dsObj != null )
		{		
		// Shifts y by the offset of the enclosing section within its container; dsObj is nulled so
		// the shift happens once.
		y += close(dsObj);
		dsObj = null;
		}
		// Children get the same removal list; walking from the last index down means a child that
		// removes itself only disturbs indexes already visited, whenever removal shifts later
		// entries left.
		int len = length;
		while(--len >= 0)
		{
			((TOCNode)nodes[len]).setRemoveDSObjs(removeDsObjs);
			((TOCNode)nodes[len]).update();
		}
		}else
		{
		    // A matched node detaches itself from parent, which must then be non-null.
		    parent.remove(this);
		     field = null;
		     dsObj = null;
		}
		// Cleared so a later update without a new list keeps the node.
		removeDsObjs = null;
		    
	}
	
	
	public String getFormat()
	{
		return format;
	}
	
	public String getAnchor()
	{
		return anchor;
	}
	public void setAnchor(String anchor)
	{
	}
	public void setTocAnchor(boolean tocAnchor)
	{
		
		this.tocAnchor = tocAnchor;
	}
	public boolean getTocAnchor()
	{
		return tocAnchor;
	}
	public int getType()
	{
		return 43;
	}
	
	
	public void setNodeDisplayValue(String nodeDisplayValue)
	{
		this.nodeDisplayValue = nodeDisplayValue;
	}
	public String getNodeDisplayValue()
	{
		return nodeDisplayValue;
	}
	/**
	 * Sums getLength over the whole subtree, e.g. own length 20 plus two leaf children of 30 gives
	 * 80.
	 */
	public int getTotalLength()
	{
		Node[] nd = getNodes();
		int len = nd.length;
		int totalLen = 0;
		for(int i=0; i<len; i++)
		{
			totalLen +=((TOCNode)nd[i]).getTotalLength();
		}
		totalLen += getLength();
		return totalLen;
	}
	

	protected void outputProps(RandomAccessStream out)
		throws IOException
	{
		// Field order and sizes match getLength: three strings and four ints after the inherited
		// properties.
		super.outputProps(out);
		out.writeString(value);
		out.writeString(name);
		out.writeInt(page);
		out.writeString(nodeDisplayValue);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(objType);
	}

	public Object clone()
	{
		TOCNode node = new TOCNode();
		
		return this.dup(node);
	}
	
	/**
	 * Copies the serialized properties and img into node and appends a fresh deep copy of each
	 * child; field, dsObj, layout-time coordinates and sectionHeight are not copied, and node
	 * keeps any children it already had.
	 */
	public TOCNode dup(TOCNode node)
	{
		node.setImg(this.img);
		node.setValue(this.value);

		node.setAnchor(anchor);
		node.setName(this.name);
		node.setPage(this.page);
		node.setNodeDisplayValue(nodeDisplayValue);
		node.setX(this.x);
		node.setY(this.y);
		node.setObjType(objType);
		int nodeCount = this.getNodeCount();
		if(nodeCount > 0)
		{
			for(int i = 0; i < nodeCount; i ++)
			{
				TOCNode toc = (TOCNode)this.getNode(i);
				TOCNode toc1 = new TOCNode();
				node.add(toc.dup(toc1));		
			}
		}
		return node;
	}
	
	public void setY(int y)
	{	
		this.y = y;	
	}
	
	public void setX(int x)
	{
		this.x = x;		
	}
	public int getX ()
	{
		return x;	
	}
	public int getY ()
	{
		return y;
	}
	
	public void setTempXY(int x, int y)
	{
		tempXY = new Vector();
		if(tempXY != null)
		{
			int[] xy = new int[2];
			xy[0] = x;
			xy[1] = y;
			tempXY.add(xy);
		}
		return ;
	}
	
	public   int getObjType()
	{
		return this.objType;
	}
	public void setObjType(int objType)
	{
		this.objType = objType;
	}
	
	public static void output(DataOutput out, TOCNode node)
	throws IOException
    {
	
        // Scratch stream for the inherited output call, closed once the node is written.
        RandomAccessStream cos = new RandomAccessStream(0xff);
        node.output(out, cos);
       
        cos.close();
    }
	
	public void setXY(int x, int y)
	{
		
		// Only the first call fixes x and y: setXY(10,20) then setXY(30,40) leaves x=10, y=20
		// while layoutTimeX/Y become 30 and 40; setIsFirstLayout(true) allows another overwrite.
		if(firstLayout)
		{		
			this.x = x ;
			this.y = y;
			firstLayout = false;
		}
		
		this.layoutTimeX = x;
		this.layoutTimeY = y;
	}
	
	public int getLayoutTimeX()
	{
		return this.layoutTimeX;
	}
	
	public int getLayoutTimeY()
	{
		return this.layoutTimeY;
	}
	
	public void setIsFirstLayout(boolean firstLayout)
	{
		this.firstLayout = firstLayout;
	}
	
	/**
	 * Moves the whole subtree by one offset, adding preX and preY to every node's x and y.
	 */
	public void updataChildrenNodeXY(int preX, int preY)
	{
		x += preX;
		y += preY;
		for(int i = 0 ; i< getNodeCount(); i++)
		{
		    ((TOCNode)getNode(i)).updataChildrenNodeXY(preX, preY);
		}
		return;
	}
	
	
	
	public void refreshCurrentPageNode(int pageNum)
	{
        // A node never keeps an earlier page than its parent: parent page 3 with own page 2
        // becomes 3.
        if( ((TOCNode)getParent()) != null)
		{
			
			if(((TOCNode)getParent()).page > page)
			{
			    page = ((TOCNode)getParent()).page;
			}	
		}
		// For type 262177 the height of the last section on dsObj's DSPage whose template type is
		// 514 is kept; dsObj's parent must be a DSPage, and dsObj is then nulled so this node is
		// not repositioned below.
		if(getObjType() == 262177)
		{
		    if(dsObj != null)
		    {
		        DSPage dspage = (DSPage)dsObj.getParent();
		        for(int i = 0; i < dspage.size(); i ++)
		        {
		            if(dspage.getObject(i).getTemplate().getObjectType() == 514)
		            {
		                sectionHeight = ((DSSection)dspage.getObject(i)).getHeight();
		            }
		        }
		        dsObj = null;
		    }
	    }
		if(page == pageNum)
		{
			if(dsObj != null && objType != 262177)
			{
			    int[] lstXY = new int[2];
				// closeYH is the enclosing section's offset; when it is zero, the ancestors'
				// coordinates from add are used instead.
				int closeYH = close(dsObj);
				
	            if(closeYH == 0)
	            {
	                lstXY =  add(dsObj);
	            }	
	            x = dsObj.getX()+ lstXY[0];	           
	            // E.g. dsObj.y 50, closeYH 200, sectionHeight 30 gives y 280; with closeYH 0 and
	            // add returning {10,40}, y becomes 50+40 plus the old y and x becomes dsObj.x+10.
	            y = (closeYH > 0) ? (dsObj.getY() + closeYH + sectionHeight) : (dsObj.getY() + lstXY[1] + y);		
				dsObj = null;
			}else if(dsObj == null && getParent() != null && (objType == 45 || objType == 44))
			{
			    // A node with no pending source object is only shifted by the section height.
			    y += sectionHeight;
			
			}
			else
			{
			    y += sectionHeight;
			}
		}	
		// Children are pruned first, then each inherits this node's sectionHeight before its own
		// refresh.
		removeEmptyChildren();
		int len = getNodeCount();
		for(int i = 0 ; i < len; i ++)
		{
			TOCNode node = (TOCNode)getNode(i);
			node.sectionHeight =sectionHeight;
			node.refreshCurrentPageNode(pageNum);
		}
		return;
	}
	
	// removes children without a display value, only when new children were added since the last call
	private void removeEmptyChildren()
	{
		int len = this.getNodeCount();
		int count = 0;
		int index = 0;
		// Returns early unless the child count has grown since the last pass, which also covers a
		// node with no children.
		if(lastNodeCount >= len )
		{
			return;
		}
		for(int i = 0 ; i < len; i ++)
		{
			TOCNode node = (TOCNode)getNode(i);
			if((node.getNodeDisplayValue() == null|| node.getNodeDisplayValue().isEmpty()))
			{
				index = i;
				childrenNeedRemoval = true;
				break;
			}
		}
		if(childrenNeedRemoval == true)
		{
			Vector vec = new Vector();
			for(int i = index ; i < len; i ++)
			{
				TOCNode node = (TOCNode)getNode(i);
				if((node.getNodeDisplayValue() == null|| node.getNodeDisplayValue().isEmpty()))
				{
					count ++;
					vec.add(new Integer(i));
				}
			}
			// Each removal shifts later children left, so the k-th recorded index is reduced by k:
			// empties at 1 and 3 remove getNode(1), then getNode(2).
			for(int i = 0; i< count; i ++)
			{
				TOCNode node = (TOCNode)getNode(((Integer)vec.get(i)).intValue() - i);
				this.remove(node);
			}			
		childrenNeedRemoval = false;
		}
		lastNodeCount = getNodeCount();
		return;	
	}
	
	/**
	 * Sums the x and y of each ancestor, stopping below a DSPage parent or at an object whose own
	 * type is 262177; an object whose container sits at (5,10) directly on a DSPage gives {5,10}.
	 */
	private int[] add(JRVisiableResult obj)
	{
		int[] resultXY = new int[2];
		if(obj.getParent() != null && obj.getObjectType() != 262177 
				&& !(obj.getParent() instanceof DSPage))
		{
		    int[] parentLstXY = add((JRVisiableResult)obj.getParent());
		    resultXY[0] += ((JRVisiableResult)obj.getParent()).getX() + parentLstXY[0];	           
		    resultXY[1] += ((JRVisiableResult)obj.getParent()).getY() + parentLstXY[1] ;
	    }
		return  resultXY;
	}
	/**
	 * Returns the vertical offset of obj's enclosing DSSection, or 0 when obj's parent is not a
	 * section. A section directly on a DSPage yields its own y; otherwise the container, cast to
	 * DSSubReport, adds its y, the heights of visible sections and subreports listed before that
	 * section, and its own offset found recursively unless its type is 262177. E.g. subreport y
	 * 100 with visible sections of 20 and 30 ahead gives 150 before the recursive part.
	 */
	private int close(JRVisiableResult obj)
   { 
		 int closeYH =0;
		if(obj.getParent() != null)
		{
		if(obj.getParent() instanceof DSSection)
		{
			JRObjectResult parent = null;
			DSPage pageParent = null;
			
			if(((DSSection)((JRVisiableResult)obj).getParent()).getParent() != null)
			{
			if(!(((DSSection)((JRVisiableResult)obj).getParent()).getParent() instanceof DSPage))
			{
				
			  parent = (JRObjectResult)((DSSection)((JRVisiableResult)obj).getParent()).getParent();
			}else
			{
		    	pageParent = (DSPage)((DSSection)((JRVisiableResult)obj).getParent()).getParent();
			}
			}
		    
		    int len = 0;
		    if(parent != null && ((DSSubReport)parent).getChildren() != null)
		    {
		    	len = ((DSSubReport)parent).getChildren().size();
		    }
		    int parentY = 0;
		    if(parent != null)
		    {
		        parentY =( (DSSubReport)parent).getY();
		    }
		    for(int i = 0; i< len; i++)
		    {
				if(((DSSubReport)parent).getChildren().get(i).equals(obj.getParent()))
				{
					break;
				}
				if(((DSSubReport)parent).getChildren().get(i) instanceof DSSection)
				{
				   
					// Entries whose Invisible property is true take no space and are skipped.
					if(!((JetBoolean)((DSSection)((DSSubReport)parent).getChildren().get(i)).getPropertyByName("Invisible")).get())
					{
					  parentY += ((DSSection)((DSSubReport)parent).getChildren().get(i)).getHeight();
					}
			    	
			   }else if(((DSSubReport)parent).getChildren().get(i) instanceof DSSubReport)
			   {
			   	 if(!((JetBoolean)((DSSubReport)((DSSubReport)parent).getChildren().get(i)).getPropertyByName("Invisible")).get())
				 {
			   	    parentY += ((DSSubReport)((DSSubReport)parent).getChildren().get(i)).getHeight();
				 }
			   }
			}
		   if(pageParent != null)
           {
		   		parentY = ((DSSection)((JRVisiableResult)obj).getParent()).getY();
            }
		   closeYH = parentY;
		   if(parent != null && parent.getObjectType() != 262177)
		   {
		       closeYH += close((JRVisiableResult)parent);
		   }
			
		}
		}
		return closeYH;
	
	}
	
	/**
	 * Applies the flag to every node of the subtree.
	 */
	public void setIsRefreshAllNode(boolean isRefresh)
	{
		this.refreshAllNode = isRefresh;
		int len = getNodeCount();
		for(int i = 0 ; i < len; i ++)
		{
			((TOCNode)getNode(i)).setIsRefreshAllNode(isRefresh);
		}
		return ;
	}
	
	/**
	 * Overwrites page for every node in the subtree.
	 */
	public void updataAllNodePageNum(int pageNum)
	{
		this.page = pageNum;
		int len = getNodeCount();
		for(int i = 0 ; i < len; i ++)
		{
			((TOCNode) this.getNode(i)).updataAllNodePageNum(pageNum);
		}
	}
	
}
