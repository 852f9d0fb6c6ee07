package jet.util;

import java.awt.Color;

/**
 * Small conversions shared by the report object infos.
 */
public class MiscTools {
	/**
	 * The string form of a colour that a colour property reads back ({@code JetColor.set(String)}):
	 * its RGB value as a decimal number.
	 */
	public static String mapColorToString(Color color) {
		return String.valueOf(color.getRGB() & 0xFFFFFF);
	}
}
