package jet.report.fax;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.JRInterruptedException;

/**
 * Draws the pages of a report result as black-and-white images at the fax resolution of 72 dots
 * an inch, the page size taken from the page area as the cover does: each object's text at its
 * place, the outline of an object that has no text.
 */
class ExportToImage {
	private static final int DPI = 72;
	private final Communicator communicator;

	ExportToImage(Communicator communicator) {
		this.communicator = communicator;
	}

	/** The number of pages of the result. */
	int getPageNumber() {
		return communicator.getPageNum();
	}

	/**
	 * The image of a page, index counted from 0.
	 * @throws JRInterruptedException when the run has been asked to stop
	 */
	BufferedImage getImage(int index) {
		DSPage page;
		try {
			page = communicator.getPage(index + 1);
		} catch (JRStopEngineException e) {
			throw new JRInterruptedException("fax page " + (index + 1));
		}
		Rectangle area = page.getPageArea();
		if (area == null || area.isEmpty())
			area = page.getDataStream().getPageArea();
		BufferedImage image = new BufferedImage(Unit.convertUnitToPixel(area.width, DPI),
				Unit.convertUnitToPixel(area.height, DPI), BufferedImage.TYPE_BYTE_BINARY);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.black);
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		draw(g, page, 0, 0);
		g.dispose();
		return image;
	}

	private void draw(Graphics g, JRObjectResult obj, int dx, int dy) {
		if (!(obj instanceof JRVisiableResult))
			return;
		JRVisiableResult v = (JRVisiableResult) obj;
		// A page's own bounds are not an offset; its children are placed on the page.
		int x = obj instanceof DSPage ? dx : dx + v.getX();
		int y = obj instanceof DSPage ? dy : dy + v.getY();
		String text = obj instanceof DSField ? ((DSField) obj).getText()
				: v.getRender() == null ? null : v.getRender().getText();
		int px = Unit.convertUnitToPixel(x, DPI), py = Unit.convertUnitToPixel(y, DPI);
		if (text != null)
			g.drawString(text, px, py + g.getFontMetrics().getAscent());
		else if (!(obj instanceof DSContainer))
			g.drawRect(px, py, Unit.convertUnitToPixel(v.getWidth(), DPI), Unit.convertUnitToPixel(v.getHeight(), DPI));
		if (obj instanceof DSContainer) {
			Vector kids = ((DSContainer) obj).getChildren();
			for (int i = 0; i < kids.size(); i++)
				draw(g, (JRObjectResult) kids.elementAt(i), x, y);
		}
	}
}
