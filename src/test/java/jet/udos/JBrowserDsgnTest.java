/*
 * Tests JBrowserDsgn on a TPaintBoard, inside a panel at (30, 40) beside a Canvas. A bound
 * template supplies its bounds, and the test then checks z-order moves, board and component
 * mapping, hits on selection marks, and mark painting by selection status.
 */
package jet.udos;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.TPaintBoard;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.report.JRObjectTemplate;

import org.junit.Test;

public class JBrowserDsgnTest
{
	/** The designer's browser on a board: bounds from its template, z-order, marks and mapping. */
	@Test
	public void editedOnABoard()
	{
		TPaintBoard board = new TPaintBoard();
		Panel section = new Panel(null);
		section.setBounds(30, 40, 400, 300);
		board.add(section);
		JBrowserDsgn browser = new JBrowserDsgn();
		Canvas other = new Canvas();
		section.add(browser);
		// The browser is added first, so it holds index 0, the top of AWT's z-order, which is why
		// it starts in front.
		section.add(other);

		JRObjectTemplate template = new JRObjectTemplate();
		browser.setReportPeer(template);
		assertSame(template, browser.getReportPeer());
		template.x.set(10);
		template.y.set(20);
		template.width.set(100);
		template.height.set(50);
		// Only "X" is named as changed, yet all four bounds are read again from the template.
		browser.propertiesChanged(new PropertyAtomicDoAction(new Vector(java.util.Arrays.asList("X"))));
		assertEquals(new Rectangle(10, 20, 100, 50), browser.getBounds());

		assertTrue(browser.isFront());
		browser.toBack();
		assertTrue(browser.isBack());
		browser.forward();
		assertTrue(browser.isFront());

		// The browser sits at (10, 20) in a panel at (30, 40), so (5, 5) maps to (5+10+30,
		// 5+20+40) = (45, 65).
		assertEquals(new Point(45, 65), browser.mapToBoard(5, 5));
		assertEquals(new Point(5, 5), browser.mapToComp(45, 65));
		// Board bounds keep the size and shift the origin by the panel: (10+30, 20+40) = (40, 60).
		assertEquals(new Rectangle(40, 60, 100, 50), browser.mapBoundsToBoard());
		// The point (138, 108) lies near the browser's far corner on the board, which spans 40 to
		// 140 by 60 to 110; it hits mark 2 when every mark is allowed and nothing under mask 0x03.
		assertEquals(2, browser.inBlackBlock(138, 108, EPeerImpl.ALL_MARKS));
		assertEquals(-1, browser.inBlackBlock(138, 108, 0x03));

		BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 50);
		browser.paintMarks(g);
		// Without a selected status no marks are drawn, so the corner pixel stays white.
		assertEquals(Color.white.getRGB(), img.getRGB(0, 0));
		browser.setStatus(EPeerImpl.SELECTED);
		browser.paintMarks(g);
		assertEquals(Color.black.getRGB(), img.getRGB(0, 0));
		// Once selected, marks are drawn at both opposite corners.
		assertEquals(Color.black.getRGB(), img.getRGB(99, 49));
	}
}
