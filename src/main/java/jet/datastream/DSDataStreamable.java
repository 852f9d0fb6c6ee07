package jet.datastream;

/**
 * What a result object needs from the stream it is read from: the report templates, by the index
 * that each result keeps.
 */
public interface DSDataStreamable
{
	/** The template of the given index, or null when there is none. */
	DSTemplatible getTemplate(int index);
}
