package jet.rptengine;

import jet.datastream.DSField;

/**
 * The engine's field result: a piece of a field laid out on one page.
 */
public class JDSField extends DSField
{
}
