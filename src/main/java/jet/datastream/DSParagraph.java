package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A paragraph result: a run of fields and texts laid out together as one block of text.
 */
public class DSParagraph extends DSContainer
{
}
