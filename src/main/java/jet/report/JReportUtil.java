package jet.report;

import java.awt.Image;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.jetc.BinaryJetC;
import jet.reportset.JetRptReportSet;

/**
 * Helpers over whole reports and report sets. Images made in memory (kept by image properties with the name
 * they were given) are not saved with a template; the image mapping table carries them, by name,
 * from report sets to the same report sets read again.
 */
public class JReportUtil {
	/**
	 * What the header of a binary report template tells: [0] its format version (an Integer),
	 * [1] whether it was saved as a designer report (a Boolean: the header's inner type is not 0).
	 * A file whose header cannot be read gives version 0 and counts as a designer report.
	 */
	public static Object[] getReportLogicProperties(String rptFile) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(rptFile))) {
			if (in.readInt() != BinaryJetC.MAGIC)
				return new Object[] {Integer.valueOf(0), Boolean.TRUE};
			int version = in.readInt();
			// string bytes, string count, tree size, unused, build number
			in.skipBytes(5 * 4);
			int innerType = in.readInt();
			return new Object[] {Integer.valueOf(version), Boolean.valueOf(innerType != 0)};
		} catch (IOException e) {
			return new Object[] {Integer.valueOf(0), Boolean.TRUE};
		}
	}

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
