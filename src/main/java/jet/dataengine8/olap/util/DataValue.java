/*
 * Holds one value tagged with an int type code and keeps its numeric forms in longValue and
 * doubleValue, so typed getters need no unboxing. Each set overload replaces all of the state, and
 * the constructors delegate to them. A value counts as null when its type code is 0 or it was set
 * from a null object; getters then return 0, false or null. Typed getters ask checkConvertible
 * first, and it rejects only a move into or out of type code -7, which getBoolean requests.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.util.DSLog;
import jet.dataengine8.util.JBoolean;

public final class DataValue
{
	/**
	 * Per-instance logger, used only by dump.
	 */
	private final DSLog log = DSLog.getDSLog( getClass().getName() );
	
	/**
	 * Type code 0, so isNull is true and every getter returns its default.
	 */
	public static final DataValue NullDataValue = new DataValue( 0, 0L );
	
	private int dataType = 0;
	private double doubleValue = 0;
	private long longValue = 0;
	private Object value = null;
	private boolean nullValue = true;

	/**
	 * Stores true as 1L and false as 0L; getBoolean later reads these through its Number branch.
	 */
	public static DataValue create( int type, boolean b )
	{
		return new DataValue( type, b ? 1L : 0L );
	}
	
	public DataValue( int dataType, Object value )
	{
		set( dataType, value );
	}
	
	public DataValue( int dataType, long value )
	{
		set( dataType, value );
	}
	
	public DataValue( int dataType, double value )
	{
		set( dataType, value );
	}

	public void set( int dataType, Object value )
	{
		this.dataType = dataType;
		// Deciding null first keeps the casts in the switch away from null values.
		nullValue = (( dataType == 0 ) || ( value == null ));
		this.value = value;
		if( nullValue )
			return;
		// For the listed codes the value must be a Number, or the cast throws ClassCastException;
		// other codes zero the cached numbers, so getInt on such a value returns 0.
		switch( dataType )
		{
			case -6:
			case -5:
			case 4:
			case 5:
			case 6:
			case 8:
				longValue = ((Number)value).longValue();
				doubleValue = ((Number)value).doubleValue();
				break;
			default:
				longValue = 0;
				doubleValue = 0;
		}
	}
	
	public void set( int dataType, boolean value )
	{
		this.dataType = dataType;
		this.longValue = 0;
		this.doubleValue = 0;
		this.value = value ? Boolean.TRUE : Boolean.FALSE;
		this.nullValue = (dataType == 0);
	}

	public void set( int dataType, long lvalue )
	{
		this.dataType = dataType;
		this.longValue = lvalue;
		this.doubleValue = lvalue;
		this.value = new Long( lvalue );
		this.nullValue = (dataType == 0);
	}

	public void set( int dataType, double dvalue)
	{
		this.dataType = dataType;
		// The cast truncates toward zero, so 2.9 is cached as 2.
		this.longValue = (long)dvalue;
		this.doubleValue = dvalue;
		this.value = new Double( dvalue );
		this.nullValue = (dataType == 0);
	}

	public int getDataType()
	{
		return dataType;
	}

	public Object getObject()
	{
		return value;
	}

	/**
	 * The type argument is only checked; the stored object is returned unconverted.
	 */
	public Object getObject( int dataType )
	{
		if( nullValue )
			return null;
		checkConvertible( this.dataType, dataType );
		return value;
	}

	public byte getByte()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, -6 );
		// The narrowing cast wraps, so a longValue of 300 becomes 44.
		return (byte)longValue;
	}

	public short getShort()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, 5 );
		return (short)longValue;
	}

	public int getInt()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, 4 );
		return (int)longValue;
	}

	public long getLong()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, -5 );
		return longValue;
	}

	public float getFloat()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, 6 );
		return (float)doubleValue;
	}

	public double getDouble()
	{
		if( nullValue )
			return 0;
		checkConvertible( dataType, 8 );
		return doubleValue;
	}

	public boolean getBoolean()
	{
		if( nullValue )
			return false;
		checkConvertible( dataType, -7 );
		// Any value that is neither a Boolean nor a Number is cast to JBoolean.
		if( value instanceof Boolean )
			return ((Boolean)value).booleanValue();
		if( value instanceof Number )
			return ((Number)value).longValue() != 0;
		return ((JBoolean)value).booleanValue();
	}


	/**
	 * Pushes depth indent levels, then pops the same number after logging.
	 */
	public void dump( int depth )
	{
		for( int i = 0; i < depth; ++ i )
			log.indent("DataValue");
		log.debug( "type: " + Types.getDataTypeName( dataType ) );
		switch( dataType )
		{
			case -6:
			case -5:
			case 4:
			case 5:
				log.debug( "value: " + longValue );
				break;
			case 6:
			case 8:
				log.debug( "value: " + doubleValue );
				break;
			default:
				log.debug( "value: " + value );
		}
		for( int i = 0; i < depth; ++ i )
			log.deIndent("DataValue");
	}

	public boolean isNull()
	{
		return nullValue || (dataType == 0);
	}
  
	// only conversions to or from the boolean type (-7) are rejected
	private void checkConvertible( int qDataType, int rDataType )
	{
		// Example: 4 to 8 passes, while 4 to -7 throws RuntimeException.
		if( qDataType == rDataType )
			return;
		if( (rDataType != -7) &&
				(qDataType != -7) )
			return;
		throw new RuntimeException( "cannot convert " + 
								Types.getDataTypeName( qDataType ) +
								" type to " + 
								Types.getDataTypeName( rDataType ) +
								" type" );
	}
}
