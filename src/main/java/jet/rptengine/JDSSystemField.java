package jet.rptengine;

import jet.connect.DbValue;
import jet.datastream.DSSystemField;

/**
 * The engine's system field result (page number, date…): a piece of it laid out on one page.
 */
public class JDSSystemField extends DSSystemField
{
	/** @param value the value the system field shows */
	public JDSSystemField(DbValue value)
	{
		setValue(value);
	}
}
