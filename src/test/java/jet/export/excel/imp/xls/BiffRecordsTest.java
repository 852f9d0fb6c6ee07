/*
 * Writes single BIFF records (font, blank, dimensions, extended SST index, border format) into a
 * RandomAccessStream and compares the bytes with expected arrays. Also checks built-in number
 * format lookups and the parsing of chart references into tokens. The last test shows how borders,
 * patterns and chart fonts take palette indexes from a shared GlobalWorksheet.
 */
package jet.export.excel.imp.xls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

import jet.export.excel.imp.xls.chart.LineFormat;
import util.RandomAccessStream;

/** The BIFF records write their bytes as the format defines. */
public class BiffRecordsTest {

	/**
	 * output returns the byte count it wrote, and the helper requires that count to equal the
	 * bytes closed from the stream, so each record's reported size is checked as well.
	 */
	private static byte[] bytes(Biff record) throws Exception {
		RandomAccessStream s = new RandomAccessStream();
		int n = record.output(s);
		byte[] b = s.close();
		assertEquals("returned size", b.length, n);
		return b;
	}

	/**
	 * Casting each value to byte lets the expected arrays be written with values up to 255, such
	 * as 0xBC.
	 */
	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void fontRecordOfAWorksheetFont() throws Exception {
		GlobalWorksheet gws = new GlobalWorksheet();
		BFont font = new BFont(gws);
		font.setIsBold(true);
		font.setIsItalic(true);
		font.setFontColor(Color.RED);
		// The length ends with ten bytes for the five two-byte characters of the default name
		// Arial, which appear at the end of the expected array.
		assertEquals(4 + 14 + 2 + 2 * 5, font.getLength());
		byte[] out = bytes(font);
		assertArrayEquals(b(49, 0, 26, 0, 200, 0, 2, 0, 10, 0, 0xBC, 2, 0, 0, 0, 0, 0, 0, 5, 1,
				'A', 0, 'r', 0, 'i', 0, 'a', 0, 'l', 0), out);
	}

	@Test
	public void fontCharsetFollowsItsName() throws Exception {
		BFont font = new BFont();
		font.setFontName("SimSun");
		font.getLength();
		byte[] out = bytes(font);
		assertEquals(134, out[16] & 0xff);
		// A font made with the copy constructor compares equal to its source.
		assertTrue(new BFont(font).sameAs(font, false));
	}

	@Test
	public void blankAndDimensions() throws Exception {
		assertArrayEquals(b(1, 2, 6, 0, 2, 0, 3, 0, 15, 0), bytes(new Blank(2, 3, (short) 15)));
		// an unset XF index is written as 0
		assertArrayEquals(b(1, 2, 6, 0, 0, 0, 0, 0, 0, 0), bytes(new Blank()));
		// last row and column are written one past the end
		assertArrayEquals(b(0, 2, 14, 0, 0, 0, 0, 0, 10, 0, 0, 0, 1, 0, 5, 0, 0, 0),
				bytes(new Dimensions(0, 9, (short) 1, (short) 4)));
		// a record reads its body back in the order it writes it
		RandomAccessStream body = new RandomAccessStream();
		body.writeByteArray(b(0, 1, 2, 0, 15, 0));
		Blank blank = new Blank();
		// input reads a body without the record header, low byte first, so the bytes 0 and 1 give
		// row 256.
		blank.input(body);
		assertEquals(256, blank.getRow());
		assertEquals(2, blank.getCol());
		assertEquals(15, blank.getXfIndex());
	}

	@Test
	public void extsstPadsToItsFixedLength() throws Exception {
		Extsst ext = new Extsst((short) 8);
		ext.infos.add(new Isstinf(0x1234, 12));
		ext.infos.add(new Isstinf(0x2000, 300));
		byte[] out = bytes(ext);
		assertEquals(ext.getLength(), out.length);
		assertArrayEquals(b(255, 0, 0xfa, 3, 8, 0, 0x34, 0x12, 0, 0, 12, 0, 0, 0, 0, 0x20, 0, 0, 0x2c, 1, 0, 0),
				Arrays.copyOf(out, 22));
	}

	@Test
	public void builtinFormatsIncludeText() {
		assertEquals(49, DataFormat.getFormat("@"));
		assertEquals(4, DataFormat.getFormat("#,##0.00"));
		// A format that is not built in gives -1, and the short overload works the other way, from
		// an index to its format string.
		assertEquals(-1, DataFormat.getFormat("0.000"));
		assertEquals("m/d/yy", DataFormat.getFormat((short) 14));
	}

	@Test
	public void chartReferenceToTokens() throws Exception {
		ChartRefParse p = new ChartRefParse();
		byte[] area = b(0x3b, 0, 0, 0, 0, 4, 0, 0, 0, 1, 0);
		assertArrayEquals(area, p.parse("Sheet1!$A$1:$B$5"));
		// the same text parses the same way again
		assertArrayEquals(area, p.parse("Sheet1!$A$1:$B$5"));
		assertArrayEquals(b(0x3a, 0, 0, 9, 0, 27, 0), p.parse("$AB$10"));
		byte[] list = p.parse("Sheet1!$A$1:$B$5,Sheet1!$C$2:$C$3");
		// A comma list of two areas yields a longer token stream; only its first five and last two
		// bytes are compared.
		assertArrayEquals(b(0x29, 23, 0, 0x3b, 0), Arrays.copyOf(list, 5));
		assertArrayEquals(b(0x10, 0x15), Arrays.copyOfRange(list, list.length - 2, list.length));
	}

	@Test
	public void bordersAndPatternsResolveThePalette() throws Exception {
		GlobalWorksheet gws = new GlobalWorksheet();
		Color custom = new Color(0x12, 0x34, 0x56);
		BorderInfo border = new BorderInfo((byte) 6, gws);
		border.setColor(custom);
		border.setWidth(1.5);
		byte[] line = bytes(border.getFormat());
		assertArrayEquals(b(0x07, 0x10, 12, 0, 0x12, 0x34, 0x56, 0, 1, 0, 1, 0, 0, 0, 63, 0), line);
		// no color: an automatic line
		byte[] auto = bytes(new BorderInfo((byte) 1, gws).getFormat());
		assertArrayEquals(b(0xff, 0xff, 0xff, 0xff, 5, 0, 0xff, 0xff, 1, 0, 77, 0), Arrays.copyOfRange(auto, 4, 16));

		CellPatternImp solid = new CellPatternImp();
		solid.setPattern(gws, (short) 1, Color.WHITE, Color.BLUE);
		assertEquals(1, solid.getPattern());
		assertEquals(12, solid.getFgColorIndex());
		assertEquals(9, solid.getBgColorIndex());
		solid.setCanBeReuse(true);
		// Once the pattern is marked reusable, it reports -1 for its foreground index.
		assertEquals(-1, solid.getFgColorIndex());

		ChartFont font = new ChartFont(gws);
		font.setFontColor(custom);
		font.readyWrite();
		// The packed colour holds red in the lowest byte: red 0x12, green 0x34 and blue 0x56 give
		// 0x563412.
		assertEquals(0x563412, font.getColor());
		assertEquals(63, font.colorIndex);
	}
}
