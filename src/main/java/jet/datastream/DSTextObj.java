package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a rich text object: the fields and pictures it was cut into.
 */
public class DSTextObj extends DSContainer
{
}
