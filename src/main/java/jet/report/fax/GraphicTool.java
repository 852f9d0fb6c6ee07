package jet.report.fax;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Text drawing for the fax cover.
 */
class GraphicTool {
	/**
	 * Draws text from (x, y) on, breaking lines at its line breaks and between words so no line
	 * passes maxX; each line sits one font height below the one before.
	 */
	void renderString(Graphics g, String text, int x, int y, int maxX) {
		FontMetrics fm = g.getFontMetrics();
		int lineY = y;
		StringTokenizer paragraphs = new StringTokenizer(text, "\n", true);
		while (paragraphs.hasMoreTokens()) {
			String para = paragraphs.nextToken();
			if (para.equals("\n")) {
				lineY += fm.getHeight();
				continue;
			}
			StringBuffer line = new StringBuffer();
			StringTokenizer words = new StringTokenizer(para, " ");
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				String longer = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && x + fm.stringWidth(longer) > maxX) {
					g.drawString(line.toString(), x, lineY);
					lineY += fm.getHeight();
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(longer);
				}
			}
			if (line.length() > 0)
				g.drawString(line.toString(), x, lineY);
		}
	}
}
