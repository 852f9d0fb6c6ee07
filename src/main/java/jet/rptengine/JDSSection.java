package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.rptengine.creator.AbstractCreator;

/**
 * The engine's section result: a section being laid out, with the children whose suppression is
 * decided per record, and the parts it is cut into when it runs over pages ({@link #split}).
 */
public class JDSSection extends DSSection
{
	/** The section is laid out for a DHTML result. */
	public boolean isDHTML;

	private final Vector maySuppressedObjs = new Vector();
	private boolean calculated;
	private boolean hasChild;
	private AbstractCreator creator;
	private int endYOfLastPage = -1;
	private final Hashtable parts = new Hashtable();

	/** The page or container the section goes into (every container is a result). */
	public void setParent(DSContainable parent)
	{
		super.setParent((JRObjectResult)parent);
	}

	/** The width as set, -1 when not set yet. */
	public int getInnerWidth()
	{
		return getWidth();
	}

	/** The height as set, -1 when not set yet. */
	public int getInnerHeight()
	{
		return getHeight();
	}

	/** Keeps a child whose suppression a formula or column decides per record. */
	public void addMaySuppressedObj(JRVisiableResult child)
	{
		maySuppressedObjs.add(child);
	}

	public void clearMaySuppressedObjs()
	{
		maySuppressedObjs.clear();
	}

	/** Whether the section's formula values have been calculated. */
	public void setCalculated(boolean calculated)
	{
		this.calculated = calculated;
	}

	/** The section holds laid-out children. */
	public void setHasChild(boolean hasChild)
	{
		this.hasChild = hasChild;
	}

	/** The creator laying the section out. */
	public void setCreator(AbstractCreator creator)
	{
		this.creator = creator;
	}

	/** Where the part on the last page split off ended, -1 when the section was never split. */
	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}

	/**
	 * Cuts off the part of the section that fits on a page: the children from where the last
	 * part ended down to maxYPos further on, moved up to the part's top. A child that crosses the
	 * cut goes whole to the next page and the cut rises to its top, unless it is the first child
	 * of the part or starts above the bottom of a child kept whole, which then stays whole on
	 * this page.
	 * @return where the part ends, in the section
	 */
	public int split(int pageNum, int maxYPos, boolean bLogicalPage)
	{
		int top = endYOfLastPage == -1 ? 0 : endYOfLastPage;
		int cut = top + maxYPos;
		int floor = top;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRVisiableResult child = (JRVisiableResult)children.elementAt(i);
			int start = child.getY(), end = start + child.getHeight();
			if (start >= top && start < cut && end > cut) {
				if (start > top && start >= floor)
					cut = start;
				else
					cut = floor = end;
				i = -1;
			}
		}
		JDSSection part = new JDSSection();
		part.setTemplate(getTemplate());
		part.setTemplateIndex(getTemplateIndex());
		part.setParent(getParent());
		part.setRecordIndex(getRecordIndex());
		part.setBounds(getX(), 0, getWidth(), cut - top);
		for (int i = 0; i < children.size(); i++) {
			JRVisiableResult child = (JRVisiableResult)children.elementAt(i);
			if (child.getY() >= top && child.getY() < cut) {
				part.add(child);
				child.setY(child.getY() - top);
			}
		}
		parts.put(Integer.valueOf(pageNum), part);
		endYOfLastPage = cut;
		return cut;
	}

	/** The part of the section on a page; the section itself when it was never split. */
	public JRVisiableResult getSplittedComponentInPage_C(int pageNum)
	{
		JRVisiableResult part = (JRVisiableResult)parts.get(Integer.valueOf(pageNum));
		return part == null ? this : part;
	}
}
