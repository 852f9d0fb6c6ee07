/*
 * Lays out a sub-report body inside a parent layout, building one DSSubBody result per doLayout
 * call. init must run first: it fetches the data record from the group tree, or from a fake record
 * model when there is none, evaluates formulas and queues the flowing children. doLayout is then
 * called repeatedly, and each call takes queued children in template order and runs a creator for
 * each until one cannot be finished. It reports stateCode 0 when finished and 3 when breaking.
 * Absolute children are loaded separately by initABSManager, one page context at a time, and flags
 * carry an unfinished page end or page break into the next call.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.IntVector;

/**
 * This class used for layout the subreportbody like reportbody
 * 
 */

public class SubReportBodyCreator extends ReportBodyCreator {
	/**
	 * hasAdded marks that a non-container child's result was accepted in this call; addElement
	 * stays true until some child yields content, and with _SUPPRESS_EMPTY decides whether the
	 * body is dropped as empty.
	 */
	private boolean hasAdded = false, addElement = true;
	private JetRptReportBody reportBody;
	private LayoutManager parentManager;
	/**
	 * Either a fresh body or the body kept in layoutManager.currentComp by an earlier breaking
	 * pass.
	 */
	private DSSubBody currentBody;//this is the sub result body
	private SubReportBodyLayoutManager subRootManager;//this is a composite layout manager like "pagemanager" which used for layout the sub report object
	private IntVector indexes = null;
	/**
	 * Section or table children whose last layout returned null; the same vector is handed to
	 * subRootManager through setVDataContainer.
	 */
	private Vector applyOldSpace = null;
	/**
	 * Supplies the data record; null when the body has no data source, and cleared again when
	 * layout finishes.
	 */
	private Group groupTree;
	/**
	 * Set through setVPPS; endAPageContext removes its first entry for each page end, so it must
	 * be set and non-empty before one is reached.
	 */
	private Vector cache = null;
	/**
	 * Passed to communicator.addSubRoot in init; stays -1 unless setSubIdx is called.
	 */
	private int subIdx = -1;
	/**
	 * Index in the template's children where the next initABSManager scan starts.
	 */
	private int childIndex = 0;

	/**
	 * The SubReportBodyLayoutManager is stored as both layoutManager and subRootManager, so calls
	 * through either field reach the same object.
	 */
	public SubReportBodyCreator(JetRptReportBody subRoot, ExecuteEnv env) {
		reportBody = subRoot;
		this.env = env;
		template = subRoot;
		subRootManager = new SubReportBodyLayoutManager(env);
		layoutManager = subRootManager;
	}

	/**
	 * 
	 * @param lastPass boolean
	 * @return JRVisiableResult
	 */
	public JRVisiableResult doLayout(boolean lastPass) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// Each call first finishes any pending page end or page break, then lays out queued
		// children until one breaks. It returns the body, or null when the body is withheld or
		// dropped.
		hasAdded = false;//when has add a object successfully
		Object obj = null;

		// On a non-last pass the body from the previous breaking call is reused and its old space
		// is reapplied.
		currentBody = createAbsManager(lastPass);
		layoutManager.currentResult = currentBody;
		layoutManager.currentResult.setTemplate(template);
		layoutManager.currentResult.setTemplateIndex((short) template.getTemplateIndex());
		layoutManager.currentResult.setWidth(layoutManager.spaceManager.getContainerWidth());
		layoutManager.absManager.setIterateLastTime(isIterateLastTime());

		// Resumes the absolute objects of a page end that did not fit. While they are still
		// unfinished, the partial body is returned again; once they are done, the call returns
		// early if children remain queued.
		if (_lastPageEndNotFinished) {
			layoutManager.breaking(false);
			if (!layoutManager.absManager.isFinished()) {
				stateCode = 3;
				fillCompLevelValues(currentBody);
				return layoutManager.currentResult;
			} else {
				_lastPageEndNotFinished = false;
				if (unProcessedChildren.size() > 0)
				{
					fillCompLevelValues(currentBody);
					return layoutManager.currentResult;
				}
			}
		} else if (_lastPageBreakNotFinished) {
			// Same as the page end case, but once the absolute objects are done the next page
			// context's absolute objects are loaded.
			layoutManager.breaking(false);
			if (!layoutManager.absManager.isFinished()) {
				stateCode = 3;
				fillCompLevelValues(currentBody);
				return layoutManager.currentResult;
			} else {
				initABSManager();
				_lastPageBreakNotFinished = false;
				if (unProcessedChildren.size() > 0) {
					fillCompLevelValues(currentBody);
					return layoutManager.currentResult;
				}
			}
		}

		try {
			// True while child creators from earlier calls are still breaking; no new children are
			// taken until they finish.
			if (((BasicFlowLayoutManager) layoutManager).processChildCreator()) { //some child creators are breaking
				stateCode = 3;
				layoutManager.breaking(lastPass);
			} else {
				// Each child is removed before it is processed, so a child that breaks is
				// continued by its creator, not by this loop.
				while (unProcessedChildren.size() > 0) {
					if (isStopped())
						informeChildrenStop();
					JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
					unProcessedChildren.remove(0);
					// A page start only reloads the absolute objects for the following page
					// context.
					if (child instanceof JetRptPageStart) {
						initABSManager();
						continue;

					}
					// Page breakers and page ends only act when the page is not logical. A breaker
					// always ends the call with stateCode 3, and the flag makes the next call
					// resume unfinished absolute objects first.
					if (!env.isLogicPage() && child instanceof JetRptPageBreaker) {
						layoutManager.breaking(false);
						if (!layoutManager.absManager.isFinished()) {
							_lastPageBreakNotFinished = true;
						} else {
							initABSManager();
						}
						stateCode = 3;
						fillCompLevelValues(currentBody);
						return layoutManager.currentResult;
					}
					if (!env.isLogicPage() && child instanceof JetRptPageEnd) {
						endAPageContext(child, lastPass);
						// When everything is done, the loop just continues and then ends. On the
						// last pass an unfinished page end keeps the result in currentComp and
						// returns null instead of the body.
						if (layoutManager.absManager.isFinished() && unProcessedChildren.size() <= 0)
							continue;
						else if (lastPass) {
							layoutManager.currentComp = layoutManager.currentResult;
							layoutManager.absManager.init();
							return null;
						}
						fillCompLevelValues(currentBody);
						return layoutManager.currentResult;
					}
					//If the child is not a object template
					if (!(child instanceof JRObjectTemplate))
						continue;

					// Container creators get an area from getContainerPosition; a null position
					// means no room, so the child is handed to BreakStateProcessor with a null
					// result.
					AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
					creator.init(layoutManager);
					if (creator instanceof ContainerCreator) {
						//get Position in this creator
						int[] position = ((BasicFlowLayoutManager) layoutManager).getContainerPosition((JRObjectTemplate) child);
						if (position == null) {
							subRootManager.setSonsEmpty(addElement);
							BreakStateProcessor.dealWithBreakedCode(null, creator, layoutManager);
						} else {
							creator.layoutManager.setAvailableSpace(position[0],//xposition
									position[1],//yposition
									position[2],//width
									position[3]);//height
							JRVisiableResult childComp = null;
							try {
								creator.setIterateLastTime(isIterateLastTime());
								childComp = creator.doLayout(lastPass);
								// A section or table counts as content only when the environment
								// has records; any other container counts whenever it is laid out.
								// For example, a table with no records leaves addElement true.
								if (_SUPPRESS_EMPTY && addElement) {
									if (creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator) {
										if (!creator.env.isNoRecord()) {
											addElement = false;
										}
									} else {
										addElement = false;
									}
								}
								// Tracks sections and tables that produced nothing this time, so
								// their space can be reapplied later.
								if (creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator) {
									if (childComp == null) {
										applyOldSpace.addElement(child);
									} else {
										applyOldSpace.removeElement(child);
									}
								}

							} catch (UserException jre) {
								// The error is reported and the creator is dropped from the layout
								// manager, and layout goes on with a null result.
								env.getRptListener().noteError(Thread.currentThread(), jre, 0, jre.getMessage());
								if (JRLog.isError(1))
									JRLog.error(1, jre);
								if (layoutManager.isCreatorHasBeenContained(creator))
									layoutManager.removeChildCreator(creator);
							}
							// When dealWithStateCode returns false the loop moves to the next
							// child; otherwise the loop stops.
							if (!BreakStateProcessor.dealWithStateCode(childComp, creator, layoutManager, lastPass)) {
								continue;
							}
						}
					} else {
						JRVisiableResult childComp = null;
						try {
							childComp = creator.doLayout(lastPass);
							// Among non-container creators, only a chart clears addElement.
							if (_SUPPRESS_EMPTY && addElement && creator instanceof ChartCreator) {
								addElement = false;
							}
						} catch (UserException jre) {
							env.getRptListener().noteError(Thread.currentThread(), jre, 0, jre.getMessage());
							if (JRLog.isError(1))
								JRLog.error(1, jre);
							if (layoutManager.isCreatorHasBeenContained(creator))
								layoutManager.removeChildCreator(creator);
						}
						// A result that fits continues the loop; otherwise its height is kept as
						// oldY and the loop stops.
						if (layoutManager.add(childComp)) {
							continue;
						}
						subRootManager.setOldY(childComp.getHeight());
						hasAdded = true;
					}
					// the current child could not be finished here, stop processing further children
					break;
				}

				// Finished only when no child is queued, all absolute objects are done and no
				// child creator remains; anything else is a break.
				if (unProcessedChildren.size() <= 0 && layoutManager.absManager.isFinished() && layoutManager.getChildCreatorCount() <= 0) {
					stateCode = 0;
					layoutManager.finish();
				} else {
					stateCode = 3;
					layoutManager.breaking(lastPass);

				}
			}
		} catch (JRScheduleException jrse) {
			// A scheduling or user error ends the body as finished (stateCode 0) after it is
			// reported.
			stateCode = 0;
			if (env.getRptListener() != null)
				env.getRptListener().noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
			if (JRLog.isError(2))
				JRLog.error(2, jrse);
		} catch (UserException jre) {
			stateCode = 0;
			if (env.getRptListener() != null)
				env.getRptListener().noteError(Thread.currentThread(), jre, 0, jre.getMessage());
			if (JRLog.isError(2))
				JRLog.error(2, jre);
		}
		// On the last pass a breaking body is not returned. oldY becomes the flow position, plus
		// the previous oldY when a child was added. The body stays in currentComp and currentBody
		// becomes null.
		if (lastPass && stateCode == 3) {
			if (hasAdded) {
				subRootManager.setOldY(layoutManager.spaceManager.getFlowPosition() + subRootManager.getOldY());
			} else {
				subRootManager.setOldY(layoutManager.spaceManager.getFlowPosition());
			}
			layoutManager.currentComp = layoutManager.currentResult;
			layoutManager.absManager.init();
			currentBody = null;
		}

		if (currentBody != null) {
			// TOC data uses the parent's current record, and this body's TOC node is linked under
			// the parent's node when the parent has one.
			env.setTOCNodeInfo(layoutManager, currentBody, parentManager.getCurrentRecord());
			env.dealWithFormulaCTOC(layoutManager.currentNode, currentBody, parentManager.getCurrentRecord());
			if (layoutManager.currentNode != null && currentBody != null) {
				TOCNodeCreator.setTOCNodeProperties(currentBody, -1, layoutManager.currentNode, (JRecord) currentRecord);
				if (this.parentManager.currentNode != null) {
					parentManager.currentNode.add(layoutManager.currentNode);
				}
			}

			// Under suppress-empty, a body in which no child produced content is dropped when
			// _lastPageBreakNotFinished finds no content in its results.
			if (_SUPPRESS_EMPTY && addElement && subRootManager.isSonsEmpty())
			{
				if (_lastPageBreakNotFinished(currentBody)) {
					currentBody = null;
				}
			}

		} else if (layoutManager.currentNode != null && stateCode == 3) {
			// When the body is withheld during a break, the TOC node's page number advances by
			// one.
			layoutManager.currentNode.setPage(layoutManager.currentNode.getPage() + 1);
		}
		fillCompLevelValues(currentBody);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300068);
		}

		// On finishing, the height is taken from the space manager's max box. The flags and record
		// state are reset so this creator can be laid out again.
		if (stateCode == 0) {
			if (currentBody != null) {
				currentBody.setHeight(subRootManager.spaceManager.getMaxBox()[1]);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300067);
			}
			addElement = true;//reset the flag
			subRootManager.setSonsEmpty(addElement);
			currentRecord = null;
			groupTree = null;
			fNames = null;

		}
		return currentBody;
	}

	/**
	 * @param currentBody DSSubBody
	 */
	private void fillCompLevelValues(DSSubBody currentBody) {
		// Snapshots the current record into the body, keyed by column name, with "null" used for
		// an unnamed column. Each value and its column descriptor are cloned; with duplicate names
		// the later column wins in the Hashtable.
		if (currentBody == null)
			return;
		JRecord record = this.record;
		int count = record.columnCount();
		Hashtable table = new Hashtable();
		for (int i = 0; i < count; i++) {
			DbValue value = record.getCell(i);
			String key = value.getColDesc().getColName();
			if (key == null)
				key = "null";
			DbValue valueclone = (DbValue) value.clone();
			valueclone.setColDesc((DbColDesc) valueclone.getColDesc().clone());

			table.put(key, valueclone);
		}
		currentBody.setAllCompLevelValues(table);
	}

	//this is use for create the result container object,
	// reusing the current component unless this is the last pass
	private DSSubBody createAbsManager(boolean lastPass) {
		
		// The kept body is used once and then cleared from currentComp; a last pass always starts
		// a new body.
		if (layoutManager.currentComp != null && !lastPass) {
			currentBody = (DSSubBody) layoutManager.currentComp;
			subRootManager.applyOldSpace();
			layoutManager.currentComp = null;
		} else
		{
			currentBody = new DSSubBody();
		}
		return currentBody;
	}

	/**
	 * @param manager LayoutManager
	 */
	public void init(LayoutManager manager) throws JRStopEngineException, JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300069);

		this.parentManager = manager;
		// A fresh vector is made on each init and shared with subRootManager.
		applyOldSpace = new Vector();
		subRootManager.setSuppressEmpty(_SUPPRESS_EMPTY);
		subRootManager.setVDataContainer(applyOldSpace);
		if (_SUPPRESS_EMPTY)
			subRootManager.setSonsEmpty(addElement);//init the sonsEmtpy to true
		// Stays true when there is no group tree or a DSException occurs before isNoRecord is
		// read.
		boolean noRecord = true;
		try {
			boolean cache = reportBody.cache.get();
			// On failure the error is logged and groupTree keeps its previous value.
			groupTree = env.getGroupTree(reportBody, cache, null, this.parentManager);
		} catch (JRScheduleException jire) {
			if (JRLog.isError(2))
				JRLog.error(2, jire);
			if (env.getRptListener() != null)
				env.getRptListener().noteError(Thread.currentThread(), jire, 0, jire.getMessage());
		}
		env.createTOCNode(parentManager, layoutManager, reportBody);
		subRootManager.set_groupTree(groupTree);
		if (groupTree != null) {
			if (groupTree.getGroupModel().getGroupLevelValues() != null) {
				groupTree.waitWholeReady();
			}
			try {
				noRecord = groupTree.isNoRecord();
				boolean server = groupTree.getGroupModel().isAllSortByServer();				
				// Registers the data buffers with the communicator. The record comes from the
				// plain buffer when there is one, otherwise from the parallel buffer's current
				// branch.
				env.engine.communicator.setDbBuffer(groupTree.getDbBuffer(), server, groupTree.getParaDbBuffer());
				env.engine.communicator.addSubRoot(subIdx, groupTree);
				if (groupTree.getDbBuffer() != null) {
					record = groupTree.getDbBuffer().createRecord();
				} else {
					JParallelDbBuffer pBuf = groupTree.getParaDbBuffer();
					record = pBuf.createRecord(pBuf.getCurrentBranceIndex());
				}
				// Positions the record at the first available row before formulas read it.
				groupTree.peekFirstAvailRecord(record);
				record.refresh(false);
				if (env.engine.isDHTML()) {
					try {
						// For example, query id Q and record position 5 give the id "Q_5".
						recordID = env.getGroupQueryId(reportBody) + "_" + record.getPosition();
					} catch (JRScheduleException jrse) {
						if (JRLog.isError(2))
							JRLog.error(2, jrse);
					}
				}

			} catch (DSException jre) {
				if (JRLog.isError(2))
					JRLog.error(2, jre);
			}
		} else {
			// Without a group tree, a fake record model and cursor provide the record and data
			// stream.
			FakeRecordModel fb = new FakeRecordModel();
			FakeDbBufferCursor fbb = new FakeDbBufferCursor(fb);
			try {
				record = fbb.createRecord();
			} catch (DSException dse) {
				if (JRLog.isError(2))
					JRLog.error(2, dse);
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300021, record);
			env.engine.communicator.initDataStream(fb, fbb);
		}

		this.layoutManager.setCurrentRecord(record);
		env.setNoRecord(noRecord);
		subRootManager.setRecord(record);
		try {
			env.calculatePLFormula(subRootManager, reportBody, this);
		} catch (JRScheduleException jire) {
			if (JRLog.isError(2))
				JRLog.error(2, jire);
			if (env.getRptListener() != null)
				env.getRptListener().noteError(Thread.currentThread(), jire, 0, jire.getMessage());
		}
		env.initialFormulaValueStorage(this, null);
		// Skips suppressed children, children suppressed when there are no records, and children
		// denied by CLS. Absolute templates are not queued because initABSManager handles them,
		// while non-template children such as page markers are queued.
		for (int i = 0; i < this.template.getChildren().size(); i++) {
			JetRptObject child = (JetRptObject) this.template.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				boolean b = env.isSuppressed((JRObjectTemplate) child, record);
				if (b)
					continue;
				b = env.isSuppressIfNoRecord((JRObjectTemplate) child, record);
				if (b && env.isNoRecord())
					continue;
				b = env.isDenyByCLS(this.template, (JRObjectTemplate) child);
				if (b)
					continue;
				if (!FlowPropertyProcessor.isAbsolute((JRObjectTemplate) child)) {
					unProcessedChildren.add((JRObjectTemplate) child);
				}
			} else
				unProcessedChildren.add(child);
		}
	}
	//this is for initial the absolute manager for the pageStart objects
	// it should be called when:first init, or after layouting a pagecontext
	public void initABSManager() {
		// Scans from childIndex up to and including the next page end or breaker, adding visible
		// absolute templates not already pending. For example, with a breaker at index 2 and a
		// scan from 0, childIndex becomes 3; with no marker, it becomes size+1.
		this.layoutManager.absManager.init();
		int i = 0;
		for (i = childIndex; i < this.template.getChildren().size(); i++) {
			JetRptObject child = (JetRptObject) this.template.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate jtemp = (JRObjectTemplate) child;
				boolean b = env.isSuppressed(jtemp, record);
				if (b)
					continue;
				b = env.isSuppressIfNoRecord(jtemp, record);
				if (b && env.isNoRecord())
					continue;
				b = env.isDenyByCLS(this.template, jtemp);
				if (b)
					continue;
				// If this child is paragraph
				if (jtemp.getObjectType() == 262178) {
					ArrayList paragraphABSChildren = this.layoutManager.absManager.getABSPosterity((Paragraph) jtemp);
					this.layoutManager.absManager.add(paragraphABSChildren);
				}

				if (FlowPropertyProcessor.isAbsolute((JRObjectTemplate) child) && !this.layoutManager.absManager.getUnProcessedABSComps().contains(jtemp)) {
					this.layoutManager.absManager.add(jtemp);
				}

			}
			if (child instanceof JetRptPageEnd || child instanceof JetRptPageBreaker) {
				break;
			}
		}
		env.removeCLSInfo(this.template);
		this.childIndex = i + 1;
	}
	/**
	 * @param child JetRptObject
	 */
	protected void endAPageContext(JetRptObject child, boolean lastPass) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// stateCode becomes 3 either way; the flag is set only when absolute objects remain, so
		// the next doLayout resumes them.
		layoutManager.breaking(lastPass);

		cache.remove(0);
		if (!layoutManager.absManager.isFinished()) {
			_lastPageEndNotFinished = true;
			stateCode = 3;
		} else {
			stateCode = 3;
		}
	}
	/**
	 * Returns true when the body is null or none of its results counts as content. It returns
	 * false at the first result of type 71, a non-empty type 34 container, or a container whose
	 * subtree holds a type 71, 34 or 45 result.
	 */
	private boolean _lastPageBreakNotFinished(DSSubBody currentBody) {
		Vector children = null;
		JRObjectResult comp = null;
		if (currentBody == null)
			return true;
		children = currentBody.getChildren();
		for (int i = 0; i < children.size(); i++) {
			comp = (JRObjectResult) children.get(i);
			if (comp.getObjectType() == 71) {
				return false;
			}
			if (comp.getObjectType() == 34) {
				DSContainer section = (DSContainer) comp;
				if (section.getChildren() != null && section.getChildren().size() > 0) {
					return false;
				}
			}
			if (children.get(i) instanceof DSContainer) {
				if (_lastPageEndNotFinished((DSContainer) children.get(i)))
					return false;
			}
		}
		return true;
	}
	/**
	 * @param currentBody DSContainer
	 */
	private boolean _lastPageEndNotFinished(DSContainer currentBody) {
		// Recursive search that returns true as soon as any descendant has type 71, 34 or 45.
		Vector list = null;
		JRObjectResult element = null;
		Vector children = currentBody.getChildren();
		Vector breaks = null;
		for (int i = 0; i < children.size(); i++) {
			element = (JRObjectResult) children.get(i);
			if (element.getObjectType() == 71 || element.getObjectType() == 34 || element.getObjectType() == 45)
				return true;
			if (element instanceof DSContainer) {
				if (_lastPageEndNotFinished((DSContainer) children.get(i)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the applyOldSpace.
	 * @return Vector
	 */
	public Vector getVDataContainer() {
		return applyOldSpace;
	}

	/**
	 * Sets the vPPS.
	 * @param vPPS The vPPS to set
	 */
	public void setVPPS(Vector vPPS) {
		this.cache = vPPS;
	}

	public void removeSubReportChild() {
		this.layoutManager.currentResult = null;
	}

	public void setEmbeded(boolean embeded) {
		this.subRootManager.setEmbeded(embeded);
	}

	public int getSubIdx() {
		return this.subIdx;
	}

	public void setSubIdx(int subIdx) {
		this.subIdx = subIdx;
	}

}
