package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Font;

/**
 * A text written as it is given, with its own font, alignment (0 left, 1 centre, 2 right),
 * underline and colours: the title of a parameter form.
 */
public class ReadyTextCell {
	final String text;
	final Font font;
	final int halignment;
	final boolean underline;
	final Color background;
	final Color foreground;

	public ReadyTextCell(String text, Font font, int halignment, boolean underline, Color background,
			Color foreground) {
		this.text = text;
		this.font = font;
		this.halignment = halignment;
		this.underline = underline;
		this.background = background;
		this.foreground = foreground;
	}
}
