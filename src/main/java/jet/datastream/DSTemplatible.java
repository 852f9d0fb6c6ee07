package jet.datastream;

import jet.controls.JetProperty;

/**
 * A report template object that results are laid out from.
 */
public interface DSTemplatible
{
	/** The object type code of the template (for example 514 for a section). */
	int getObjectType();

	/** The property of the given name, or null when the template has none. */
	JetProperty getPropertyByName(String name);
}
