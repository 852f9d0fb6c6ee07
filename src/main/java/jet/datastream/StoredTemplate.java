package jet.datastream;

import jet.controls.JetObject;

/**
 * A template read back from a result file: its object type and its properties, so the results of
 * a result file show as laid out without the report they came from.
 */
public class StoredTemplate extends JetObject implements DSTemplatible
{
	private final int objectType;

	public StoredTemplate(int objectType)
	{
		this.objectType = objectType;
	}

	public int getObjectType()
	{
		return objectType;
	}
}
