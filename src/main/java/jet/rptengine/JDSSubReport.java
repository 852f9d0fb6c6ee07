/*
 * Lays out a sub-report's generated content across report pages in one of two ways. Page by page,
 * append and breakPage fill the part in progress (parentPage), cache each finished part in the
 * SubReportBuffer pages and set recorded; split and nextPage then read those parts back and add
 * each part's extent to endRecord. Otherwise split cuts the section list at a requested extent and
 * builds a fresh DSSubReport per page, holding its sections, groups, repeated page headers and
 * footers, attached shapes and a record table, and stores the parts in pageList. horizontal and
 * porien pick which axis, x/width or y/height, is measured, and setDataContainer must run first
 * because it creates pages.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class JDSSubReport extends DSSubReport implements SplittableDSComponent {

	private JReportEngine engine;
	private JReportEngine reportEngine;
	private JetRptReportPanel cachePage;
	private JetRptDataContainer dataContainer;
	private Vector clones;
	private Vector communicatorList = new Vector();
	private Vector resultList = new Vector();
	private Vector dupShapes = new Vector();
	private Vector attachedShapes = new Vector();
	private Vector equalsList = new Vector();
	private Hashtable errorMap = new Hashtable();
	
	private int subReportIndex, finishIndex, counter, begRecord;

	/**
	 * Picks the axis used by append, breakPage, finish and the header and footer logic: true
	 * measures x and width, false measures y and height.
	 */
	public boolean horizontal;
	/**
	 * Picks the axis split cuts along: true cuts on x and width, false on y and height.
	 */
	public boolean porien;
	/**
	 * Header and footer repetition in split runs only when this is set and horizontal equals
	 * porien.
	 */
	public boolean showHeaderFooter;
	public boolean lastFooter;
	/**
	 * hwh and fwh are the summed extents of the header and footer sections; Integer.MIN_VALUE
	 * means split has not summed them yet.
	 */
	public int hwh = Integer.MIN_VALUE, fwh = Integer.MIN_VALUE, maxWH, pgWH, footerWH;
	public Vector  headers, footers;
	/**
	 * blockDepth counts the logical split passes; headerOffset and footerOffset add up the header
	 * and footer space reserved for continuation blocks.
	 */
	int blockDepth, headerOffset, footerOffset;
	/**
	 * overflowed is set during a logical pass once the rest of the content fits in the requested
	 * space; after that, split adds no page footers.
	 */
	boolean overflowed, curPageReady = true;
	public Vector pageHeaders, pageFooters;
	/**
	 * When set, addTable builds one table result spanning the sections of each part.
	 */
	private JetRptTable recordTemplate;
	private boolean cacheEnabled = false;
	/**
	 * -1 turns the rule off; otherwise each part's cross-axis extent (height when horizontal,
	 * width otherwise) is raised to at least this value.
	 */
	private int newPageSize = -1;

	/**
	 * Points both engine fields at the same engine and creates the page buffer on the data stream
	 * the communicator keeps for this engine's index; hasTemp and the page-by-page methods rely on
	 * this buffer.
	 */
	public void setDataContainer(JReportEngine e, JetRptDataContainer rptComp)
			throws JRStopEngineException{
		engine = e;
		reportEngine = e;
		JCommunicator c = (JCommunicator) e.getCommunicator();
		pages = new SubReportBuffer(2, c.getDataStream(c.getEngineIndex(e)), false);
		dataContainer = rptComp;
	}
	
	public void setStartPage(int sp)
	{
		startPage = sp;
	}
	
	// re-creates the attached shapes of this sub report inside the given page part
	private void attachShapes(DSSubReport subRpt) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// Shape attach indexes refer to this report's own children, so the sections are looked up
		// here and compared by equality with the sections of the part.
		Vector children = getChildren();
		Vector subRptChildren = (Vector)subRpt.getChildren().clone();
		// Looping over copies lets the code remove shapes from attachedShapes and dupShapes inside
		// the loop without skipping elements.
		Vector aShapes = (Vector)attachedShapes.clone();
		for(int i = 0; i < aShapes.size(); i++){
			DSShape dsShape = (DSShape)aShapes.elementAt(i);
			Object bottomSection = children.elementAt(dsShape.getBottomAttachIndex());
			DSShape shp = null;
			JetRptGeometryObject template = (JetRptGeometryObject)dsShape.getTemplate();
			for(int j = 0; j < subRptChildren.size(); j++){
				if(!(subRptChildren.elementAt(j) instanceof DSSection)){
					continue;
				}
				DSSection section = (DSSection)subRptChildren.elementAt(j);
				// Only the first section equal to the shape's bottom section is checked; the break
				// below ends the search whether or not the shape's bottom falls inside it.
				if(!section.equals(bottomSection)){
					continue;
				}
				int start = section.getStartYPos();
				int end = start + section.getHeight();
				int bottom = template.bottomAttachPosY.getUnit();
				// The bottom attach position lies inside this section of the part, so the shape
				// ends here: it is linked to index j and dropped from attachedShapes so later
				// parts do not repeat it.
				if(bottom >= start && bottom <= end){
					shp = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, template, null, this, null);
					if(shp != null){
						shp.setBottomAttachIndex(j);
					}
					attachedShapes.removeElement(dsShape);
				}
				break;
			}
			// If the bottom section is not in this part, a fresh shape with no bottom link is
			// still added, so the shape continues through this part.
			if(shp == null){
				shp = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, template, null, this, null);
			}
			subRpt.add(shp);
		}

		Vector dShaps = (Vector)dupShapes.clone();
		for(int i = 0; i < dShaps.size(); i++){
			DSShape dupShape = (DSShape)dShaps.elementAt(i);
			Object topSection = children.elementAt(dupShape.getTopAttachIndex());
			Object bottomSection = children.elementAt(dupShape.getBottomAttachIndex());
			DSShape shp = null;
			JetRptGeometryObject template = (JetRptGeometryObject)dupShape.getTemplate();
			// Shapes in dupShapes span a top and a bottom section; the shape is created only when
			// its top attach position falls inside the matching top section of this part.
			for(int j = 0; j < subRptChildren.size(); j++){
				if(!(subRptChildren.elementAt(j) instanceof DSSection)){
					continue;
				}
				DSSection section = (DSSection)subRptChildren.elementAt(j);
				int start = section.getStartYPos();
				int end = start + section.getHeight();
				if(section.equals(topSection)){
					int top = template.topAttachPosY.getUnit();
					if(top >= start && top <= end){
						shp = (DSShape)JRObjectResultCreater.createJRObjectResult(reportEngine, template, null, this, null);
						shp.setTopAttachIndex(j);
					}
				}
				if(shp == null){
					continue;
				}
				if(section.equals(bottomSection)){
					int bottom = template.bottomAttachPosY.getUnit();
					// If the bottom section is present but the bottom position lies past its end,
					// the shape moves to attachedShapes and a later part ends it.
					if(bottom <= end){
						shp.setBottomAttachIndex(j);
					}
					else{
						attachedShapes.addElement(dupShape);
						dupShapes.removeElement(dupShape);
					}
				}
			}
			if(shp != null){
				subRpt.add(shp);
				// A bottom index still at -1 means the bottom section is not in this part, so the
				// shape moves to attachedShapes for the following parts.
				if(shp.getBottomAttachIndex() == -1){
					attachedShapes.addElement(dupShape);
					dupShapes.removeElement(dupShape);
				}
			}
		}
	}

	/**
	 * With a null subRpt the table goes on this report itself, with sections positioned
	 * absolutely; otherwise it goes on the given part, with y made relative to the part's start.
	 */
	private void addTable(DSSubReport subRpt) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		if(recordTemplate != null){
			Vector children;
			if(subRpt == null){
				children = getChildren();
			}
			else{
				children = subRpt.getChildren();
			}
			int tIndex = -1;
			int bIndex = -1;
			int height = 0;
			DSSection topSection = null;
			Object obj = null;
			// Walks the children backwards: bIndex keeps the last section index, while tIndex and
			// topSection end at the first section, so the table spans from the first section to
			// the last.
			for(int i = children.size(); --i >= 0;){
				obj = children.elementAt(i);
				if(obj instanceof DSSection){
					if(bIndex == -1){
						bIndex = i;
					    topSection = (DSSection)obj;
						tIndex = i;
					}
					else{
						topSection = (DSSection)obj;
						tIndex = i;
					}
					DSSection section=(DSSection)obj;
					JetRptSection template=(JetRptSection)section.getTemplate();
					// When the template marks Invisible as changed by something else, the result's
					// own Invisible property is read; otherwise the template value is used. Only
					// visible sections add to the table height.
					boolean invisible=template.invisible.isChangeByOther()?((JetBoolean)section.getPropertyByName("Invisible")).get():
						template.invisible.get();
					if(!invisible){
						height += ((DSSection)obj).getUnitBounds().height;
					}
				}
			}
			Vector propList = new Vector();
			// The table gets the engine's denied fields and doCLS flag for this data container,
			// and the record of the first section.
			propList.add(reportEngine.getDeniedFlds(dataContainer));
			propList.add(new Boolean(reportEngine.getDoCLS(dataContainer)));
			DSTable dsTable = (DSTable)JRObjectResultCreater.createJRObjectResult(reportEngine, recordTemplate, topSection.getRecord(), this, null,
					Integer.MIN_VALUE, propList);
			if(dsTable != null){
				dsTable.setTopAttachIndex(tIndex);
				dsTable.setBottomAttachIndex(bIndex);
				Rectangle r = topSection.getUnitBounds();
				int y = r.y;
				if(subRpt != null){
					y -= subRpt.getStartYPos();
				}
				dsTable.setX(r.x);
				dsTable.setY(y);
				dsTable.setHeight(height);
				Vector columns = dsTable.getChildren();
				int s = 0;
				// Columns are laid out left to right at running offsets; a column whose inner
				// width is -1 uses its template width. For example, widths 100, -1 (template 80)
				// and 50 give x = 0, 100, 180 and a total of 230.
				for(int i = 0; i < columns.size(); i++){
					DSColumn c = (DSColumn)columns.elementAt(i);
					JetRptColumn t = (JetRptColumn)c.getTemplate();
					c.setHeight(height);
					c.setX(s);
					int w = c.getInnerWidth();
					s += w == -1 ? t.width.getUnit() : w;
				}
				// A table whose columns add up to no width is built but never added.
				if(s > 0){
					dsTable.setWidth(s);
					if(subRpt == null){
						add(dsTable);
					}
					else{
						subRpt.add(dsTable);
					}
				}
			}
		}
	}

	/**
	 * startPage is the page on which splitting began, or -1 while not split;
	 * getSplittedComponentInPage returns this report itself in that case.
	 */
	private int startPage = -1;
	/**
	 * Running cut offset along the split axis, -1 before the first cut; getEndYOfLastPage returns
	 * it.
	 */
	private int endRecord = -1;
	/**
	 * In recorded mode this holds the last page number whose part extent has already been added to
	 * endRecord, so each page is counted once.
	 */
	private int endYOfLastPage = -1;
	/**
	 * pageList holds the parts built by non-recorded split, indexed from startPage; sectionList is
	 * the working copy of the children, and fully placed sections are removed from it.
	 */
	private Vector pageList = null;
	private Vector sectionList = null;

	/**
	 * Returns the cut offset reached so far, which split uses as the start of the next part.
	 */
	@Override
	public int getEndYOfLastPage() {
		return endRecord;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int pageNum)throws JRStopEngineException {
		// The buffer numbers pages from 1 and pageList from 0. For example, with startPage 3, page
		// 4 is buffer page 2 or pageList index 1.
		if (this.recorded)
			return startPage == -1 ? this
					: pages.getPage(pageNum - startPage + 1);
		else
			return startPage == -1 ? this
					: (JRVisiableResult) pageList.elementAt(pageNum - startPage);
	}
	/**
	 * groupStart and groupEnd bound the indexes of DSGroup children placed by physical passes; a
	 * logical pass records the last group index while groupStart is -1 and then sets groupStart to
	 * 0. groupsOnPage lists groups added in the current physical pass.
	 */
	int groupStart = -1, groupEnd;
	Vector groupsOnPage = new Vector();
	private Hashtable pageNums;

	@Override
	public int split(int pageNum, int maxYPos, boolean bLogicalPage) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Recorded mode: parts were already built by breakPage, so split only reports offsets. For
		// example, with parts 300 and 200 high and startPage 5, a logical pass for page 5 returns
		// 300, the physical pass sets endRecord to 300, and a logical pass for page 6 returns 500.
		if(recorded){
			int ttlpgNum = this.getTotalPageNum();
			if (this.endRecord == -1 && ttlpgNum > 1) {
				this.startPage = pageNum;
				this.endRecord = 0;
			}
			
			int availH = 0;
			// Only a page not yet counted has its part looked up and stamped with the total page
			// number and record range.
			if (pageNum > this.endYOfLastPage){
				if (ttlpgNum > 1){
					DSSubReport dsSubRpt = pages.getPage(pageNum - this.startPage + 1);
					availH = this.horizontal ? dsSubRpt.getWidth()
						: dsSubRpt.getHeight();
					dsSubRpt.setTotalPageNumber(this.getTotalPageNum());
					dsSubRpt.setBegRecord(this.getBegRecord());
					dsSubRpt.setEndRecord(this.getEndRecord());
				}
				else
					availH = this.horizontal ? this.getWidth() : this
							.getHeight();
			}
			// A physical pass adds the page's extent to endRecord and marks the page as counted;
			// with a single page, endRecord is the whole extent.
			if (!bLogicalPage && pageNum > this.endYOfLastPage) {
				if (ttlpgNum > 1)
					this.endRecord += availH;
				else
					this.endRecord = availH;
				this.endYOfLastPage = pageNum;
			}
			// A logical pass on an uncounted page returns the projected cut without changing
			// state.
			if (bLogicalPage && pageNum != this.endYOfLastPage) {
				if (bLogicalPage) {
					if (ttlpgNum > 1)
						return availH + this.endRecord;
					
					return availH;
				}
			}
			return this.endRecord;
		}
		// Non-recorded mode: a new part comes from the engine's recycler and takes this report's
		// identity, x and cross-axis size.
		DSSubReport subReport = (DSSubReport) engine.getRecycler()
				.recycleADSObject(getObjectType());

		subReport.setSubIdx(getSubIdx());

		subReport.setTemplate(getTemplate());
		subReport.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
				.getTemplateIndex());
		subReport.setX(getX());
		if (this.horizontal)
			subReport.setHeight(getHeight());
		else
			subReport.setWidth(getWidth());

		subReport.setBegRecord(this.getBegRecord());
		subReport.setEndRecord(this.getEndRecord());

		int iYCutPos = this.endRecord;
		// The first call starts the split on this page from offset 0 and snapshots the children;
		// later parts are put at x or y 0 so the continuation starts at the top or left of its
		// area.
		if (this.endRecord == -1) {
			this.startPage = pageNum;
			iYCutPos = 0;
			pageList = new Vector();
			sectionList = (Vector) getChildren().clone();
		} else if (porien)
			subReport.setX(0);
		else
			subReport.setY(0);
		
		// The part shows content from the cut offset onward.
		if (porien)
			subReport.setStartXPos(iYCutPos);
		else
			subReport.setStartYPos(iYCutPos);

		int availH = porien ? getWidth() : getHeight();
        if (showHeaderFooter && horizontal == porien) {
            JRVisiableResult slave = (JRVisiableResult)getParent();
            // Header and footer extents are summed once and then reused on every later call.
            if (hwh == Integer.MIN_VALUE) {
                hwh = 0;
                int size = headers.size();
                while(--size >= 0) {
                    JDSSection js = (JDSSection)headers.elementAt(size);
                    hwh += horizontal ? js.getWidth() : js.getHeight();
                }
            }

            if (fwh == Integer.MIN_VALUE) {
                fwh = 0;
                int size = footers.size();
                while(--size >= 0) {
                    JDSSection js = (JDSSection)footers.elementAt(size);
                    fwh += horizontal ? js.getWidth() : js.getHeight();
                }
            }

            if (bLogicalPage) blockDepth++;
            // On the first logical pass, if the space cannot even hold the headers plus footers,
            // blockDepth is rolled back and the unchanged cut is returned, so nothing is placed on
            // this page.
            if (blockDepth == 1 && bLogicalPage && maxYPos < hwh+fwh) {
                blockDepth--;
                return iYCutPos;
            }

            if (! overflowed && bLogicalPage) {
                // overflowed means the rest fits. For example, with availH 1000, a cut at 600, hwh
                // 50 and blockDepth 2, it becomes true once maxYPos is at least 450.
                overflowed = maxYPos >= availH-iYCutPos+(blockDepth > 1 ? hwh : 0);
            }

            // Continuation blocks reserve room for a repeated header: a logical pass grows this
            // report and its parent by hwh and shifts the cut, and a physical pass records the
            // footer offset and moves the part's start back by both offsets.
            if (blockDepth > 1) {
                if (! bLogicalPage) {
                    footerOffset += fwh;
                    if (horizontal) subReport.setStartXPos(subReport.getStartXPos()-headerOffset-footerOffset);
                    else subReport.setStartYPos(subReport.getStartYPos()-headerOffset-footerOffset);
                }
                else {
                    headerOffset += hwh;
                    maxYPos -= headerOffset;
                    availH += headerOffset;
                    if (horizontal) {
                        slave.setWidth(slave.getWidth()+hwh);
                        setWidth(getWidth()+hwh);
                    }
                    else {
                        slave.setHeight(slave.getHeight()+hwh);
                        setHeight(getHeight()+hwh);
                    }
                }
            }

            // While the content still overflows, room for the footer is reserved and both this
            // report and its parent grow by fwh; once it fits, only the footer offset gathered so
            // far is kept.
            if (bLogicalPage && blockDepth > 0) {
                if (! overflowed) {
                    if (maxYPos<footerOffset) maxYPos -= fwh;
                    maxYPos -= fwh+footerOffset;
                    availH += fwh+footerOffset;
                    if (horizontal) {
                   	 	slave.setWidth(slave.getWidth()+fwh);
                   	 	setWidth(getWidth()+fwh);
                    }
                    else {
                   	 	slave.setHeight(slave.getHeight()+fwh);
                    	setHeight(getHeight()+fwh);
                    }
                }
                else {
                    if (maxYPos<0) maxYPos -= fwh;
                    maxYPos -= footerOffset;
                    availH += footerOffset;
                }
            }
        }

		// yPos1 is the absolute offset where this part should end; the loop below may move it back
		// to keep sections whole.
		int yPos1 = iYCutPos + maxYPos;
		Vector children = (Vector) sectionList.clone();
		int c = children.size();
		boolean bSplit = false;
		for (int i = 0; i < c; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JDSSection) {
				JDSSection sectionAfterCut = (JDSSection) child;
				Rectangle sectionRect = sectionAfterCut.getUnitBounds();
				int start, end;
				if (porien) {
					start = sectionRect.x;
					end = sectionRect.x + sectionRect.width;
				} else {
					start = sectionRect.y;
					end = sectionRect.y + sectionRect.height;
				}
				// Only sections that begin before the target end take part in this page.
				if (start < yPos1) {
					boolean bSplittedSection = sectionAfterCut.getEndYOfLastPage() != -1;
					// A section that starts after the cut, crosses the target end and was never
					// split is moved whole to the next page: the cut moves back to its start and
					// the scan stops.
					if (start != iYCutPos && end > yPos1
							&& !bSplittedSection) {
						yPos1 = start;
						break;
					}
					if (end > yPos1 || bSplittedSection) {
						// A section that crosses the end, or one already split earlier, is split
						// itself; an already split section gets the space measured from the cut,
						// others from their own start, and the result is made absolute by adding
						// start. For example, a section at 0 to 700 with a target end of 500 that
						// splits at 480 sets yPos1 to 480.
						int newStart = sectionAfterCut.split(pageNum, yPos1
								- (bSplittedSection ? iYCutPos : start),
								bLogicalPage);
						newStart += start;
						if (bLogicalPage) {
							// If the section's remaining part is larger than what remains of this
							// report, this report grows by the difference so the logical layout
							// has room for it.
							int extTotalHeight = sectionAfterCut.getHeight()
									- sectionAfterCut.getEndYOfLastPage()
									- (getHeight() - this.endRecord);
							if (extTotalHeight > 0) {
								this.setHeight(getHeight() + extTotalHeight);
								availH = getHeight();
							}
						}
						if (end > yPos1) {
							// With several sections split on the same page, the part ends at the
							// largest of their split points.
							if (bSplit) {
								yPos1 = Math.max(newStart, yPos1);
							} else {
								yPos1 = newStart;
								bSplit = true;
							}
						}
						availH = Math.max(availH, newStart);
					}
					// A section that ends within the cut is fully placed, so a physical pass drops
					// it from sectionList and later pages skip it.
					if (end <= yPos1) {
						availH = Math.max(availH, end);
						if (!bLogicalPage)
							sectionList.removeElement(sectionAfterCut);
					}
					subReport.add(sectionAfterCut
							.getSplittedComponentInPage_C(pageNum));
				}
			}else if (child instanceof DSGroup) {
				// A logical pass only records the group range; the physical pass adds the groups
				// in that range and remembers them in groupsOnPage.
				if(bLogicalPage) {
					if(groupStart==-1) groupEnd = i;
				}
				else {
					if(i>=groupStart && i<=groupEnd) {
						subReport.add((DSGroup)child);
						groupsOnPage.addElement(child);
					}
				}
				
			}				
		}
		if(bLogicalPage) {
			groupStart = 0;
		}
		else {
			// If a section was split on this page, the groups are taken off the part again and
			// stay in sectionList for the next page; otherwise they count as placed, leave
			// sectionList, and the range is reset.
			if(bSplit) {
				Vector chd = subReport.getChildren();
				int i=groupsOnPage.size();
				while(--i>=0) {
					chd.removeElement(groupsOnPage.elementAt(i));
					groupsOnPage.removeElementAt(i);
				}
			}
			else {
				int i=groupsOnPage.size();
				while(--i>=0) {
					sectionList.removeElement(groupsOnPage.elementAt(i));
					groupsOnPage.removeElementAt(i);
				}
				groupStart = -1; groupEnd = 0;
			}
		}
		
        if (showHeaderFooter && horizontal == porien) {
            if (blockDepth > 1 && !bLogicalPage) {
                // Repeated page headers for a continuation block are created from the current
                // record and stacked from the reserved offset at the start of the block.
                int posH = yPos1-maxYPos-headerOffset-footerOffset;
                for(int k=0;k<pageHeaders.size();k++) {
                    JetRptHeaderPanel hd = (JetRptHeaderPanel)pageHeaders.elementAt(k);
                    JDSSection jds = (JDSSection)JRObjectResultCreater.createJRObjectResult(reportEngine,hd,reportEngine.getCurrentRecord(), subReport, null);
                    if (horizontal) {
                        jds.setX(posH);
                        posH += jds.getWidth();
                    }
                    else {
                        jds.setY(posH);
                        posH += jds.getHeight();
                    }
                    subReport.add(jds);
                }
            }
            // Page footers go right after the cut point while the content still overflows, and
            // yPos1 moves past them.
            if (!overflowed && !bLogicalPage) {
                for(int k=0;k<pageFooters.size();k++) {
                    JetRptFooterPanel ft = (JetRptFooterPanel)pageFooters.elementAt(k);
                    JDSSection jds = (JDSSection)JRObjectResultCreater.createJRObjectResult(reportEngine,ft,reportEngine.getCurrentRecord(), subReport, null);
                    if (horizontal) {
                        jds.setX(yPos1);
                        yPos1 += jds.getWidth();
                    }
                    else {
                        jds.setY(yPos1);
                        yPos1 += jds.getHeight();
                    }
                    subReport.add(jds);
                }
            }
            if (blockDepth > 1 && !bLogicalPage) yPos1 += headerOffset+footerOffset;
        }
		// The part never extends past the available extent.
		yPos1 = Math.min(yPos1, availH);

		// A part with no extent means nothing fit on this page; startPage is reset when no part
		// was stored yet, and error 300013 is raised with the page number.
		if (subReport.getStartYPos() == yPos1) {
			if(pageList.size() == 0) this.startPage = -1;
			throw new UserException(300013,new Object[] { new Integer(pageNum)},null);
		}
		if (porien)
			subReport.setWidth(yPos1 - subReport.getStartXPos());
		else
			subReport.setHeight(yPos1 - subReport.getStartYPos());
		// Only a physical pass moves the cut forward and adds shapes and the record table; a
		// logical pass leaves endRecord as it was.
		if (!bLogicalPage) {
			this.endRecord = yPos1;

			attachShapes(subReport);
			addTable(subReport);
		}
		// A logical and a physical pass on the same page store their part at the same index, so
		// the later one replaces the earlier. For example, with startPage 3 and pageNum 3, a list
		// of size 1 has index 0 replaced.
		if (pageList.size() == pageNum - this.startPage + 1)
			pageList.setElementAt(subReport, pageNum - this.startPage);
		else
			pageList.addElement(subReport);
		if(newPageSize>-1)
		{
			if(horizontal)
				subReport.setHeight(Math.max(subReport.getHeight(), newPageSize));
			else
				subReport.setWidth(Math.max(subReport.getWidth(), newPageSize));
		}
		
		// Returns the absolute offset where this page's part ends.
		return yPos1;
	}

	@Override
	public Object clone() {
		return dup(new JDSSubReport());
	}

	/**
	 * The buffer, engine, header and footer vectors, template and clones list are shared with the
	 * copy, so both write into the same page buffer; the lists of shapes and page headers and
	 * footers, and the hashtables, are copied with clone, which is shallow.
	 */
	public JDSSubReport dup(JDSSubReport ret) {		
		super.dup(ret);		
		ret.engine = this.engine;
		ret.reportEngine = this.reportEngine;

		ret.cachePage = this.cachePage;
		ret.clones = this.clones;
		
		ret.pages = this.pages;
		
		ret.recordTemplate = this.recordTemplate;
		ret.pageNums = (Hashtable) (this.pageNums == null ? null : pageNums.clone());
		ret.recorded = this.recorded;
		ret.communicatorList = (Vector) communicatorList.clone();
		ret.resultList = (Vector) resultList.clone();
		ret.dupShapes = this.dupShapes == null ? null : (Vector)dupShapes.clone();
		ret.attachedShapes = this.attachedShapes == null ? null : (Vector)attachedShapes.clone();
		ret.equalsList = (Vector)equalsList.clone();
		ret.errorMap = (Hashtable)errorMap.clone();
		ret.subReportIndex = this.subReportIndex;
		ret.finishIndex = this.finishIndex;
		ret.counter = this.counter;
		ret.begRecord = this.begRecord;
		ret.horizontal	= this.horizontal;
		ret.porien		= this.porien;
		ret.showHeaderFooter = this.showHeaderFooter;
		ret.lastFooter = this.lastFooter;
		ret.hwh			= this.hwh;
		ret.fwh			= this.fwh;
		ret.maxWH		= this.maxWH;
		ret.pgWH		= this.pgWH;
		ret.footerWH = this.footerWH;
		ret.headers		= this.headers;			
		ret.footers		= this.footers;
		ret.blockDepth	= this.blockDepth;
		ret.headerOffset = this.headerOffset;
		ret.footerOffset = this.footerOffset;
		ret.overflowed	= this.overflowed;
		ret.curPageReady = this.curPageReady;
		ret.pageHeaders = this.pageHeaders == null ? null : (Vector) pageHeaders.clone();
		ret.pageFooters	= this.pageFooters == null ? null : (Vector) pageFooters.clone();
		ret.parentPage = this.parentPage;
		
		return ret;
	}
	
	/**
	 * Returns a clone of the part currently being filled.
	 */
	public DSSubReport getCacheDSSubReport() {
		Object obj = this.parentPage.clone();
		return (DSSubReport)obj;
	}

	private DSSubReport parentPage = null;
	private SubReportBuffer pages;

	boolean recorded = false;
	private int cursorPos = -1;
    

	public Vector getBlockH() {
		return null;
	}
	
	/**
	 * Reports false before setDataContainer has created the buffer.
	 */
	public boolean hasTemp() {
		if(pages == null){
			return false;
		}
		return pages.hasTemp();
	}

	/**
	 * Sets the cut offset that getEndYOfLastPage and split read.
	 */
	public void setEndYOfLastPage(int e) {
		endRecord = e;
	}

	public void breakPage() {

	}

	/**
	 * Closes the part for page currPage at extent c, caches it and opens the part for the next
	 * page; a pending page (pendingF without bExata) keeps the extent it has gathered. For
	 * example, vertically with a part starting at 0 and c = 400, the cached part is 400 high,
	 * cursorPos becomes 400 and the next part starts at 400.
	 */
	public int breakPage(int currPage, int c, boolean pendingF, boolean bExata) {
		// With no part in progress, a first part is made with zero extent on the main axis.
		if (parentPage == null) {
			parentPage = new DSSubReport();

			parentPage.setSubIdx(getSubIdx());

			parentPage.setTemplate(getTemplate());
			parentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
					.getTemplateIndex());
			parentPage.setX(getX());
			parentPage.setParameterKey(parameterKey);
			parentPage.setFirstPart(true);
			if (horizontal) {
				parentPage.setWidth(0);
				parentPage.setStartXPos(0);
				parentPage.setHeight(getHeight());
			} else {
				parentPage.setWidth(getWidth());
				parentPage.setStartYPos(0);
				parentPage.setHeight(0);
			}
		}
		parentPage.setPageNumber(currPage);
		if (currPage == 1)
		{
			parentPage.setY(getY());
		}
		if (!pendingF || bExata) {
			if (horizontal) {
				parentPage.setWidth(c);
			} else {
				parentPage.setHeight(c);
			}
		}

		pages.cachePage(parentPage);

		// Vertically, the next part continues where the cached one ends; horizontally, the cursor
		// goes back to 0.
		if (horizontal) {
			cursorPos = 0;
		} else {
			cursorPos = parentPage.getHeight() + parentPage.getStartYPos();
		}        		
		
		// Unless the page is pending, a fresh part for the next page is opened at the cursor and
		// put at x or y 0 of its page.
		if (!pendingF) {
			parentPage = new DSSubReport();
			parentPage.setPageNumber(currPage + 1);
			parentPage.setSubIdx(getSubIdx());
			parentPage.setTemplate(getTemplate());
			parentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
					.getTemplateIndex());
			parentPage.setX(getX());
			parentPage.setParameterKey(parameterKey);
			if (horizontal) {
				parentPage.setWidth(0);
				parentPage.setHeight(getHeight());
				parentPage.setStartXPos(cursorPos);
			} else {
				parentPage.setWidth(getWidth());
				parentPage.setHeight(0);
				parentPage.setStartYPos(cursorPos);
			}
			if(porien)
				parentPage.setX(0);
			else
				parentPage.setY(0);
		}
        else
        {
        	if (currPage == 1)
    		{
        		 setTotalPageNumber(1);
        		 setPageNumber(1);
    		}
        }
		if(pendingF)
			setTotalPageNumber(currPage);
	    if(newPageSize>-1)
	    {
		    if(horizontal)
		    	parentPage.setHeight(Math.max(parentPage.getHeight(), newPageSize));
		    else
		    	parentPage.setWidth(Math.max(parentPage.getWidth(),newPageSize));
	    }
		// From now on split and nextPage read parts from the buffer rather than cutting sections.
		this.recorded = true;
		return cursorPos;
	}

	/**
	 * Throws away the content of the part in progress. If the buffer holds exactly one page, that
	 * page's children move into this report, which becomes a single-page result sized like that
	 * part.
	 */
	public void removeBlankPage() throws JRStopEngineException{
		if(this.parentPage != null) this.parentPage.removeAll();
		this.parentPage = null;
		if(this.pages.size() == 1){
			this.parentPage = this.pages.getPage(1);
			Vector children = this.parentPage.getChildren();
			for(int i = 0; i < children.size(); i++){
				add((JRObjectResult)children.elementAt(i));
			}
			setTotalPageNumber(1);
			setPageNumber(1);
			if(this.horizontal){
				setWidth(this.parentPage.getWidth());
			}
			else{
				setHeight(this.parentPage.getHeight());
			}
			this.parentPage = null;
		}
	}
	
	/**
	 * Walks the children of the part in progress from the last one back, skipping page footer
	 * sections and stopping at the first section whose template type is not 2562. Each visible,
	 * non-underlay section lowers y1 by its extent and sets the part's extent to w, and each
	 * section is moved forward to y1 when that is further on. The walk stops after secWithRF. For
	 * example, with startY 900 and trailing sections 50 and 100 high, they are placed at 850 and
	 * 750.
	 */
	public void RFToBottom(int startY,JetRptSection secWithRF,int w) {
		int y1=startY;
		Vector vec=this.parentPage.getChildren();
		for(int i=vec.size()-1;i>=0;i--) {
			JRObjectResult res=(JRObjectResult)vec.elementAt(i);
			if(res instanceof DSSection) {
				JetRptSection sec=(JetRptSection)((DSSection)res).getTemplate();
				if(sec instanceof JetRptPageFooterPanel) continue;
				if(sec.getObjectType()!=2562) return;
				if(!((JetBoolean)res.getPropertyByName("Invisible")).get()
						&& !((JetBoolean)res.getPropertyByName("Underlay")).get()) {
					if(this.horizontal) {
						this.parentPage.setWidth(w);
						y1-=((DSSection)res).getWidth();
					} else {
						y1-=((DSSection)res).getHeight();
						this.parentPage.setHeight(w);
					}
				}
				if(this.horizontal) {
					if(y1>((DSSection)res).getX())
						((DSSection)res).setX(y1);
				} else {
					if(y1>((DSSection)res).getY())
						((DSSection)res).setY(y1);
				}
				if(sec==secWithRF) break;
			}
		}
	}
	/**
	 * Removes page footer sections flagged to be suppressed on the last page, reading the property
	 * override when the template marks it as changed by something else. The extents of the
	 * visible, non-underlay removed footers are summed and returned; footers kept after a removed
	 * one shift by the sum so far. For example, a suppressed footer 40 high followed by a kept
	 * footer moves the kept one by 40 and returns 40.
	 */
	public int checkSuppLastPage() {
		int h=0,w=0;
		Vector vec=this.parentPage.getChildren();
		for(int i=0;i<vec.size();i++) {
			JRObjectResult res=(JRObjectResult)vec.elementAt(i);
			if(res instanceof DSSection) {
				JetRptSection sec=(JetRptSection)((DSSection)res).getTemplate();
				if(sec instanceof JetRptPageFooterPanel) {
					boolean supp=((JetRptPageFooterPanel)sec).suppressInLastPage.isChangeByOther()?
							 ((JetBoolean)res.getPropertyByName("SuppressInLastPage")).get():
							 ((JetRptPageFooterPanel)sec).suppressInLastPage.get();
					if(supp) {
						if(!((JetBoolean)res.getPropertyByName("Invisible")).get()
								&& !((JetBoolean)res.getPropertyByName("Underlay")).get()) {
							if(this.horizontal) w+=((DSSection)res).getWidth();
							else h+=((DSSection)res).getHeight();
						}
						vec.removeElement(res);
						// Stepping back keeps the element that moved into the removed slot from
						// being skipped.
						i--;
					} else {
						if(this.horizontal) {
							if(w>0) ((DSSection)res).setX(w+((DSSection)res).getX());
						} else {
							if(h>0) ((DSSection)res).setY(h+((DSSection)res).getY());
						}
					}
				}
					
			}
		}
		return this.horizontal?w:h;
	}
	/**
	 * Makes the last cached part at least footerHeight long and sizes this report to the final
	 * cursor. For example, vertically, a last part 300 high with footerHeight 350 and cursorPos
	 * 1300 becomes 350 high and cursorPos becomes 1350.
	 */
	public void finish(int footerHeight) {
		int count = this.pages.size();
		if (count > 0) {
			try {
				DSSubReport lastPage = this.pages.getPage(count);
				if (this.horizontal) {
					if (lastPage.getWidth() < footerHeight)
						lastPage.setWidth(footerHeight);
				} else {
					int h = lastPage.getHeight();
					if (h < footerHeight) {
						lastPage.setHeight(footerHeight);
						this.cursorPos = this.cursorPos + footerHeight - h;
					}
				}
			}catch(JRInterruptedException jie){
				if ( JRLog.isError(2)) JRLog.error(2, "get JRInterruptedException ", jie);
				throw jie;
			}catch (Exception e) {
				if ( JRLog.isError(2))JRLog.error(2, e);
			}
			if (this.horizontal) {
				setWidth(cursorPos);
			} else {
				setHeight(cursorPos);
			}


			setTotalPageNumber(count);
		}
		pages.finish();
	}

	/**
	 * append(null) makes sure a part exists; only the first value per name is kept on the part.
	 */
	@Override
	public void addHLevelValue(String tName,DbValue hLevelValue) {
		append(null);
		if(parentPage.pageHLevelValues==null) parentPage.pageHLevelValues = new Hashtable();
		if(parentPage.pageHLevelValues.get(tName)==null) parentPage.pageHLevelValues.put(tName,hLevelValue);
	}

	@Override
	public void addFLevelValue(String tName,DbValue fLevelValue) {
		// Unlike the header values, a later value replaces the earlier one, so the last value per
		// name wins.
		append(null);
		if(parentPage.pageFLevelValues==null) parentPage.pageFLevelValues = new Hashtable();
		parentPage.pageFLevelValues.put(tName,fLevelValue);
	}

	/**
	 * Creates the part in progress on demand, then adds obj and widens the cross-axis extent to
	 * fit it.
	 */
	public synchronized void append(JRObjectResult obj) {
		if (parentPage == null) {
			parentPage = new DSSubReport();
			parentPage.setSubIdx(getSubIdx());
			parentPage.setTemplate(getTemplate());
			parentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
					.getTemplateIndex());
			parentPage.setX(getX());
			parentPage.setParameterKey(parameterKey);
			if (horizontal) {
				parentPage.setWidth(0);
				parentPage.setHeight(getHeight());
			} else {
				parentPage.setWidth(getWidth());
				parentPage.setHeight(0);
			}
			
			// A cursor above 0 means this is a continuation part, so it is put at x or y 0 of its
			// page.
			if(cursorPos>0)
				if(porien)
					parentPage.setX(0);
				else
					parentPage.setY(0);
			
			// A cursor of -1 means no page was closed yet, so this becomes the first part,
			// starting at 0.
			if (cursorPos == -1)	{
				cursorPos = 0;
				parentPage.setFirstPart(true);
			}
			if (porien)
				parentPage.setStartXPos(cursorPos);
			else
				parentPage.setStartYPos(cursorPos);
		}			
		
		if(obj!=null){
			parentPage.add(obj);
			if (obj instanceof JRVisiableResult) {
				if (horizontal) {
					int h = parentPage.getHeight();
					int h2 =Math.max(h,((JRVisiableResult) obj).getHeight());
					if(h2>h)
						parentPage.setHeight(h2);
				} else {
					int w = parentPage.getWidth();
					int w2=Math.max(w,((JRVisiableResult) obj).getWidth());
					if(w2>w)
						parentPage.setWidth(w2);
				}
			}
		}
		if(newPageSize>-1)
		{
		    if(horizontal)
		    	parentPage.setHeight(Math.max(parentPage.getHeight(), newPageSize));
		    else
		    	parentPage.setWidth(Math.max(parentPage.getWidth(),newPageSize));
		}
	}

	/**
	 * When obj is the last result (no successor), the main-axis extent grows to cover its far edge
	 * measured from the part's start, capped at footerHeight. For example, vertically with the
	 * part starting at 1000, obj at y 1150 and 80 high, and height 100, the height becomes
	 * min(230, footerHeight).
	 */
	public synchronized void append(JRObjectResult obj, int footerHeight, boolean hasSuccessor) {
		append(obj);
		if (obj instanceof JRVisiableResult && !hasSuccessor) {
			if (horizontal) {
				int w = Math.max(((JRVisiableResult) obj).getX() - parentPage.getStartXPos()
						+ ((JRVisiableResult) obj).getWidth(), parentPage.getWidth());
				parentPage.setWidth(Math.min(w, footerHeight));
				int h = ((JRVisiableResult) obj).getY()
						+ ((JRVisiableResult) obj).getHeight();
				parentPage.setHeight(Math.max(h, parentPage.getHeight()));
			} else {
				int h = Math.max(((JRVisiableResult) obj).getY() - parentPage.getStartYPos()
								+ ((JRVisiableResult) obj).getHeight(), parentPage.getHeight());
				parentPage.setHeight(Math.min(h, footerHeight));
			}
		}
	}

	/**
	 * Returns the start y of the part in progress, or 0 when none exists.
	 */
	public int getCurPStart() {
		if (parentPage != null)
			return parentPage.getStartYPos();
		else
			return 0;
	}

	/**
	 * Recorded mode only: takes the next cached part, stamps it with the totals and record range,
	 * and adds its extent to endRecord; returns null when not recorded or when the buffer yields
	 * nothing, leaving endRecord unchanged.
	 */
	public DSSubReport nextPage() throws UserException {
		if (recorded) {
			if (endRecord == -1) {
				endRecord = 0;
			}
			DSSubReport dsSubRpt = pages.nextPage();
			if(dsSubRpt != null){
				int availH = horizontal ? dsSubRpt.getWidth() : dsSubRpt.getHeight();
				dsSubRpt.setTotalPageNumber(this.getTotalPageNum());
				dsSubRpt.setBegRecord(this.getBegRecord());
				dsSubRpt.setEndRecord(this.getEndRecord());
				endRecord += availH;
			}
			return dsSubRpt;
		} else
			return null;
	}
	
	/**
	 * This and the block accessors below delegate to the part in progress, so one must exist.
	 */
	@Override
	public void setTotalBlockNum(int m) {
	    parentPage.setTotalBlockNum(m);
	}
	
	@Override
	public int getTotalBlockNum() {
        return parentPage.getTotalBlockNum();
    }

	@Override
	public void setBlockedInstName( String name) {
		parentPage.setBlockedInstName(name);		
	}
	
	@Override
	public String getBlockedInstName() {
		return parentPage.getBlockedInstName();
	}
	
	/**
	 * Once caching is enabled, clearMem no longer frees the buffer.
	 */
	public void setCache() {
		this.cacheEnabled = true;
	}

	public void clearMem() {
		if(!this.cacheEnabled)
			pages.clearMem();
	}

	public DSSubReport getCurPage() {
		return parentPage;
	}
	
	public void setbHorizontal(boolean horizontal){
		this.horizontal = horizontal;
	}

	/**
	 * Finds the sub-report result for the theParts-th part, counting from 1, on page startPage +
	 * theParts - 1; for example, with startPage 4 and theParts 2 it is page 5. Error 300016 is
	 * raised if the part would lie before the start page, and 300017 if the page holds no matching
	 * result.
	 */
	public DSSubReport getPreviousPart(int theParts) throws UserException, JRStopEngineException {
		DSPage theDSPage = null;
		DSSubReport returnDSSubReport = null;
		int startPage = this.getStartPageNum();
		if(parentPage.getPageNum() - theParts < startPage)
			throw new UserException(300016);
		int theNum = startPage + theParts - 1;
		
		// The communicator's current page is used directly when it is the target page.
		if(theNum == engine.communicator.getCurPage().getPageNum())
			theDSPage = engine.communicator.getCurPage();
		else 
		    theDSPage = engine.communicator.getPage(theNum);
		returnDSSubReport = findSubReportInPage(dataContainer.getTemplateIndex(), theDSPage);
		if(returnDSSubReport == null)
			throw new UserException(300017);
		return returnDSSubReport;
	}

	/**
	 * Walks the page tree and returns the first result with the given template index, this exact
	 * data container as template, and object type 45; returns null when none matches.
	 */
	public DSSubReport findSubReportInPage(int tIndex, DSPage theDSPage) {
		DSSubReport retDSSubReport = null;
		TreeIterater ti = new TreeIterater(theDSPage, false);
		JRObjectResult obj = null;
		ti.next(); //ignore theDSPage
		while ((obj = (JRObjectResult) ti.next()) != null) {
			if (obj.getTemplateIndex() == tIndex && obj.getTemplate() == dataContainer &&
					obj.getTemplate().getObjectType() == 45){
				retDSSubReport = (DSSubReport) obj;
				break;
			}
		}
		return retDSSubReport;
	}
	
	//get the start page number
	public int getStartPageNum(){
		return this.startPage;
	}

	/**
	 * Returns -1 while the minimum cross-axis part size is off.
	 */
	public int getNewPageSize()
	{
		return newPageSize;
	}
	public void setNewPageSize(int newPageSize)
	{
		this.newPageSize = newPageSize;
	}

	/**
	 * Copied into every part created by append and breakPage; -1 until set.
	 */
	private int parameterKey = -1;

	@Override
	public void setParameterKey(int key) {
		parameterKey = key;
		
	}
	public int getParameterkey() {
		return parameterKey;
	}
	
}
