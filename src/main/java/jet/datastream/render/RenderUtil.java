package jet.datastream.render;

/**
 * Helpers for showing result values.
 */
public class RenderUtil
{
	/**
	 * The combined alignment code of a horizontal and a vertical alignment: rows top (1, 2, 3),
	 * middle (4, 5, 6) and bottom (7, 8, 9) for horizontal 0, 1 and 2, and 10, 11 and 12 for the
	 * fourth horizontal alignment (justified) at the top, middle and bottom.
	 * @param horizontal the horizontal alignment, 0 to 3
	 * @param vertical the vertical alignment, 0 (top) to 2 (bottom)
	 */
	public static int parseAlignment(int horizontal, int vertical)
	{
		if (horizontal == 3)
			return 10 + vertical;
		return vertical * 3 + horizontal + 1;
	}
}
