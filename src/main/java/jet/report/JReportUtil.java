package jet.report;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;

/**
 * Helpers over whole report sets. Images made in memory (kept by image properties with the name
 * they were given) are not saved with a template; the image mapping table carries them, by name,
 * from report sets to the same report sets read again.
 */
public class JReportUtil {
	/** The images made in memory in the report sets, by their names. */
	public static Hashtable getImgMappingTable(JetRptReportSet[] sets) {
		Hashtable table = new Hashtable();
		Vector props = imageProperties(sets);
		for (int i = 0; i < props.size(); i++) {
			JetImgProperty p = (JetImgProperty) props.elementAt(i);
			if (p.getImage() != null && p.get() != null)
				table.put(p.get(), p.getImage());
		}
		return table;
	}

	/** Gives each image property of the report sets whose name is in the table its image. */
	public static void setImgMappingtable(JetRptReportSet[] sets, Hashtable table) {
		Vector props = imageProperties(sets);
		for (int i = 0; i < props.size(); i++) {
			JetImgProperty p = (JetImgProperty) props.elementAt(i);
			Image img = p.get() == null ? null : (Image) table.get(p.get());
			if (img != null)
				p.setImage(p.get(), img);
		}
	}

	private static Vector imageProperties(JetRptReportSet[] sets) {
		Vector v = new Vector();
		for (int i = 0; sets != null && i < sets.length; i++)
			if (sets[i] != null)
				collect(sets[i], v);
		return v;
	}

	private static void collect(JetObject o, Vector v) {
		for (Enumeration e = o.getProperties().elements(); e.hasMoreElements();) {
			Object p = e.nextElement();
			if (p instanceof JetImgProperty)
				v.addElement(p);
		}
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++)
			collect((JetObject) ch.elementAt(i), v);
	}
}
