package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * An info object that is written to and read from XML: a tag, properties (with marks for values
 * that came from outside), and child infos.
 */
public interface FormattedInfo {
	double getInfoVersion();

	String getXMLTagName();

	List getToXMLChildren();

	Hashtable getToXMLProperties();

	Hashtable getToXMLPropMarks();

	void setXMLChildren(List children);

	void setXMLProperty(String key, String value, boolean isChangeByOther);
}
