/*
 * Creates editable paragraphs and wraps each inserted object in a new editable replace element.
 * Additions go through the shared basic component logic; a deletion unhooks the element and hands
 * back the object it held.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * Edits paragraphs through the basic component logic.
 */
class ParagraphLogicImpl implements ParagraphLogic {

	public JetRptParagraph createParagraphObject() {
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		return paragraph;
	}

	public void insertReplaceElement(JetRptParagraph paragraph, int index, JRObjectTemplate object) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		JetRptParaReplaceElement element = new JetRptParaReplaceElement();
		element.setEditable();
		// The object is put into the element before the element is added to the paragraph at
		// index, so the element arrives already filled.
		logic.add(element, object);
		logic.add(paragraph, element, index);
	}

	public JetObject deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement element) {
		paragraph.remove(element);
		return (JetObject) element.getObject();
	}
}
