package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a geographic map.
 */
public class DSGMap extends JRVisiableResult
{
}
