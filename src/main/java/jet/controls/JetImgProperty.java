package jet.controls;

/** A property naming an image (a file name or a resource path). */
public class JetImgProperty extends JetString {
	public JetImgProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public JetImgProperty(JetObject parent, String name, String value) {
		super(parent, name, value);
	}
}
