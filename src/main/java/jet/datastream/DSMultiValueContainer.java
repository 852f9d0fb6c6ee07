package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A container whose value is a list of values, shown through its render.
 */
public class DSMultiValueContainer extends DSContainer
{
}
