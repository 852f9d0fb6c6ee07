package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a map.
 */
public class DSMap extends JRVisiableResult
{
}
