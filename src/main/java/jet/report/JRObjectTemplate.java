package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.report.mode.JetRptMode;
import jet.util.HashVector;

/**
 * Base of the objects placed on a report page: geometry (X, Y, Width, Height, in units),
 * suppression and visibility, flow placement (position, display, float codes) and background.
 */
public class JRObjectTemplate extends JetRptContainer implements DSTemplatible {
	/** Default font size in units (10 points at 80 units a point). */
	public static final int DEFAULT_FONTSIZE = 800;

	public JetUnitNumber x;
	public JetUnitNumber y;
	public JetUnitNumber width;
	public JetUnitNumber height;
	public JetBoolean suppressed;
	public JetBoolean invisible;
	/** 0 static, 1 relative, 2 absolute. */
	public JetEnumeration position;
	/** 0 block, 1 inline, 2 none. */
	public JetEnumeration display;
	/** 0 left, 1 right, 2 none. */
	public JetEnumeration Float;
	public JetColor backColor;
	/** Number of the object among the fields of a rich text (transient). */
	public JetNumber rtfId;
	public JetBoolean exportToDHTML;

	public JRObjectTemplate() {
		x = new JetUnitNumber(this, "X");
		y = new JetUnitNumber(this, "Y");
		width = new JetUnitNumber(this, "Width");
		height = new JetUnitNumber(this, "Height");
		suppressed = new JetBoolean(this, "Suppressed");
		invisible = new JetBoolean(this, "Invisible");
		position = new JetEnumeration(this, "position");
		display = new JetEnumeration(this, "display");
		Float = new JetEnumeration(this, "float");
		Float.set(2);
		backColor = new JetColor(this, "Background", Color.white, true);
		rtfId = new JetNumber(this, "RtfId");
		rtfId.setTransient(true);
		exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
		x.setCanChangeByOthers(false);
		y.setCanChangeByOthers(false);
		width.setCanChangeByOthers(false);
		height.setCanChangeByOthers(false);
	}

	public JetUnitNumber getWidth() {
		return width;
	}

	public JetUnitNumber getHeight() {
		return height;
	}

	private JetRptTitleTextField titleObject;

	/** The title bound to the object (it lies among the object's siblings), or null. */
	public JetRptTitleTextField getTitleObject() {
		return titleObject;
	}

	/** Binds the title to the object and the object to the title. */
	public void setTitleObject(JetRptTitleTextField title) {
		titleObject = title;
		if (title != null)
			title.setBelongTo(this);
	}

	/** Unbinds the title. */
	public void clearTitleObject() {
		if (titleObject != null && titleObject.getBelongedTo() == this)
			titleObject.setBelongTo(null);
		titleObject = null;
	}

	/** The object's bounds in pixels. */
	public Rectangle getBound() {
		return new Rectangle(x.get(), y.get(), width.get(), height.get());
	}

	/** A size in pixels as units. */
	public int convertSize(int pixels) {
		return Unit.convertPixelToUnit(pixels);
	}

	/**
	 * Adds the groups of a page object: General, Geometry, Color, CSS, Excel, Border (empty here),
	 * Accessibility (empty here) and Others.
	 */
	public HashVector getPropGrpsDesc() {
		HashVector hv = super.getPropGrpsDesc();
		if (hv == null)
			return null;
		hv.put("General", new Vector());
		hv.put("Geometry", list(new String[] {"X", "Y", "Width", "Height", "position", "display", "float"}));
		hv.put("Color", list(new String[] {"Background"}));
		hv.put("CSS", new Vector());
		hv.put("Excel", new Vector());
		hv.put("Border", new Vector());
		hv.put("Accessibility", new Vector());
		hv.put("Others", list(new String[] {"Suppressed", "Invisible"}));
		return hv;
	}

	private static List list(String[] names) {
		List l = new Vector();
		for (int i = 0; i < names.length; i++)
			l.add(names[i]);
		return l;
	}

	/** Whether the object carries a link (objects with a Link property say so). */
	public boolean isLinkable() {
		return getLinkProperty() != null;
	}

	/** The object's "Link" property, or null when it has none. */
	public JetProperty getLinkProperty() {
		return getPropertyByName("Link");
	}

	/** The display mode child of the object, or null when it has none. */
	public JetRptMode getJetRptMode() {
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptMode)
				return (JetRptMode) ch.elementAt(i);
		return null;
	}

	private static volatile HashMap indexMap;

	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (JRObjectTemplate.class) {
				if (indexMap == null) {
					HashMap ht = new HashMap(super.getIndecialMap());
					int offset = ht.size();
					String[] names = {"X", "Y", "Width", "Height", "Suppressed", "Invisible", "position", "display",
							"float", "Background"};
					for (int i = 0; i < names.length; i++)
						ht.put(names[i], Integer.valueOf(offset++));
					indexMap = ht;
				}
			}
		}
		return indexMap;
	}
}
