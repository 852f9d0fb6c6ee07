package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;
import jet.datastream.DSMap;
import jet.datastream.JRVisiableResult;

/**
 * Draws a map result for the viewers and exporters. A map result carries its area and
 * background but no map data, so the image is the map's area in its background colour, framed.
 */
public class JReportMap {
	/** The map's image at 72 pixels an inch; null when the map has no area. */
	public Image getMapImage(DSMap map) {
		return draw(map);
	}

	static Image draw(JRVisiableResult map) {
		int w = (int) (Unit.convertUnitToInch(map.getWidth()) * 72);
		int h = (int) (Unit.convertUnitToInch(map.getHeight()) * 72);
		if (w <= 0 || h <= 0) {
			return null;
		}
		Object bg = map.getPropertyByName("Background") == null ? null : map.getPropertyByName("Background").getObject();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg instanceof Color ? (Color) bg : Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return img;
	}
}
