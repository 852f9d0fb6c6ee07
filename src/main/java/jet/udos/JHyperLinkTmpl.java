package jet.udos;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * The template of a hyperlink object.
 */
public class JHyperLinkTmpl extends JRObjectTemplate {
	public JetFont fontFace;

	public JHyperLinkTmpl() {
		fontFace = new JetFont(this, "fontFace", "Dialog");
	}
}
