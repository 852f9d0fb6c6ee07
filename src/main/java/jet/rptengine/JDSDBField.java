package jet.rptengine;

import jet.datastream.DSDBField;

/**
 * The engine's database field result: a piece of a field laid out on one page.
 */
public class JDSDBField extends DSDBField
{
}
