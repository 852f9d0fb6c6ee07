package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a system field (page number, date, user…).
 */
public class DSSystemField extends DSField
{
}
