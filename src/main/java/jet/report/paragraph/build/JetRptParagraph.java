package jet.report.paragraph.build;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * A paragraph of rich text: its elements are its children.
 */
public class JetRptParagraph extends JRObjectTemplate {
	public JetFont fontFace;

	public JetRptParagraph() {
		fontFace = new JetFont(this, "FontFace", "TimesRoman");
	}
}
