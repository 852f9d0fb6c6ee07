package jet.udos;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * The template of a rotating text object.
 */
public class JRotatorTemplate extends JRObjectTemplate {
	public JetFont fontFace;

	public JRotatorTemplate() {
		fontFace = new JetFont(this, "FontFace", "Dialog");
	}
}
