package jet.reportLogic.objectInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

import jet.controls.JetProperty;

/**
 * Base of the descriptions of a crosstab's parts that an editor changes and hands back: whether
 * the part is new or read from an existing object, and whether it has been replaced since.
 */
public abstract class CTInfo {
	/** Identifies the described part; copies share it. */
	protected String uuid = UUID.randomUUID().toString();
	/** True until the info is read from an existing object. */
	protected boolean isNew = true;
	/** Set when an existing part was changed to show something else. */
	protected boolean isReplaced;

	/** Puts each property of an object (name to property) into target as name to unit text. */
	protected void copyAllJetProperties(Hashtable jetProperties, Hashtable target) {
		for (Enumeration e = jetProperties.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			Object p = jetProperties.get(name);
			String value = p instanceof JetProperty ? ((JetProperty) p).toUnitString() : null;
			if (value != null) {
				target.put(name, value);
			}
		}
	}
}
