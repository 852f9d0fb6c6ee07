package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a text box: a container of the results of the box's objects.
 */
public class DSTextBox extends DSContainer
{
}
