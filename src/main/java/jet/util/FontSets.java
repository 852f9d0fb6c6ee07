package jet.util;

import java.awt.Font;
import java.util.Hashtable;

import com.mirevo.awt.JFont;

/**
 * The fonts the layout uses, made once per name, style and size and shared after.
 */
public class FontSets
{
	private static final Hashtable fonts = new Hashtable();

	/**
	 * The font of the given face, style (Font.BOLD, Font.ITALIC) and pixel size; a font that
	 * measures itself (JFont), so no screen is needed.
	 */
	public static Font getFont(String name, int style, int size)
	{
		String key = name + '\u0000' + style + '\u0000' + size;
		synchronized (fonts) {
			Font f = (Font)fonts.get(key);
			if (f == null) {
				f = new JFont(name, style, size);
				fonts.put(key, f);
			}
			return f;
		}
	}
}
