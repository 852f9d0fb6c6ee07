package jet;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Resources of the client dialogs. Texts stay behind their keys: a dialog text is its key and a
 * message is its code with the arguments appended. Images are blank placeholders, one per name.
 */
public class JCliResource {
    private static final Hashtable images = new Hashtable();

    private JCliResource() {
    }

    /** The text of a dialog item: its key. */
    public static String getDlgText(String dlg, String key) {
        return key;
    }

    /** A message: its code, then each argument. */
    public static String getMessage(String code, Object... args) {
        return JResource.getMessage(code, args);
    }

    /** The image of the given name: a blank 16x16 placeholder, the same object for the same name. */
    public static synchronized Image getImage(String name) {
        Image img = (Image) images.get(name);
        if (img == null) {
            img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            images.put(name, img);
        }
        return img;
    }
}
