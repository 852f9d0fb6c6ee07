package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The layout manager of a section object (a report body or sub-report): its sections flow down
 * the space it is given, one after the other, into the part of its result for the current page.
 * A section that does not fit ends the part (layout status 1): the part is cached in the result
 * for the creator to hand out, and the section opens the next part once the creator resumes the
 * manager in the space of the next page. The page headers of the object start every part (the
 * first one after the report header), its page footers end every part. It also tells the
 * section creators how to lay out: the direction, the data stream of the part being laid out,
 * whether the sections are laid out in an update area or without records.
 */
public class JSectionObjectFLM extends BasicFlowLayoutManager
{
	/** The data stream of the sub-report part being laid out, null for the main stream. */
	public DataStream curSubDS;

	private JDSSection currentDSSection;
	private boolean secInvisible;
	private boolean existUpdateArea;
	private boolean curSecIterateLastTime;
	private int empty = -1;

	private final JDSSubReport stream;
	private AbstractCreator creator;
	private boolean parentSubReport;
	/** 0 while the sections fit, 1 when the part is full and waits for the next page. */
	private int layoutStatus;
	private int partNumber = 1;
	private int partUsed;
	private boolean partHasBody;
	private int underlayEnd;
	private JDSSection pending;
	private boolean inReportHeader;
	private final Vector pageHeaders = new Vector();
	private final Vector pageFooters = new Vector();
	private Vector controlByPage = new Vector();
	private Hashtable branchToRM = new Hashtable();
	private int curBranch = -1;
	private JDbBufferCursor formulaCursor;
	private Group currentGroup;
	private JetRptGroupPanel securityPanel;
	private String aul, partAul, handedAul;
	private boolean breakForPublicPage;

	/**
	 * A manager of a section object laid out inside another manager. It starts with the space
	 * the parent has left for the object.
	 * @param parent the manager the section object is laid out in
	 * @param stream the result the sections go into
	 * @param inGroup the section object lies in a group of its parent (not used by this manager)
	 * @param horizontal the section object flows across (the caller makes a
	 *     {@link JSectionObjectHorizonFLM} then)
	 */
	public JSectionObjectFLM(LayoutManager parent, JDSSubReport stream, boolean inGroup, boolean horizontal)
	{
		setParentManager(parent);
		setEnv(parent.env);
		setCurrentRecord(parent.getCurrentRecord());
		currentResult = stream;
		this.stream = stream;
		stream.setbHorizontal(isHorizontal());
		if (parent instanceof BasicFlowLayoutManager && stream.getTemplate() instanceof JRObjectTemplate) {
			int[] p = ((BasicFlowLayoutManager)parent).getContainerPosition((JRObjectTemplate)stream.getTemplate());
			if (p != null)
				setAvailableSpace(p[0], p[1], p[2], p[3]);
		}
	}

	/** The sections flow across (left to right) rather than down. */
	public boolean isHorizontal()
	{
		return false;
	}

	/** The section being laid out. */
	public void setCurrentDSSection(JDSSection section)
	{
		this.currentDSSection = section;
	}

	/** The section being laid out is invisible. */
	public void setSecInvisible(boolean invisible)
	{
		this.secInvisible = invisible;
	}

	/** The sections are laid out in an area updated after the records that follow. */
	public boolean isExistUpdateArea()
	{
		return existUpdateArea;
	}

	public void setExistUpdateArea(boolean exist)
	{
		this.existUpdateArea = exist;
	}

	/** Whether a section is laid out in the update area. */
	public boolean isUpdateable(JetRptSection section)
	{
		return existUpdateArea;
	}

	/** 1 when the section object has no records, 0 when it has, -1 when not known. */
	public int getBEmpty()
	{
		return empty;
	}

	public void setEmpty(int empty)
	{
		this.empty = empty;
	}

	/** The current section is laid out for the last time. */
	public boolean isCurSecIterateLastTime()
	{
		return curSecIterateLastTime;
	}

	public void setCurSecIterateLastTime(boolean last)
	{
		this.curSecIterateLastTime = last;
	}

	/** The creator of the section object (null cuts the link when the creator is cleared). */
	public void setCreator(AbstractCreator creator)
	{
		this.creator = creator;
	}

	/** The section object lies in a container that is itself inside a sub-report. */
	public void setEmbed(boolean embed)
	{
		this.embeded = embed;
	}

	/** The section object lies in the body of a sub-report. */
	public void setParentSubReport(boolean parentSubReport)
	{
		this.parentSubReport = parentSubReport;
	}

	/** 0 while the sections fit, 1 when the part of the page is full (see {@link #resume}). */
	public int getLayoutStatus()
	{
		return layoutStatus;
	}

	/** The record the next sections are laid out for. */
	public void setRecord(JRecord record)
	{
		setCurrentRecord(record);
	}

	/**
	 * Goes on in the space given for the next page: the page headers start the new part, then
	 * the section that did not fit on the last one.
	 * @param paused the layout stopped without the part being full; it goes on in the same part
	 */
	public void resume(boolean paused)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		layoutStatus = 0;
		if (paused)
			return;
		placePageHeaders();
		JDSSection s = pending;
		pending = null;
		if (s != null)
			place(s, true);
	}

	/**
	 * The page breaking of a section object that has laid out all its sections: its page footers
	 * follow the last section and the last part joins the parts handed out.
	 * @param pagePushed the object opened a page context of its own, which its creator closes
	 */
	public void finishPageBreaking(boolean pagePushed)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		placePageFooters();
		handedAul = partAul;
		stream.breakPage(partNumber, partUsed, true, true);
		stream.finish(0);
		layoutStatus = 0;
	}

	/** The part handed out last was dropped because another user group's results share its page. */
	public boolean isBreakForPublicPage()
	{
		return breakForPublicPage;
	}

	public void restoreBreakForPublicPage()
	{
		breakForPublicPage = false;
	}

	/** The sections that follow come from the branch (of parallel data) of the engine's stream. */
	public void setCurDataStream(int branch, JSubReportEngine engine)
	{
		curBranch = branch;
		try {
			curSubDS = engine.communicator.getDataStream(engine.communicator.getEngineIndex(engine));
		} catch (JRStopEngineException e) {
			// the run stops: the sections keep the stream they had
		}
	}

	/** The sections that follow go into the stream of the section object. */
	public void setCurDataStream(JetRptSectionObject object) throws JRStopEngineException
	{
		curSubDS = env.engine.communicator.getDataStream(stream.getSubIdx());
	}

	/** Starts the store of the values of the formulas calculated ahead over the buffer's rows. */
	public void initFormulas(JDbBufferCursor cursor)
	{
		formulaCursor = cursor;
		env.initialFormulaValueStorage(creator, this);
	}

	/**
	 * Before the sections flow: keeps the environment of the section object's engine and finds
	 * the page headers and page footers of the object (in its page panel or among its own
	 * children).
	 * @param sortByServer the rows are read in the order the server gave them
	 */
	public void beforePageBreaking(JSubReportEngine engine, boolean sortByServer, ExecuteEnv env)
	{
		setEnv(env);
		Vector children = new Vector(((JRObjectTemplate)stream.getTemplate()).getChildren());
		if (stream.getTemplate() instanceof JetRptSectionObject && ((JetRptSectionObject)stream.getTemplate()).getPage() != null)
			children.addAll(((JetRptSectionObject)stream.getTemplate()).getPage().getChildren());
		for (int i = 0; i < children.size(); i++) {
			Object c = children.get(i);
			if (c instanceof JetRptPageHeaderPanel && !pageHeaders.contains(c))
				pageHeaders.addElement(c);
			else if (c instanceof JetRptPageFooterPanel && !pageFooters.contains(c))
				pageFooters.addElement(c);
		}
	}

	/** A group starts: its header sections follow for the record. */
	public void addGroup(JetRptGroupPanel panel, Group group, JRecord record)
	{
		currentGroup = group;
		setRecord(record);
	}

	/** A group has ended: a group whose value named the user groups leaves its results public. */
	public void addGroupEnd(JetRptGroupPanel panel, Group group)
	{
		if (panel == securityPanel)
			aul = null;
		currentGroup = group == null ? null : group.getParent();
	}

	/**
	 * The group's header sections start. In a section object with record-level security, the
	 * value of its outermost group names the user groups (joined with "|") who may see the
	 * group's results; a part holds the results of one set of user groups only, and the first part
	 * of a group does not share its page with results of others (the part, empty, is dropped and
	 * the group starts on the next page: see {@link #isBreakForPublicPage}).
	 * @param start the header starts (false: it goes on after a page break)
	 */
	public void security(JetRptGroupPanel panel, boolean start)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		Object object = stream.getTemplate();
		if (!start || !(object instanceof JetRptDataContainer) || !((JetRptDataContainer)object).isSecurity()
			|| panel.getParent() != object || currentGroup == null || currentGroup.getGroupValue() == null)
			return;
		securityPanel = panel;
		aul = currentGroup.getGroupValue().toString();
		LayoutManager parent = getParent();
		if (!partHasBody && !same(aul, partAul) && parent != null && parent.currentResult != null
			&& parent.currentResult.size() > 0) {
			breakForPublicPage = true;
			breakPart();
		}
	}

	/** The user groups who may see the part handed out last, null when everyone may. */
	public String getAUL()
	{
		return handedAul;
	}

	/** The report header of the object starts: its first part opens. */
	public void beforeAddReportHeader()
	{
		inReportHeader = true;
		stream.append(null);
	}

	/** A report header section (page headers are placed at the start of every part instead). */
	public void addReportHeader(JetRptHeaderPanel header)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		if (header instanceof JetRptPageHeaderPanel && pageHeaders.contains(header))
			return;
		addSectionToStreamOut(header);
	}

	/** The report header has been placed: the page headers of the first part follow it. */
	public void afterAddReportHeader()
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		inReportHeader = false;
		if (layoutStatus == 0)
			placePageHeaders();
	}

	/**
	 * Lays the section out for the record and places it below the sections before it; one that
	 * does not fit in the part ends the part and starts the next one. Page footers are placed
	 * at the end of every part instead.
	 */
	public void addSectionToStreamOut(JetRptSection section)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		if (layoutStatus != 0 || section instanceof JetRptPageFooterPanel && pageFooters.contains(section))
			return;
		JDSSection s = layOut(section);
		if (s != null && !place(s, false)) {
			pending = s;
			breakPart();
		}
	}

	/**
	 * A page marker: a page breaker (breakNow) or the start of a page panel ends the part when
	 * it holds sections; the end of a page panel (no panel) goes on in the part.
	 */
	public void setControlObj(JetRptPagePanel panel, boolean breakNow)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		if ((breakNow || panel != null) && partHasBody && layoutStatus == 0)
			breakPart();
	}

	/** The sections of a record have been placed: the flow goes on below an underlay among them. */
	public void detailEnd()
	{
		endUnderlay();
	}

	/** The footers start: the flow goes on below an underlay header. */
	public void beforeFooter(JetRptSection footer)
	{
		endUnderlay();
	}

	/** The sections whose visibility formulas are calculated per page. */
	public void setControlByPage(Vector sections)
	{
		controlByPage = sections == null ? new Vector() : sections;
	}

	/** The record model (Integer branch to model) of each branch that has a page footer. */
	public void setBrachToRM(Hashtable branchToRM)
	{
		this.branchToRM = branchToRM;
	}

	/** Gives the space of the next part (x, y, width, height); the parts of the result go at x. */
	public void setAvailableSpace(int x, int y, int width, int height)
	{
		super.setAvailableSpace(x, y, width, height);
		stream.setX(x);
	}

	/**
	 * Where a section lays out its children: from the section's own top left, as wide as the
	 * space and as high as a whole part.
	 */
	public int[] getContainerPosition(JRVisiableResult child)
	{
		return new int[] { 0, 0, spaceManager.getContainerWidth(), Math.max(1, extent()) };
	}

	private int extent()
	{
		return isHorizontal() ? spaceManager.getContainerWidth() : spaceManager.getContainerHeight();
	}

	private int size(JDSSection s)
	{
		return isHorizontal() ? s.getWidth() : s.getHeight();
	}

	private int footerSize()
	{
		int size = 0;
		for (int i = 0; i < pageFooters.size(); i++) {
			JetRptSection f = (JetRptSection)pageFooters.elementAt(i);
			size += isHorizontal() ? f.width.getUnit() : f.height.getUnit();
		}
		return size;
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/** The section laid out for the current record, null when it is suppressed. */
	private JDSSection layOut(JetRptSection section)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		SectionPanelCreator c = new SectionPanelCreator(section, env);
		c.setControlByPage(controlByPage.contains(section) ? SectionPanelCreator.CONTROLBYPAGE
			: SectionPanelCreator.NOT_CONTROLBYPAGE);
		c.init(env.engine, getCurrentRecord(), stream, this, section.getObjectType(), true);
		return c.sectionIsSuppressed() ? null : c.getResult();
	}

	/**
	 * Places the section in the part when it fits above the page footers (or when forced, on a
	 * new part); an invisible section takes no room, an underlay one none of its own. A section of other user groups
	 * than the part's does not go into a part holding sections.
	 */
	private boolean place(JDSSection s, boolean force)
	{
		JetRptSection t = (JetRptSection)s.getTemplate();
		boolean body = !(t instanceof JetRptPageHeaderPanel || t instanceof JetRptPageFooterPanel);
		if (body && partHasBody && !same(aul, partAul))
			return false;
		boolean invisible = ((JetBoolean)s.getPropertyByName("Invisible")).get();
		if (!force && !invisible && partUsed + size(s) > extent() - footerSize())
			return false;
		stream.append(s);
		int at = isHorizontal() ? stream.getCurPage().getStartXPos() : stream.getCurPStart();
		if (isHorizontal())
			s.setX(at + partUsed);
		else
			s.setY(at + partUsed);
		if (t.underlay.get() && !invisible)
			underlayEnd = Math.max(underlayEnd, partUsed + size(s));
		else if (!invisible)
			partUsed += size(s);
		if (body && !partHasBody) {
			partHasBody = true;
			partAul = aul;
		}
		return true;
	}

	private void endUnderlay()
	{
		partUsed = Math.max(partUsed, underlayEnd);
		underlayEnd = 0;
	}

	private void placePageHeaders()
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		for (int i = 0; i < pageHeaders.size() && !inReportHeader; i++) {
			JDSSection s = layOut((JetRptSection)pageHeaders.elementAt(i));
			if (s != null)
				place(s, true);
		}
	}

	private void placePageFooters()
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		endUnderlay();
		for (int i = 0; i < pageFooters.size(); i++) {
			JDSSection s = layOut((JetRptSection)pageFooters.elementAt(i));
			if (s != null)
				place(s, true);
		}
	}

	/** Ends the part: the page footers close it, it is cached for the creator, a new part opens. */
	private void breakPart()
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		placePageFooters();
		handedAul = partAul;
		stream.breakPage(partNumber++, partUsed, false, true);
		partUsed = 0;
		partHasBody = false;
		partAul = aul;
		layoutStatus = 1;
	}
}
