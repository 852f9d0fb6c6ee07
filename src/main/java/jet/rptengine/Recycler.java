package jet.rptengine;

import java.util.Hashtable;

import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;

/**
 * Hands the engine's creators the result objects they lay out into: a new result for an object
 * type, and for a detail section marked to cache, the section made for its first record again.
 */
public class Recycler
{
	/** Set when {@link #recycleSection} gave back a cached section; the caller clears it. */
	public boolean rec;

	private final Hashtable cachedSections = new Hashtable();

	/** A new, empty result for an object type: a sub-report part for 45, a rich text result for a rich text object, else a section. */
	public JRObjectResult recycleADSObject(int objectType)
	{
		JRObjectResult result = objectType == 45 ? (JRObjectResult)new JDSSubReport()
			: objectType == jet.report.JetRptTextObject.OBJECT_TYPE ? new JDSTextObj() : new JDSSection();
		result.setObjectType(objectType);
		return result;
	}

	/**
	 * The section of a detail panel whose content is the same on every record: the first call
	 * gives a new section, which is kept; later calls give a new section holding the kept one's
	 * children and size, and set {@link #rec}.
	 */
	public JDSSection recycleSection(JetRptDetailPanel panel)
	{
		JDSSection cached = (JDSSection)cachedSections.get(panel);
		JDSSection section = new JDSSection();
		section.setObjectType(519);
		if (cached == null) {
			cachedSections.put(panel, section);
			return section;
		}
		for (int i = 0; i < cached.size(); i++)
			section.getChildren().add(cached.getObject(i));
		section.setWidth(cached.getWidth());
		section.setHeight(cached.getHeight());
		rec = true;
		return section;
	}
}
