package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A row of a table (header, detail or footer) and the display fields in it, in order. Adding a
 * field makes this row its parent.
 */
public abstract class RowInfo extends BaseInfo {
	private Vector displayInfos = new Vector();

	protected RowInfo(Vector displayInfos, int width, int height) {
		setDisplayInfos(displayInfos);
		setWidth(width);
		setHeight(height);
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public DisplayFieldInfo getDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.get(index);
	}

	public void setDisplayInfos(Vector infos) {
		displayInfos = infos;
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i) instanceof DisplayFieldInfo) {
				((DisplayFieldInfo) infos.get(i)).setParent(this);
			}
		}
	}

	public void addDisplayInfo(DisplayFieldInfo info) {
		addDisplayInfo(displayInfos.size(), info);
	}

	public void addDisplayInfo(int index, DisplayFieldInfo info) {
		displayInfos.add(index, info);
		info.setParent(this);
	}

	public void removeDisplayInfo(DisplayFieldInfo info) {
		if (displayInfos.remove(info) && info.getParent() == this) {
			info.setParent(null);
		}
	}
}
