package jet.datastream;

/**
 * A report template object that results are laid out from.
 */
public interface DSTemplatible
{
	/** The object type code of the template (for example 514 for a section). */
	int getObjectType();
}
