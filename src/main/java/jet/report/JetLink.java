package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A link property. Its text starts with the link type and a colon: "0:" links a report and is
 * followed by the report name and, after each ';', one link condition pattern; "1:" links a URL
 * and is followed by the URL text. An empty text means no link.
 */
public class JetLink extends JetProperty {
	public static final int REPORT_LINK = 0;
	public static final int URL_LINK = 1;

	private String value = "";

	public JetLink(JetObject parent, String name) {
		super(parent, name);
	}

	public String get() {
		return value;
	}

	public void set(String s) {
		value = s == null ? "" : s;
	}

	public boolean isEmpty() {
		return value.length() == 0;
	}

	/** The link type before the first ':' (-1 when there is no link or no type). */
	public int getLinkType() {
		int colon = value.indexOf(':');
		if (colon <= 0)
			return -1;
		try {
			return Integer.parseInt(value.substring(0, colon).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Whether this links a report (type 0). */
	public boolean linkReport() {
		return getLinkType() == REPORT_LINK;
	}

	/** The parts of the link. */
	public SubReportLinks getLink() {
		SubReportLinks l = new SubReportLinks();
		int colon = value.indexOf(':');
		String rest = colon < 0 ? value : value.substring(colon + 1);
		if (getLinkType() == REPORT_LINK) {
			String[] parts = rest.split(";", -1);
			l.rptName = parts[0];
			for (int i = 1; i < parts.length; i++)
				if (parts[i].length() > 0)
					l.links.add(parts[i]);
		} else
			l.urlValue = rest;
		return l;
	}

	/** Same as {@link #getLink()}. */
	public Object getValue() {
		return getLink();
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		set(o == null ? null : o.toString());
	}
}
