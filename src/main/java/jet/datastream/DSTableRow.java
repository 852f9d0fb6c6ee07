package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One row of a table result; its children are DSTableCell results.
 */
public class DSTableRow extends DSContainer
{
}
