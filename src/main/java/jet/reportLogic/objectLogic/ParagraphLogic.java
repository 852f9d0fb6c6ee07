package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * Paragraphs: text that holds fields, each in a replace element of its own.
 */
public interface ParagraphLogic {
	/** A new, empty paragraph. */
	JetRptParagraph createParagraphObject();

	/** Puts the object into the paragraph at index, in a replace element of its own. */
	void insertReplaceElement(JetRptParagraph paragraph, int index, JRObjectTemplate object);

	/** Takes the replace element out of the paragraph; returns the object it held (or null). */
	JetObject deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement element);
}
