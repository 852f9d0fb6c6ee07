package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.util.VersionControlable;

/**
 * 	Defines a object for easy access crosstab grid`s data.
 * 
 */
public class CTGridInfo
{
	/**
	 * These are the values of type. Only the two header types allow isExpanded, canExpanded and
	 * isDbHeader to look at the first child.
	 */
	public static final int	TYPE_COL_HEADER = 1;
	public static final int	TYPE_ROW_HEADER = 2;
	public static final int	TYPE_CELL = 3;
	
	public int				type;
	public int				xCoord;
	public int				yCoord;
	public Color			fillColor;
	public Rectangle		bgRect;
	
	private Vector			children = new Vector();
	
	private	int				colSpan = 1;
	private int				rowSpan = 1;
	private boolean			expanded = true;	//whether the next level header is expanded
	/**
	 * A value of -1 makes the next resetChild clear the list.
	 */
	private int 			resetSize = -1;
	//Dhtml 环境下的处理标志
	private boolean forDhtml;
  /**
   * This flag is copied by duplicate but is never written or read, so it is lost through
   * serialization.
   */
  private boolean emptyAggGrid = false;
	private DSCrossTab parentCrosstab;
	
	
	
	/**
	 * This is a shallow copy, and the child fields are shared. setChild re-points each field's
	 * parent to the copy. bgRect, expanded, resetSize, forDhtml and parentCrosstab are not copied,
	 * so bgRect is null in the copy.
	 */
	public CTGridInfo duplicate()
	{
		CTGridInfo newGridInfo = new CTGridInfo();
		newGridInfo.fillColor = this.fillColor;
		newGridInfo.type = this.type;
		newGridInfo.xCoord = this.xCoord;
		newGridInfo.yCoord = this.yCoord;
		newGridInfo.colSpan = this.colSpan;
		newGridInfo.rowSpan = this.rowSpan;
    newGridInfo.emptyAggGrid = this.emptyAggGrid;
		Vector newChildList = new Vector();
		Vector oldChildList = this.children;
		newGridInfo.setChildList( newChildList );
		int size = oldChildList.size();
		for( int i = 0; i < size; i++ )
		{
			newGridInfo.setChild( i, (DSCTField)oldChildList.get( i ) );
		}
	
		return newGridInfo;
	}

	/**
	 * Requires that dIn implements VersionControlable. When forDhtml is false, parentCrosstab must
	 * be set before any children are read. Version 0 is read as the newest format.
	 */
	protected void read( DataInput dIn, DSDataStreamable dataStreamInput ) throws IOException, JRStopEngineException
	{
		int version = ((VersionControlable)dIn).getVersion();
		int colSpanCount = colSpan;
		int rowSpanCount = rowSpan;
		int childCount = 0;
		// From 262176 the counts are shorts, and from 262145 they are ints. Older streams hold no
		// counts, so the spans keep their current values and no children are read.
		if( version >= 262176 || version == 0) 
		{
			colSpanCount = dIn.readShort();
			rowSpanCount = dIn.readShort();
			childCount = dIn.readShort();
		} else if(version >= 262145) {
			colSpanCount = dIn.readInt();
			rowSpanCount = dIn.readInt();
			childCount = dIn.readInt();
		}
			
		colSpan = colSpanCount;
		rowSpan = rowSpanCount;
		
		if( version >= 262145 || version == 0) 
		{
			if( childCount > 0 )
			{
				children = new Vector( childCount );
				for( int i = 0; i < childCount; i++ )
				{
					DSCTField field = new DSCTField();
					
					//skip the field tag
					if( version >= 131097 || version == 0 ) {
						dIn.readInt();
					} else {
						dIn.readShort();
					}
					
					field.read( dIn, dataStreamInput );
					field.setParentGridInfo( this );
					if (!this.forDhtml)//在Dhtml环境下，不将子属性保存到父交叉表的列表中
						parentCrosstab.add( field );
					children.addElement( field );
				}				
			}
			else
			{
				children = new Vector();
			}
		}
		
		int headerType = type;
		if( version >= 262176 || version == 0) 
		{
			// The header type is a short from 262176 and an int from 9 on. Older streams keep the
			// current type.
			headerType = dIn.readShort();
		} else if(version >= 9) { 
			headerType = dIn.readInt(); 
		}
		
		type = headerType;
		
		if( version >= 9 || version == 0)
		{
			xCoord = dIn.readInt();
			yCoord = dIn.readInt();
		}
		
		if( version < 131087 && version != 0 )
		{
			// Old streams store scaled coordinates. For example, 65535 becomes 5760, and 32768
			// becomes round(2880.04) = 2880.
			bgRect = new Rectangle( (int)Math.round((double)dIn.readInt() * 5760d / 65535d) , (int)Math.round((double)dIn.readInt() * 5760d / 65535d),
							(int)Math.round((double)dIn.readInt() * 5760d / 65535d), (int)Math.round((double)dIn.readInt() * 5760d / 65535d) );
		}
		else
		{
			bgRect = new Rectangle( dIn.readInt(), dIn.readInt(), dIn.readInt(), dIn.readInt() );
		}
		
		if( dIn.readBoolean() )
		{
			// Color(int) ignores the top byte, so the color is read back as opaque RGB.
			fillColor = new Color( dIn.readInt() );
		}
	}
	
	/**
	 * Always writes the newest layout, with short counts and a short type, to match read for
	 * version 0 or 262176 and up. bgRect must be non-null. writeShort keeps only the low 16 bits
	 * of spans, count and type.
	 */
	protected void write( DataOutput dataOut ) throws IOException
	{
		dataOut.writeShort( colSpan );
		dataOut.writeShort( rowSpan );
		int size = children.size();
		if( size > 0 && children.get( 0 ) == null )
		{
			//a null first field means no children are written
			size = 0;
		}
		dataOut.writeShort( size );
		for( int i = 0; i < size; i++ )
		{
			DSCTField child = (DSCTField)children.get( i );
			if( child != null )
			{
				child.write( dataOut );
			}
		}
		dataOut.writeShort( type );
		dataOut.writeInt( xCoord );
		dataOut.writeInt( yCoord );
		dataOut.writeInt( bgRect.x );
		dataOut.writeInt( bgRect.y );
		dataOut.writeInt( bgRect.width );
		dataOut.writeInt( bgRect.height );
		
		if( fillColor != null )
		{
			dataOut.writeBoolean( true );
			dataOut.writeInt( 0xFF000000 | ( fillColor.getRed() << 16 ) | ( fillColor.getGreen() << 8 ) | ( fillColor.getBlue() ) );
		}
		else
		{
			dataOut.writeBoolean( false );
		}
	}
	
	int length()
	{
		// The fixed part is 33 bytes: four shorts (8), six ints (24) and one boolean (1). A fill
		// color adds 4 bytes.
		int length = 25;
		
		length += 4+4;
		
		if( fillColor != null ) length += 4;
		
		int size = children.size();
		
		for( int i = 0; i < size; i++ )
		{
			if( children.get( i ) != null )
			{
				length += ((DSCTField)children.get( i )).length();
			}
		}
		
		return length;
	}

	/**
	 * 	Gets children DSCTField(s) of this CTGridInfo
	 * 
	 *	@return children of this CTGridInfo 
	 */
	public Vector getChildren()
	{
		return children;
	}
	
	/**
	 * 	Gets colSpan of the grid identified by this CTGridInfo
	 * 
	 *	@return colSpan of the grid identified by this CTGridInfo
	 */
	public int getColSpan()
	{
		return colSpan;
	}
	
	/**
	 * 	Sets colSpan of the grid identified by this CTGridInfo
	 * 
	 *	@param colSpan colSpan to set
	 */
	public void setColSpan( int colSpan )
	{
		this.colSpan = colSpan;
	}
	
	/**
	 * 	Gets rowSpan of the grid identified by this CTGridInfo
	 * 
	 *	@return rowSpan of the grid identified by this CTGridInfo
	 */
	public int getRowSpan()
	{
		return rowSpan;
	}
	
	/**
	 * 	Sets rowSpan of the grid identified by this CTGridInfo
	 * 
	 *	@param rowSpan rowSpan to set
	 */
	public void setRowSpan( int rowSpan )
	{
		this.rowSpan = rowSpan;
	}
	
	/**
	 * 	Whether the next level header belongs to the grid
	 *  identified by this CTGridInfo is expanded
	 * 
	 *	@return whether the next level header belongs to the grid
	 */
	public boolean isExpanded()
	{
		// For a header whose first child is a DB field, the template's "isExpandData" decides.
		// Otherwise expanded is returned, and since this class never reassigns it, that is true.
		if( ( type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER ) && children.size() != 0 )
		{
			DSCTField field = (DSCTField)children.get( 0 );
			if( field.isDBField() )
			{
				JetBoolean b = (JetBoolean)field.getTemplate().getPropertyByName( "isExpandData" );
				
				if( b != null )
					return b.get();
			}
		}
		return expanded;
	}
	
	/**
	 * 	Check if the grid can be expanded
	 *
	 *	@return true if the grid can be expanded, false otherwise
	 */
	public boolean canExpanded()
	{
		if( ( type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER ) && children.size() != 0 )
		{
			DSCTField field = (DSCTField)children.get( 0 );
			if( field.isDBField() )
			{
				// Reads "ExpandData", which is a different property from the one isExpanded reads.
				JetBoolean b = (JetBoolean)field.getTemplate().getPropertyByName( "ExpandData" );
				
				if( b != null )
					return b.get();
			}
		}
		return false;
	}
	
	
	
	/**
	 * 	Set the child list of this CTGridInfo
	 * 
	 *	@param list the child list of this CTGridInfo
	 */
	public void setChildList( Vector list )
	{
		// The list is stored by reference, so later changes by the caller show up here.
		this.children = list;
	}
	
	/**
	 * 	Check if the grid identified by this CTGridInfo is
	 * 	a db header or not
	 *
	 *	@return true if the grid is a db header, false, otherwise
	 */
	public boolean isDbHeader()
	{
		if( ( type != TYPE_COL_HEADER && type != TYPE_ROW_HEADER ) ||
		          children.size() == 0 || !((DSCTField)children.get( 0 )).isDBField() )
			return false;
		
		return true;
	}

	/**
	 * 	Add a child to this CTGridInfo
	 * 
	 *	@param field the child to be added to the child list of this CTGridInfo
	 */
	public void add( DSCTField field )
	{
		children.addElement( field );
		field.setParentGridInfo( this );
	}
	
	/**
	 * 	Set a child to this CTGridInfo
	 * 
	 *	@param field the child to be added to the child list of this CTGridInfo
	 *	@param index the position where to set
	 */
	public void setChild( int index, DSCTField field )
	{
		int len = children.size();
		// An index past the end appends instead of leaving a gap. For example, with size 2 and
		// index 5, the field lands at position 2.
		if(len == 0 || len < index+1)
		{
			children.add(field);
		}
		else
		{
			children.set( index, field );
		}
		field.setParentGridInfo( this );
	}

	/**
	 *	add a new child to this CTGridInfo.Three rules:</br> 1.If the child has not been initialized,we need to 
	 * delete all the elements and add the new child.</br>
	 *	2.If the child has been initialized and it is a new child,we need to add it to the parent node.</br>
	 * 3.If the child group has expanded,we need to reset the last element.</br>
	 *	@param field the child to be added to this CTGridInfo.
	 */
	public void resetChild(DSCTField field){
		
		int len = children.size();
		
		// Cycle for a list of 3 children. The first call clears the list, adds the field and
		// records resetSize 3. The next two calls append, and once the size reaches 3, resetSize
		// returns to -1. If the recorded size is 1, later calls stop changing the list.
		if(resetSize == -1){
			children.clear();
			children.addElement(field);
		}
		else if(len < resetSize){
			 children.addElement(field);
		}
			
		if(len != 0 && len >= resetSize){
			
			resetSize = len;
			
		}
		
		if(len == resetSize - 1){
			
			resetSize = -1;
			
		}

		field.setParentGridInfo( this );

	}

	/**
	 *	Get the parent crosstab of this grid info
	 *
	 *	@return the parent crosstab
	 */
	public DSCrossTab getParentCrosstab()
	{
		return parentCrosstab;
	}

	/**
	 *	Set the parent crosstab of this grid info
	 *
	 *	@param parentCrosstab the parent crosstab to set
	 */
	public void setParentCrosstab( DSCrossTab parentCrosstab )
	{
		this.parentCrosstab = parentCrosstab;
	}
	
	public void setForDhtml(boolean b){
		forDhtml = b;
	}
  
  public boolean isEmptyAggGrid()
  {
    return emptyAggGrid;
  }
  
  public void setEmptyAggGrid( boolean empty )
  {
   this.emptyAggGrid = empty;
  }
	
	
}
