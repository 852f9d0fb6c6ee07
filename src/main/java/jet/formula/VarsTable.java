package jet.formula;

import java.util.Hashtable;

/**
 * The global variables the formulas of a container share: name to GSymbolInfo (which formula
 * declared the variable, its type and initial value).
 */
public class VarsTable extends Hashtable
{
	/** Drops every variable, so the formulas can declare their globals again when parsed anew. */
	public void clearUp()
	{
		clear();
	}
}
