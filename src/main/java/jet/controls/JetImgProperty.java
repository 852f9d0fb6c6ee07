package jet.controls;

import java.awt.Image;

/**
 * A property naming an image (a file name or a resource path). An image made in memory is kept
 * with the name it is given.
 */
public class JetImgProperty extends JetString {
	public JetImgProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public JetImgProperty(JetObject parent, String name, String value) {
		super(parent, name, value);
	}

	private Image image;

	/** Names the property's image and keeps the image itself. */
	public void setImage(String name, Image image) {
		set(name);
		this.image = image;
	}

	/** The image kept with the name, or null when the name refers to a file or resource. */
	public Image getImage() {
		return image;
	}

	public void set(String name) {
		super.set(name);
		image = null;
	}
}
