/*
 * Stores a font name as plain text, handled exactly like any text property.
 */
package jet.controls;

/** A font-name property. */
public class JetFont extends JetString {
	public JetFont(JetObject parent, String name) {
		super(parent, name);
	}

	public JetFont(JetObject parent, String name, String value) {
		super(parent, name, value);
	}
}
