/*
 * Lays out one report page for a drill-down view and launches further drill-downs from a section
 * on it. setCurPage must run before addChild, which reads the stored page and stacks its sections
 * in the viewer client that setCurPage sized from the page's printable area. drillDown searches
 * each page depth-first for the section, asks the communicator for the drill-down page and passes
 * it on as a new card.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

public class JReportDrillDownViewer extends JReportViewer
{
	DSPage currentPage = null;	
	public JReportDrillDownViewer(DataStream dataStream, String groupby)
	{
		super(dataStream);
		this.groupby=groupby;
		res = dataStream.getCommunicator().getResolution();
	}

	/**
	 * Returns false only when the name equals the stored group-by name.
	 */
	boolean isNotGroupBy(String sectionName)
	{
		if (groupby.equals(sectionName))
			return false;
		return true;
	}

	public void setCurPage(DSPage page)
	{
		currentPage = page;
		Insets insets = getInsets();
		Rectangle s = page.getPrintableArea();
		Rectangle r = new Rectangle();
		r.x = Unit.convertUnitToPixel(s.x, res) + insets.left;
		r.y = Unit.convertUnitToPixel(s.y, res) + insets.top;
		r.width = Unit.convertUnitToPixel(s.width, res);
		r.height = Unit.convertUnitToPixel(s.height, res);
		viewerClient.setBounds(r);
	}

	protected void addChild()
	{
		int y = 0;
		JReportContainer container;
		JReportBody body;
		JRObjectResult obj;
		DSSection section;
		DSBody b;
		Rectangle r;
		int size = currentPage.size();
		for (int i = 0; i < size; i++)
		{
			obj = currentPage.getObject(i);
			// section results carry the 0x200 type bit
			if ((obj.getObjectType() & 0x200) == 0x200)
			{
				section = (DSSection) obj;
				r = section.getBounds();			
				container = (JReportContainer) createRender(section);
				container.setProperty(section);
				// Sections are stacked top to bottom: their own x and width are kept, but y comes
				// from the running total, so the first section starts at 0.
				container.setBounds(r.x, y, r.width, r.height);
				container.createChildren(section);
				viewerClient.add(container, 0);
				// An underlay section takes its slot without advancing y, so the next section
				// overlaps it.
				if ( !((Boolean)section.getPropertyByName( "Underlay" ).getObject()).booleanValue())
				{
					y += r.height;
				}
			}
			else if (obj.getObjectType() == 262177)
			{
				// Objects of exactly this type are drawn at their own bounds and add nothing to
				// the stacked height.
				body = (JReportBody) createRender(obj);
				body.setProperty(obj);
				b = (DSBody) obj;
				body.setBounds(b.getBounds());
				body.createChildren(b);
				viewerClient.add(body, 0);
			}
		}
		add(viewerClient);
		validate();

		Dimension d = viewerClient.getSize();
		
		// If the stacked sections are taller than the client, viewer and client both grow by the
		// difference. For example, client height 500 and y 650 add 150 to each, then the listener
		// is told the new viewer size.
		if (y > d.height)
		{
			Dimension setsize = getSize();
			setSize(setsize.width, setsize.height + y - d.height);
			
			viewerClient.setSize(d.width, y);
			
			if (sizeChangedListener != null)
				sizeChangedListener.viewerSizeChanged(getSize());
		}
		status = 4;
	}
	public void drillDown(String newgroupby, DSSection section) throws JRStopEngineException
	{
		DSPage pg;
		int index = -1;
		
		if (drillDownImplement != null)
		{
			try
			{
				// An IOException during the search is logged and sets status to -1; the index
				// stays -1, so no page is requested.
				index = findPageIndex(section);
			}
			catch (IOException ioc)
			{
				ViewerTools.logWarning(2401519, ioc);
			    status = -1;
			}
			pg = null;
			if (index != -1)
			{
				pg = dataStream.getCommunicator().getDrillDownPage(
					section.getDataStream().getSubIndex(), 
					index, 
					section.getRecordIndex(), 
					section.getTemplateIndex(),
					((Integer)section.getTemplate().
						getPropertyByName("BranchIdx").getObject()).
						intValue(),
				        section);
			}
			if (pg != null)
			{
				drillDownImplement.addDrillDownCard(pg, newgroupby,
						section.groupValue.toString(), dataStream);
			}
			
		}

	}

	private int findPageIndex(DSSection section) throws IOException, JRStopEngineException
	{
		int pageIndex = -1;
		int ttl = dataStream.getCommunicator().getPageNum();
		// Pages are numbered from 1 to the page count inclusive; the first page holding the
		// section wins, else -1.
		for (int i = 1; i <= ttl; i++)
		{
			if (search(dataStream.getPage(i), section))
			{
				pageIndex = i;
				break;
			}
		}
		return pageIndex;
	}

	private boolean search(DSContainable container, DSSection section)
	{
		// Matches the node itself by equals, then recurses only into children that are
		// DSContainer.
		if (container.equals(section))
			return true;
		JRObjectResult obj;
		List childs = container.getChildren();
		for (int i = 0; i < childs.size(); i++)
		{
			obj = (JRObjectResult) childs.get(i);
			if ((obj instanceof DSContainer)
				&& search((DSContainer) obj, section))
				return true;
		}
		return false;
	}

	static JRObjectRender createRender(JRObjectResult obj)
	{
		return ViewerTools.createRender(obj, true);
	}
}
