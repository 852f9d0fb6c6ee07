package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a chart.
 */
public class DSChartPlatform extends JRVisiableResult
{
}
