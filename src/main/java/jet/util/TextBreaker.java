package jet.util;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

import com.mirevo.awt.JFont;

/**
 * Measures text for the layout.
 */
public class TextBreaker
{
	/** The toolkit whose font metrics the layout measures with. */
	public static Toolkit getDefaultToolkit()
	{
		return Toolkit.getDefaultToolkit();
	}

	/**
	 * The width of s in f, in pixels: whole-pixel character advances, or with highPrecision the
	 * exact (fractional) width rounded up.
	 */
	public static int charsWidth(String s, Font f, boolean highPrecision)
	{
		if (highPrecision)
			return (int)Math.ceil(f.getStringBounds(s, new FontRenderContext(null, true, true)).getWidth());
		if (f instanceof JFont)
			return ((JFont)f).getFontMetrics().stringWidth(s);
		return getDefaultToolkit().getFontMetrics(f).stringWidth(s);
	}

	/**
	 * The width of s in f, f being sized in pixels of a device of the given resolution: the exact
	 * width in those pixels, rounded up.
	 */
	public static int charsWidth(String s, Font f, int resolution)
	{
		return charsWidth(s, f, true);
	}
}
