/*
 * Lays hand-built rich text out through JRObjectResultCreater and checks the results it yields.
 * Each test builds a paragraph of character runs, tab keywords, field or picture destinations, and
 * wraps it in one section of an auto-fitting text object. It then reads the children's text, x,
 * width and line numbers to check tab stops, word wrapping, justification, tab leaders, picture
 * sizes and a caller-given x.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

import guitools.toolkit.PDFUnit;

import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.reportset.JetRptReport;
import jet.textobj.ChrObj;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.SecObj;
import jet.util.CharBuf;

/** Lays rich text out into field results through JTextObjCreater. */
public class JTextObjCreaterTest {
	/** A text object of the given width (units), one inch high, growing to fit, with one paragraph. */
	private static JetRptTextObject textObject(int width, ParObj par) {
		JetRptTextObject to = new JetRptTextObject();
		to.width.setUnitValue(width);
		to.height.setUnitValue(1440);
		to.autoFit.set(true);
		SecObj sec = new SecObj();
		// The paragraph reaches the layout only through the section added to the head of the
		// object's rich-text property.
		to.rtfProp.get().getHead().add(sec);
		sec.add(par);
		return to;
	}

	private static JDSTextObj layOut(JetRptTextObject to) {
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		return (JDSTextObj)JRObjectResultCreater.createJRObjectResult(engine, to, null, new DSSection(), null);
	}

	@Test
	public void textTabAndFieldLieOnOneLineTheFieldAtTheTabStop() {
		ParObj par = new ParObj();
		par.add(ChrObj.newChrObj(null, new CharBuf("Total:")));
		par.add(new KwdObj(KwdObj.TAB));
		JetRptTextField amount = new JetRptTextField();
		amount.setObjectType(257);
		amount.text.set("1200");
		FieldDest dest = new FieldDest();
		// The destination points the paragraph at the amount template, which is also added to the
		// text object below; the third result is checked to carry this same template.
		dest.setField(amount, true);
		par.add(dest);
		JetRptTextObject to = textObject(5760 * 3, par);
		to.add(amount);

		Vector results = layOut(to).getChildren();
		assertEquals(3, results.size());
		DSField text = (DSField)results.elementAt(0);
		DSField field = (DSField)results.elementAt(2);
		assertEquals("Total:", text.getText());
		assertEquals(0, text.getX());
		assertEquals("1200", field.getText());
		assertSame(amount, field.getTemplate());
		// tabs stop every half inch (2880 units)
		assertEquals(0, field.getX() % 2880);
		assertTrue(field.getX() >= text.getX() + text.getWidth());
		assertEquals(0, field.getLineNum());
	}

	@Test
	public void aNarrowObjectBreaksBetweenWordsAndGrowsToFit() {
		ParObj par = new ParObj();
		par.add(ChrObj.newChrObj(null, new CharBuf("one two three four five six seven eight nine ten")));
		// 5760 / 2 gives 2880 units of width, far too narrow for the sentence, so it has to wrap.
		JDSTextObj result = layOut(textObject(5760 / 2, par));

		Vector results = result.getChildren();
		assertTrue(results.size() > 2);
		StringBuffer all = new StringBuffer();
		int lastLine = -1;
		for (int i = 0; i < results.size(); i++) {
			DSField f = (DSField)results.elementAt(i);
			// Line numbers rise by one per result, so each result here is one whole line.
			assertEquals(lastLine + 1, f.getLineNum());
			lastLine = f.getLineNum();
			// A result holds the text plus a start and length window; its toString must equal that
			// window, and the windows joined give back the sentence unchanged.
			String piece = f.getText().substring(f.getStartChar(), f.getStartChar() + f.getCharLength());
			all.append(piece);
			assertEquals(piece, f.toString());
		}
		assertEquals("one two three four five six seven eight nine ten", all.toString());
		// Auto-fit lets the object grow past the 1440 it was given.
		assertTrue(result.getHeight() > 1440);
	}

	@Test
	public void aJustifiedLineIsCutIntoItsWordsReachingTheRightEdge() {
		ParObj par = new ParObj();
		// Setting parfmt.qj to 1 makes the paragraph justified, which cuts each line into word
		// results; the space before a word stays at the front of its piece.
		par.setPropValue("parfmt.qj", "1", null);
		par.add(ChrObj.newChrObj(null, new CharBuf("aa bb cc dd ee ff gg hh ii jj kk ll mm")));
		Vector results = layOut(textObject(5760, par)).getChildren();

		Vector firstLine = new Vector();
		for (int i = 0; i < results.size(); i++)
			if (((DSField)results.elementAt(i)).getLineNum() == 0)
				firstLine.addElement(results.elementAt(i));
		assertTrue(firstLine.size() > 2);
		assertEquals("aa", firstLine.elementAt(0).toString());
		assertEquals(" bb", firstLine.elementAt(1).toString());
		DSField last = (DSField)firstLine.lastElement();
		// The last word of the first line must end within 150 units of the 5760 right edge.
		assertTrue(Math.abs(last.getX() + last.getWidth() - 5760) < 150);
	}

	@Test
	public void aTabFillsWithItsLeaderAndAPictureTakesItsOwnSize() {
		ParObj par = new ParObj();
		// A tab leader of dots; the tab result's template text is expected to be filled with it.
		par.setPropValue("parfmt.tl", ".", null);
		par.add(ChrObj.newChrObj(null, new CharBuf("A")));
		par.add(new KwdObj(KwdObj.TAB));
		ChrObj picture = ChrObj.newChrObj(null, null);
		picture.add(new PictDest(new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB), new Rectangle(0, 0, 48, 24)));
		par.add(picture);
		Vector results = layOut(textObject(5760 * 2, par)).getChildren();

		assertEquals(3, results.size());
		DSField tab = (DSField)results.elementAt(1);
		String leader = ((JetRptTextField)tab.getTemplate()).text.get();
		assertTrue(leader, leader.length() > 1);
		// Removing every dot leaves nothing, so the leader is made only of dots, more than one of
		// them.
		assertEquals("", leader.replace(".", ""));
		JDSPicture p = (JDSPicture)results.elementAt(2);
		assertEquals(tab.getX() + tab.getWidth(), p.getX());
		// The picture starts where the tab ends, and its width is its 48 pixels converted to units
		// at PDFUnit's resolution.
		assertEquals(PDFUnit.convertPixelToUnit(48, PDFUnit.getResolution()), p.getWidth());
	}

	@Test
	public void aTextObjectGivenAnXIsPlacedThere() {
		ParObj par = new ParObj();
		par.add(ChrObj.newChrObj(null, new CharBuf("Total:")));
		JetRptTextObject to = textObject(5760, par);
		to.x.setUnitValue(100);
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		// The trailing 2000 is the x the result is expected to take, instead of the 100 set on the
		// template.
		JDSTextObj result = (JDSTextObj)JRObjectResultCreater.createJRObjectResult(engine, to, null, new DSSection(), null, 2000);
		assertEquals(2000, result.getX());
		assertEquals("Total:", result.getChildren().elementAt(0).toString());
	}
}
