package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One cell of a table row.
 */
public class DSTableCell extends DSContainer
{

	/** The name of the n-th table-of-contents anchor of a table. */
	public static String getTocAnchor(int n)
	{
		return "toc" + n;
	}
}
