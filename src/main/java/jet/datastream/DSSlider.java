package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a slider control.
 */
public class DSSlider extends JRVisiableResult
{
}
