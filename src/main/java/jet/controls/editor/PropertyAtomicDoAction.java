package jet.controls.editor;

import java.util.Vector;

/**
 * One undoable change of properties of a report object, as an editor hears of it: the names of
 * the properties that changed.
 */
public class PropertyAtomicDoAction
{
	private final Vector propertiesName;

	/** @param propertiesName the names of the changed properties */
	public PropertyAtomicDoAction(Vector propertiesName)
	{
		this.propertiesName = propertiesName;
	}

	/** The names of the properties that changed. */
	public Vector getPropertiesName()
	{
		return propertiesName;
	}
}
