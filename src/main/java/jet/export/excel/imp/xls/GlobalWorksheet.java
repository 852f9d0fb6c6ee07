package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * Workbook-wide data shared by the sheets' records: the color palette. Palette indices run from 8
 * to 63 and start as the BIFF8 default palette; colors added by the exporters replace entries
 * from index 63 down to 16 (the eight basic colors 8 to 15 stay), and a color is looked up as its
 * exact entry or else the nearest one.
 */
public class GlobalWorksheet {
	/** RGB values (0xRRGGBB) of palette indices 8 to 63. */
	private final int[] palette = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
		0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
		0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
		0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333 };

	/** Next palette index an added color takes; below 16 the palette is full. */
	private int nextCustom = 63;

	/** Adds a color to the palette unless it is there already or the palette is full. */
	public void addColor(Color c) {
		addRGB(c.getRGB() & 0xFFFFFF);
	}

	/** Adds a color given as {@link Tool#getColorRGB} gives it. */
	public void addColor(int biffRgb) {
		addRGB(toRGB(biffRgb));
	}

	/** The palette index of the color, or of the nearest palette color. */
	public short getColorIndex(Color c) {
		return indexOf(c.getRGB() & 0xFFFFFF);
	}

	/** The palette index of a color given as {@link Tool#getColorRGB} gives it. */
	public int getColorIndex(int biffRgb) {
		return indexOf(toRGB(biffRgb));
	}

	private static int toRGB(int biffRgb) {
		return (biffRgb & 0xFF) << 16 | (biffRgb & 0xFF00) | (biffRgb >> 16 & 0xFF);
	}

	private void addRGB(int rgb) {
		for (int i = 0; i < palette.length; i++) {
			if (palette[i] == rgb) {
				return;
			}
		}
		if (nextCustom >= 16) {
			palette[nextCustom - 8] = rgb;
			nextCustom--;
		}
	}

	private short indexOf(int rgb) {
		int best = 0;
		long bestDist = Long.MAX_VALUE;
		for (int i = 0; i < palette.length; i++) {
			int p = palette[i];
			long dr = (p >> 16 & 0xFF) - (rgb >> 16 & 0xFF);
			long dg = (p >> 8 & 0xFF) - (rgb >> 8 & 0xFF);
			long db = (p & 0xFF) - (rgb & 0xFF);
			long dist = dr * dr + dg * dg + db * db;
			if (dist < bestDist) {
				bestDist = dist;
				best = i;
			}
		}
		return (short) (best + 8);
	}
}
