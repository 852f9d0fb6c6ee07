package jet.thinviewer;

import java.awt.Image;

import jet.datastream.DSGMap;

/**
 * Draws a geographic map result for the viewers and exporters, as {@link JReportMap} draws a map:
 * the result carries no map tiles, so the image is its area in its background colour, framed.
 */
public class JReportGoogleMap {
	/** The map's image at 72 pixels an inch; null when the map has no area. */
	public Image getMapImage(DSGMap map) {
		return JReportMap.draw(map);
	}
}
