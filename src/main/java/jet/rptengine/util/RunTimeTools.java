package jet.rptengine.util;

import java.util.List;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptSubLinkContainer;

/**
 * Helpers the creators share at layout time.
 */
public class RunTimeTools
{
	/**
	 * Covers the characters a one-line entry (such as a table-of-contents node) cannot show: each
	 * line break or tab becomes a space. Null stays null.
	 */
	public static String cover(String value)
	{
		if (value == null)
			return null;
		return value.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
	}

	/**
	 * The instance name of the component a template's link goes to by default: the first target
	 * of its first link target entry; null when it has none.
	 */
	public static String getDefaultTargetComponent(JRObjectTemplate template)
	{
		List containers = subLinkContainers(template);
		for (int i = 0; i < containers.size(); i++) {
			Vector names = ((JetRptSubLinkContainer)containers.get(i)).getTargetComponetInstNames();
			if (!names.isEmpty())
				return (String)names.get(0);
		}
		return null;
	}

	/**
	 * The link conditions (JetRptSubLink) of the template's link target entry naming the
	 * component; null when no entry names it.
	 */
	public static List getDefaultTargetComSubLinks(JRObjectTemplate template, String targetName)
	{
		List containers = subLinkContainers(template);
		for (int i = 0; i < containers.size(); i++) {
			JetRptSubLinkContainer c = (JetRptSubLinkContainer)containers.get(i);
			if (c.getTargetComponetInstNames().contains(targetName))
				return c.getSubLinks();
		}
		return null;
	}

	private static List subLinkContainers(JRObjectTemplate template)
	{
		if (template instanceof JetRptField)
			return ((JetRptField)template).getSubLinkContainers();
		if (template instanceof JetRptArea)
			return ((JetRptArea)template).getSubLinkContainers();
		return new Vector();
	}
}
