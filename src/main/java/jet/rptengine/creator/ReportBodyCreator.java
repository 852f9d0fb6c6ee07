package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the body of a report a page at a time: each {@link #doLayout} gives the body of one
 * page ({@link DSBody}, as large as the body template), its children flowing down it in order,
 * each by a creator of its own, and the objects placed at absolute positions at their places on
 * the first page of their page context. The state code is 3 while children are left for the next
 * page, 0 once the body is done.
 */
public class ReportBodyCreator extends ContainerCreator
{
	/** The record the body is laid out for. */
	protected JRecord record;
	/** The children not yet taken to be laid out, in order. */
	protected Vector unProcessedChildren = new Vector();
	/** The body is dropped when none of its children shows a record. */
	protected boolean _SUPPRESS_EMPTY;
	/** A page end left unfinished by the last pass (its absolute objects remain). */
	protected boolean _lastPageEndNotFinished;
	/** A page break left unfinished by the last pass (its absolute objects remain). */
	protected boolean _lastPageBreakNotFinished;
	/** The names of the columns of the body's record, null until read. */
	protected Vector fNames;
	/** The id of the body's record in DHTML (group query id and record position), null otherwise. */
	protected String recordID;
	private int childIndex;

	/** A creator whose template and environment the subclass sets. */
	protected ReportBodyCreator()
	{
	}

	/** The creator of the body of the report laid out in the environment. */
	public ReportBodyCreator(JetRptReportBody body, ExecuteEnv env)
	{
		this.template = body;
		this.env = env;
		layoutManager = new SubReportBodyLayoutManager(env);
	}

	public JRObjectTemplate getTemplate()
	{
		return template;
	}

	/** The body is dropped when none of its children shows a record. */
	public void setSuppressEmpty(boolean suppress)
	{
		_SUPPRESS_EMPTY = suppress;
	}

	/** Starts the body of the report (not inside another layout manager). */
	public void init() throws UserException, JRScheduleException, JRStopEngineException
	{
		init(null);
	}

	/**
	 * Takes the body's record (the first of its data, a record without cells when it has none)
	 * and queues its children: those suppressed, suppressed without records or hidden by
	 * column-level security are left out, those at absolute positions are placed per page
	 * context.
	 */
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException
	{
		JetRptReportBody body = (JetRptReportBody)template;
		layoutManager.setParentManager(parent);
		Group tree = env.getGroupTree(body, body.cache.get(), null, parent);
		record = null;
		if (tree != null && tree.getDbBuffer() != null) {
			try {
				record = tree.getDbBuffer().createRecord();
				if (!tree.peekFirstAvailRecord(record))
					record = null;
			} catch (DSException e) {
				record = null;
			}
		}
		env.setNoRecord(record == null);
		if (record == null)
			record = new FakeRecord(new FakeRecordModel());
		layoutManager.setGroupTree(tree);
		layoutManager.setCurrentRecord(record);
		env.engine.setCurrentRecord(record);
		env.initialFormulaValueStorage(this, layoutManager);
		unProcessedChildren.removeAllElements();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate t = (JRObjectTemplate)child;
				if (env.isSuppressed(t, record) || env.isSuppressIfNoRecord(t, record) && env.isNoRecord()
					|| env.isDenyByCLS(template, t) || FlowPropertyProcessor.isAbsolute(t))
					continue;
			}
			unProcessedChildren.addElement(child);
		}
		childIndex = 0;
		initABSManager();
	}

	/** Queues the absolute objects of the next page context (up to its page end or page break). */
	public void initABSManager()
	{
		layoutManager.absManager.init();
		Vector children = template.getChildren();
		int i = childIndex;
		for (; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JRObjectTemplate && FlowPropertyProcessor.isAbsolute((JRObjectTemplate)child)
				&& !env.isSuppressed((JRObjectTemplate)child, record) && !env.isDenyByCLS(template, (JRObjectTemplate)child))
				layoutManager.absManager.add((JRObjectTemplate)child);
			if (child instanceof JetRptPageEnd || child instanceof JetRptPageBreaker)
				break;
		}
		env.removeCLSInfo(template);
		childIndex = i + 1;
	}

	/**
	 * Lays out the body of the next page.
	 * @return the body of the page
	 */
	public JRVisiableResult doLayout(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		DSBody body = new DSBody();
		body.setTemplate(template);
		body.setTemplateIndex((short)template.getTemplateIndex());
		body.setWidth(template.width.getUnit());
		body.setHeight(template.height.getUnit());
		layoutManager.currentResult = body;
		layoutManager.setAvailableSpace(0, 0, template.width.getUnit(), template.height.getUnit());
		layoutManager.absManager.setIterateLastTime(isIterateLastTime());
		layoutManager.breaking(lastPass);
		BasicFlowLayoutManager flow = (BasicFlowLayoutManager)layoutManager;
		boolean full = flow.processChildCreator();
		while (!full && !unProcessedChildren.isEmpty()) {
			if (isStopped())
				throw new JRStopEngineException();
			Object child = unProcessedChildren.remove(0);
			if (child instanceof JetRptPageStart) {
				env.pushPagePanel(((JetRptPageStart)child).getPagePanel());
				continue;
			}
			if (child instanceof JetRptPageEnd || child instanceof JetRptPageBreaker) {
				if (child instanceof JetRptPageEnd && env.getPageContextSize() > 0)
					env.popPagePanel();
				if (env.isLogicPage())
					continue;
				endAPageContext((JetRptObject)child, lastPass);
				break;
			}
			if (!(child instanceof JRObjectTemplate))
				continue;
			AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate)child, env);
			creator.init(layoutManager);
			creator.setIterateLastTime(isIterateLastTime());
			if (creator instanceof ContainerCreator) {
				int[] position = flow.getContainerPosition((JRObjectTemplate)child);
				if (position == null) {
					unProcessedChildren.add(0, child);
					break;
				}
				creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
				full = BreakStateProcessor.dealWithStateCode(creator.doLayout(lastPass), creator, layoutManager, lastPass);
			} else {
				JRVisiableResult result = creator.doLayout(lastPass);
				if (result != null && !layoutManager.add(result)) {
					if (body.size() > 0) {
						// it goes on the next page
						unProcessedChildren.add(0, child);
						full = true;
					} else {
						body.add(result);   // higher than a whole page: it is cut at the page's end and fills it:
						// the next child starts on the next page, but a page end or break that follows is taken
						// on this one, as after a page filled exactly (logic pages pass over those)
						Object next = unProcessedChildren.isEmpty() ? null : unProcessedChildren.get(0);
						full = !(next instanceof JetRptPageEnd || next instanceof JetRptPageBreaker) || env.isLogicPage();
					}
				}
			}
		}
		if (unProcessedChildren.isEmpty() && layoutManager.getChildCreatorCount() == 0) {
			stateCode = 0;
			layoutManager.finish();
		} else
			stateCode = 3;
		// the page is public unless a secured child has claimed it for its user groups
		if (env.getReportCreator() != null)
			env.getReportCreator().updateSecurity(this);
		return body;
	}

	/** The page context ends here: the next page starts with the absolute objects of the next one. */
	protected void endAPageContext(JetRptObject child, boolean lastPass)
		throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		initABSManager();
		stateCode = 3;
	}
}
