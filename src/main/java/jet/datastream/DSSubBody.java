package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The body of a sub-report laid out inside a sub-report result.
 */
public class DSSubBody extends DSContainer
{
}
