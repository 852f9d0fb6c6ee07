package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A field of a crosstab result, in one grid of the crosstab.
 */
public class DSCTField extends DSField
{
}
