/*
 * Supplies shared helpers for builders that place report objects. checkType maps an object to an
 * integer type code, and checkObjectCoordinate uses that code to choose how an object's size is
 * measured when turning offset plus position plus size into its far-corner coordinate.
 * increaseParent turns a requested size into width and height deltas for the parent container and
 * passes them to resetContainerSize. Each builder owns one Action, created with the builder and
 * returned as that same instance by getAction.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.exportoption.JetRptExportOption;

public abstract class InsertingActionBuilder extends BuildActionService {

	// inserting builder type
	private int builderType = 2;

	private Action action = new Action();
	
	public int getBuilderType() {
		return builderType;
	}
	
	public Action getAction() {
		return this.action;
	}
	
	/**
	 * Tests run top to bottom and the first instanceof match wins, so an object whose class
	 * extends another listed class gets the code of whichever test comes first. An object matching
	 * no test, including null, ends in an ActionBuilderException wrapping a ClassCastException.
	 */
	protected int checkType(Object obj) {
		if (obj instanceof JetRptTextField) {
			return 37;
		} else if (obj instanceof JetRptDBField) {
			return 26;
		} else if (obj instanceof JetRptSystemField) {
			return 30;
		} else if (obj instanceof JetRptRefParameterField) { //object ConvertedParam
			return 73;			
		} else if (obj instanceof JetRptNewTable) { //object Table
			return 23;	
		} else if (obj instanceof JetRptCTCrossTab) { //object CrossTab
			return 22;
		} else if (obj instanceof JetRptChartPlatform) { //object Charts
			return 24;
		} else if (obj instanceof JetRptTabular) { //object Tabular
			return 25;
		} else if (obj instanceof JetRptSectionObject) { //object SubReport
			return 19;
		} else if (obj instanceof JetRptParagraph) { //object Paragraph
			return 35;			
		} else if (obj instanceof JetRptPicture) { //object Picture
			return 45;
		} else if (obj instanceof JetRptMap) { //object JetRptMap
			return 46;
		} else if (obj instanceof JetRptTextBox) { //object TextBox
			return 50;
		} else if (obj instanceof JetRptForm) {
			return 51;
		} else if (obj instanceof JetRptMultiValueContainer) { //object MultiValue(MonoChrome) 
			return 52;
		} else if (obj instanceof JetRptDHTMLView) { //object DHTML
			return 54;
		} else if (obj instanceof JetRptCategoryNode) { //object BW view treenode
			return 55;
		} else if (obj instanceof JetRptBLNameNode) { //object BW model treenode
			return 56;
		} else if (obj instanceof JetRptGroupControlImg) { //object GroupingImg
			return 53;	
		} else if (obj instanceof JRObjectTemplate) { //Custom Template
			return 67;
		} else if (obj instanceof JetGuideline){
			return 49;
		}else if(obj instanceof JetRptExportOption){
			return 69;
		}else {
			throw new ActionBuilderException(new ClassCastException());
		}	
	}

	/**
	 * Returns {0, 0} for anything that is not a JRObjectTemplate. Otherwise each axis is offset
	 * plus position plus size. The size comes from the table logic for code 23 (cast to
	 * JetRptNewTable), from the section-object logic for code 19, and from the template's own
	 * width and height for every other code.
	 */
	protected int[] checkObjectCoordinate(JetObject obj, int type, int _x, int _y) {
		int[] xy = new int[2];
		int x = 0;
		int y = 0;
		if (obj instanceof JRObjectTemplate) {
			if (type == 23) {
				int[] wh = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable) obj, false);
				x = _x + ((JRObjectTemplate) obj).x.getUnit() + wh[0];
				y = _y + ((JRObjectTemplate) obj).y.getUnit() + wh[1];
				
			} else if (type == 19) {
				int[] wh = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) obj);
				x = _x + ((JRObjectTemplate) obj).x.getUnit() + wh[0];
				y = _y + ((JRObjectTemplate) obj).y.getUnit() + wh[1];
				// add separators of sections that are neither suppressed nor invisible
				int sep = 0;
				Vector sections = ((JetRptSectionObject)obj).getSections();
				int len = sections.size();
				for(int i=0;i<len;i++) {
					JetRptSection section = (JetRptSection) sections.get(i);
					if((!section.invisible.booleanValue()) && (!section.suppressed.booleanValue())) {
						sep += SectionObjectInfo.separatorWidth;
					}
					
				}
				if(((JetRptSectionObject)obj).horizontal.booleanValue())
					x += sep;
				else
					y += sep;
			} else {
				
				x = _x + ((JRObjectTemplate) obj).x.getUnit() + ((JRObjectTemplate) obj).width.getUnit();
				y = _y + ((JRObjectTemplate) obj).y.getUnit() + ((JRObjectTemplate) obj).height.getUnit();
			}
		}
		xy[0] = x;
		xy[1] = y;
		return xy;
	}
	
	/**
	 * Only JRObjectTemplate parents are resized; pw and ph are the requested size minus the
	 * current one, so shrinking yields negative deltas.
	 */
	protected void increaseParent(Object visitor, JetContainable objp, int _pw, int _ph, boolean eventFlag) {
		if (objp instanceof JRObjectTemplate) {
			
			int pw = 0;
			int ph = 0;
			if (objp instanceof JetRptReportBody) {
				JetRptPagePanel panel = getPage((JetRptObject) objp);
				// Without a page the deltas stay 0; eventFlag is a local copy, so clearing it
				// affects only this call's resetContainerSize.
				if (panel == null) {
					eventFlag = false; // no page: do not fire resizing of the report body
				} else {
					pw = _pw - getPageWidth(panel);
					ph = _ph - getPageHeight(panel);
				}
			} else {
				int[] size = getContainerWidthHeightValue(objp);
				// A horizontal container swaps the requested values: with size {100, 50}, _pw 120
				// and _ph 60 it gives pw = 60 - 100 = -40 and ph = 120 - 50 = 70, where a vertical
				// one gives 20 and 10.
				if (checkHorizontal((JetRptObject) objp)) {
					pw = _ph - size[0];
					ph = _pw - size[1];
				} else {
					pw = _pw - size[0];
					ph = _ph - size[1];	
				}
			}
			resetContainerSize(visitor, objp, pw, ph, eventFlag);
		}
	}
}
