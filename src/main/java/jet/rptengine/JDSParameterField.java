package jet.rptengine;

import jet.datastream.DSParameterField;

/**
 * The engine's parameter field result: a piece of a field laid out on one page.
 */
public class JDSParameterField extends DSParameterField
{
}
