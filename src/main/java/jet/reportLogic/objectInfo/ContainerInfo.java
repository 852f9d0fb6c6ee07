package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A table or group info: its header and footer rows and its children (details and groups), in
 * order. Rows and children added here get this info as parent.
 */
public abstract class ContainerInfo extends BaseInfo {
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private Vector children = new Vector();

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public void setHeaderInfos(Vector infos) {
		headerInfos = adopt(infos);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public void setFooterInfos(Vector infos) {
		footerInfos = adopt(infos);
	}

	public void addHeaderInfo(HeaderInfo info) {
		headerInfos.add(info);
		info.setParent(this);
	}

	public void addFooterInfo(FooterInfo info) {
		footerInfos.add(info);
		info.setParent(this);
	}

	/** The details and groups, in order. */
	public Vector getChildren() {
		return children;
	}

	/** Adds a detail or group; a header or footer goes to the headers or footers. */
	public void addChild(Object child) {
		if (child instanceof HeaderInfo) {
			addHeaderInfo((HeaderInfo) child);
		} else if (child instanceof FooterInfo) {
			addFooterInfo((FooterInfo) child);
		} else {
			children.add(child);
			((BaseInfo) child).setParent(this);
		}
	}

	public void removeChild(Object child) {
		children.remove(child);
	}

	/** The groups inside this info, outer before inner, in order. */
	public Vector getGroupInfos() {
		Vector groups = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof GroupInfo) {
				GroupInfo g = (GroupInfo) children.get(i);
				groups.add(g);
				groups.addAll(g.getGroupInfos());
			}
		}
		return groups;
	}

	/** All rows in table order: headers, then the rows of the children, then footers. */
	public Vector getRowInfo() {
		Vector rows = new Vector(headerInfos);
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof ContainerInfo) {
				rows.addAll(((ContainerInfo) children.get(i)).getRowInfo());
			} else {
				rows.add(children.get(i));
			}
		}
		rows.addAll(footerInfos);
		return rows;
	}

	private Vector adopt(Vector infos) {
		for (int i = 0; i < infos.size(); i++) {
			((BaseInfo) infos.get(i)).setParent(this);
		}
		return infos;
	}
}
