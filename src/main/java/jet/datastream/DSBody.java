package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The body of a report or sub-report on a page: holds the results of a body area.
 */
public class DSBody extends DSContainer
{
}
