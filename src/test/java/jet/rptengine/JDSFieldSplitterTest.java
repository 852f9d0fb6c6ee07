/*
 * Tests how JDSFieldSplitter cuts a laid-out text field to page heights. Each piece holds the
 * whole lines that fit and keeps the template index and the stored database value. A
 * middle-aligned single line cut above its position shows up in the next piece. Page and line
 * heights come from Dialog font metrics at the template's size, so the test's heights agree with
 * the template's font.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import java.awt.FontMetrics;
import java.sql.Types;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;

import org.junit.Test;

public class JDSFieldSplitterTest
{
	/** A plain 12-point field template of the type, its vertical alignment left to the caller. */
	private static JRObjectTemplate template(int objectType)
	{
		JRObjectTemplate template = new JRObjectTemplate();
		template.setObjectType(objectType);
		new JetBoolean(template, "Bold", false);
		new JetBoolean(template, "Italic", false);
		new JetBoolean(template, "Shadow", false);
		// 960 is the same unit size the tests convert to pixels for their font lookups.
		new JetUnitNumber(template, "FontSize", 960);
		new JetString(template, "FontFace", "Dialog");
		new JetUnitNumber(template, "BorderWidth", 0);
		// The border lines and the horizontal alignment are created with no value set.
		for (String p : new String[] { "TopLine", "BottomLine", "LeftLine", "RightLine", "HorizontalAlignment" })
			new JetEnumeration(template, p);
		return template;
	}

	/** Job 2: a database field of five lines split over three pages, two lines a page. */
	@Test
	public void fieldSplitAcrossPages()
	{
		JRObjectTemplate template = template(258);
		template.setTemplateIndex(4);
		new JetEnumeration(template, "VerticalAlignment");

		DSDBField source = new DSDBField();
		source.setTemplate(template);
		source.setText("one\ntwo\nthree\nfour\nfive");
		// Each pair is a start offset and a length in the text; for example, {8, 5} is "three",
		// starting after "one\ntwo\n".
		source.setLineBreakPos(new int[][] { { 0, 3 }, { 4, 3 }, { 8, 5 }, { 14, 4 }, { 19, 4 } });
		source.setBounds(0, 0, 5760, 5760);
		DbInteger v = new DbInteger(new DbColDesc("N", Types.INTEGER, 0, 0, 2));
		v.set(42);
		source.setValue(v);
		// The value stored here is the one every piece must carry, as the loop checks.
		source.setCanBeSaveDbValue(true);

		FontMetrics fm = ((JFont)FontSets.getFont("Dialog", 0, Unit.convertUnitToPixel(960))).getFontMetrics();
		// A page of two and a half line heights fits two whole lines, so the five lines split 2,
		// 2, 1.
		int page = Unit.convertPixelToUnit(fm.getHeight() * 2.5);
		JDSFieldSplitter splitter = JDSFieldSplitter.create(source);
		int[][] expected = { { 0, 1 }, { 2, 3 }, { 4, 4 } };
		for (int i = 0; i < 3; i++) {
			DSField piece = splitter.split(i * page, page, false);
			assertTrue(piece instanceof JDSDBField);
			assertEquals(expected[i][0], piece.getStartLine());
			assertEquals(expected[i][1], piece.getEndLine());
			assertEquals(4, piece.getTemplateIndex());
			assertSame(v, piece.getValue());
			assertTrue(piece.getHeight() > 0 && piece.getHeight() <= page);
		}
	}

	/** A one-line field, middle aligned, whose first piece is too low for its line: the next piece shows it. */
	@Test
	public void aOneLineFieldCutAboveItsLineShowsItInTheNextPiece()
	{
		JRObjectTemplate template = template(257);
		new JetEnumeration(template, "VerticalAlignment").set(1);   // middle

		DSField source = new DSField();
		source.setTemplate(template);
		source.setText("one");
		source.setLineBreakPos(new int[][] { { 0, 3 } });
		source.setBounds(0, 0, 5760, 2880);

		FontMetrics fm = ((JFont)FontSets.getFont("Dialog", 0, Unit.convertUnitToPixel(960))).getFontMetrics();
		// The first cut is one line high and stops above the middle-aligned line in a field 2880
		// high, so it shows a length of 0, and the rest of the height shows all three characters.
		int line = Unit.convertPixelToUnit(fm.getHeight());
		JDSFieldSplitter splitter = JDSFieldSplitter.create(source);
		assertEquals(0, splitter.split(0, line, false).getLineBreakPos()[0][1]);       // nothing shown above the line
		assertEquals(3, splitter.split(line, 2880 - line, false).getLineBreakPos()[0][1]);
	}
}
