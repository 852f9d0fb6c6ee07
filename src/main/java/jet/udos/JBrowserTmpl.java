package jet.udos;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * The template of an embedded web browser object.
 */
public class JBrowserTmpl extends JRObjectTemplate {
	public JetFont fontFace;

	public JBrowserTmpl() {
		fontFace = new JetFont(this, "fontFace", "Default");
	}
}
