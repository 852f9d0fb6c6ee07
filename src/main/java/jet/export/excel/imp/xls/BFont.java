/*
 * Holds one font description (height, style bits, color index, weight, escapement, underline,
 * family, charset and name) and writes it as a record of 14 fixed bytes followed by the name.
 * setFontName derives the charset from a static table of face names, so name and charset always
 * change together. Color setters turn a Color into an index through the GlobalWorksheet given at
 * construction. sameAs compares every field so that equal fonts can be found. output returns the
 * length last stored by getLength, plus 4.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.excel.api.ExcelFont;

import util.RandomAccessStream;

class BFont extends Biff implements ExcelFont {
	protected GlobalWorksheet gws;

	public final int opcode() {
		return 49;
	}

	/**
	 * Only a font built here can resolve colors; the other constructors leave gws null, so
	 * setFontColor needs this one.
	 */
	public BFont(GlobalWorksheet gws) {
		this();
		this.gws = gws;
	}

	/**
	 * Defaults are height 200, no attribute bits, color index 32767 and weight 400, the value
	 * setIsBold(false) writes. There is no escapement or underline, and the charset comes from the
	 * name lookup.
	 */
	public BFont() {
		this((short)200, (short)0, (short)32767, (short)400, (short)0, (byte)0,
				(byte)0, (short)0, "Arial");
	}

	/**
	 * Copies each field through the private constructor, but the charset argument is ignored there
	 * and worked out again from the name. gws is not copied.
	 */
	BFont(BFont bfont) {
		this(bfont.fontHeight, bfont.attributes, bfont.colorIndex,
				bfont.weight, bfont.escapement, bfont.underline, bfont.family,
				bfont.charset, bfont.fontName.toString());
	}

	/**
	 * The chaSet parameter is unused; setFontName sets charset from s.
	 */
	private BFont(short f, short w, short colorIndex, short weight, short f3,
			byte a, byte a1, short chaSet, String s) {
		fontHeight = f;
		attributes = w;
		this.colorIndex = colorIndex;
		this.weight = weight;
		escapement = f3;
		underline = a;
		family = a1;
		setFontName(s);
	}
	/**
	 * After the header it writes five shorts (height, attributes, color index, weight,
	 * escapement), two bytes (underline, family) and the charset short, 14 bytes in all, then the
	 * name. The result is the length stored by getLength plus 4 for the header.
	 */
	public int output(RandomAccessStream recordStream)
		  throws IOException
		{
		  super.output(recordStream);

		  writeShort(recordStream, fontHeight);
		  writeShort(recordStream, attributes);
		  writeShort(recordStream, colorIndex);
		  writeShort(recordStream, weight);
		  writeShort(recordStream, escapement);
		  recordStream.writeByte(underline);
		  recordStream.writeByte(family);
		  writeShort(recordStream, charset);

		  // Sets the name's high-byte flag again before writing, so the bytes match what getLength
		  // measured.
		  fontName.setHighByte(true);
		  fontName.output(recordStream, this);

		  return length + 4;
		}
	/**
	 * Reading is not implemented; a call leaves every field unchanged.
	 */
	public void input(RandomAccessStream recordStream)
			  throws IOException
			  {
	}

	/**
	 * Stores 14 fixed bytes plus the name's encoded length in length and returns that plus 4. For
	 * example, a name whose BUnicode length is 5 gives length 19 and a result of 23.
	 */
	public int getLength()
	{
	  fontName.setHighByte(true);

	  length = (14 + fontName.getLength());

	  return(length + 4);
	}

	public void setFontHeight(short s)
	  {
	    fontHeight = s;
	  }

	/**
	 * Each style flag is one bit of attributes: 2 is italic, 8 strikeout, 16 outline and 32
	 * shadow, the same values as the ITALIC to SHADOW constants.
	 */
	public boolean getItalic()
	{
	  return((attributes & 2) == 2);
	}

	public boolean getStrickout()
	{
	  return((attributes & 8) == 8);
	}

	public boolean getOutline()
	{
	  return((attributes & 16) == 16);
	}

	public boolean getShadow()
	{
	  return((attributes & 32) == 32);
	}
	 /**
	  * Expects one of SS_NONE, SS_SUPER or SS_SUB and stores it as the escapement field.
	  */
	 public void setSuperSubScript(short s)
	  {
	    escapement = s;
	  }

	public static final short SS_NONE = 0;

	public static final short SS_SUPER = 1;

	public static final short SS_SUB = 2;

	 private short fontHeight;

	 private short attributes;

	 private short weight;

	 private short escapement;

	 private byte underline;

	 private byte family;

	 private short charset;

	 protected short colorIndex;

	 BUnicode fontName;

	public static final int ITALIC = 2;

	public static final int STRIKEOUT = 8;

	public static final int OUTLINE = 16;

	public static final int SHADOW = 32;

	/**
	 * Maps exact, case-sensitive face names to charset codes for getCharset.
	 */
	private static Hashtable charsets = new Hashtable();

	public void setUnderline(byte a) {
		underline = a;
	}

	  static
	  {
	    charsets.put("Arial", new Short((short) 0));
	    charsets.put("SimHei", new Short((short) 134));
	    charsets.put("STXingkai", new Short((short) 134));
	    charsets.put("STSong", new Short((short) 134));
	    charsets.put("STXihei", new Short((short) 134));

	    charsets.put("NSimSun", new Short((short) 134));
	    charsets.put("SimSun", new Short((short) 134));
	    charsets.put("DFPMingLight-B5", new Short((short) 134));
	    charsets.put("Arial Unicode MS", new Short((short) 134));

	    charsets.put("Simplified Arabic", new Short((short) 178));
	    charsets.put("Traditional Arabic", new Short((short) 178));
	    charsets.put("Arial (Arabic)", new Short((short) 178));
	    charsets.put("Simplified Arabic", new Short((short) 178));

	    charsets.put("Batang", new Short((short) 129));
	    charsets.put("MS UI Gothic", new Short((short) 128));
	    charsets.put("MS PMincho", new Short((short) 128));
	    charsets.put("MS PGothic", new Short((short) 128));
	    charsets.put("MS Mincho", new Short((short) 128));
	    charsets.put("MS Gothic", new Short((short) 128));


		charsets.put("Wingdings 3", new Short((short) 2));
		charsets.put("Wingdings 2", new Short((short) 2));
		charsets.put("Wingdings", new Short((short) 2));
		charsets.put("Webdings", new Short((short) 2));
		charsets.put("Symbol", new Short((short) 2));
		charsets.put("MT Extra", new Short((short) 2));
		charsets.put("MS Reference Specialty", new Short((short) 2));
		charsets.put("MS Outlook", new Short((short) 2));
		charsets.put("Marlett", new Short((short) 2));
		charsets.put("Kingsoft Phonetic", new Short((short) 2));
		charsets.put("Bookshelf Symbol 7", new Short((short) 2));

	    charsets.put("PMingLiU", new Short((short) 136));
	    charsets.put("MingLiU", new Short((short) 136));

	  }

	/**
	 * A name not in the table gives 0, the same code as the default face. A null name makes
	 * Hashtable.get throw NullPointerException.
	 */
	private static short getCharset(String s)
	  {
	    Short s2 = (Short) charsets.get(s);
	    if (s2 != null)
	    {
	      return s2.shortValue();
	    }
	    return 0;
	  }

	/**
	 * Replaces the name and recomputes charset from it; this is the only place charset is
	 * assigned.
	 */
	public void setFontName(String s)
	  {
	    charset = getCharset(s);

	    fontName = new BUnicode(s, true);
	    fontName.setHighByte(true);
	  }
	/**
	 * Precondition: gws must be set, which only the GlobalWorksheet constructor does.
	 */
	public void setFontColor(Color c)
	  {
	    colorIndex = gws.getColorIndex(c);
	  }

	/**
	 * Bold is weight 700 and regular is 400.
	 */
	public void setIsBold(boolean flag)
	  {
	    weight = flag ? (short) 700 : (short) 400;
	  }

	  public void setIsItalic(boolean flag)
	  {
	    // Sets or clears bit 2 and leaves the other bits alone. For example, attributes 10 (italic
	    // and strikeout) with flag false becomes 8.
	    attributes = (short) (flag ?
	                          attributes | 2 :
	                          attributes & ~2);
	  }

	  public void setIsStruckout(boolean flag)
	  {
	    attributes = (short) (flag ?
	                          attributes | 8 :
	                          attributes & ~8);
	  }
	  /**
	   * Always false here; ChartFont returns true, and sameAs checks this unless its flag is set.
	   */
	  boolean isChartFont()
	  {
	    return false;
	  }

	  public void setIsShadow(boolean flag)
	  {
	    attributes = (short) (flag ?
	                          attributes | 32 :
	                          attributes & ~32);
	  }

	  public short getHeight()
	  {
	    return fontHeight;
	  }

	  public void setIsOutline(boolean flag)
	  {
	    attributes = (short) (flag ?
	                          attributes | 16 :
	                          attributes & ~16);
	  }

	public static final byte U_NONE = 0;

	public static final byte U_SINGLE = 1;

	public static final byte U_DOUBLE = 2;

	public static final byte U_SINGLE_ACCOUNTING = 33;

	public static final byte U_DOUBLE_ACCOUNTING = 34;

	/**
	 * Joins the field values with no separators, then adds the name text.
	 */
	public String toString() {
		return ""
				+ fontHeight
				+ attributes
				+ colorIndex
				+ weight
				+ escapement
				+ underline
				+ family
				+ charset
				+ fontName.toString();
	}

	/**
	 * With flag true the chart-font check is skipped, so a plain font and a chart font with equal
	 * fields match. With flag false they never match. Names are compared by their text.
	 */
	boolean sameAs(BFont bfont, boolean flag) {
		if (!flag && isChartFont() != bfont.isChartFont())
			return false;
		if (fontHeight != bfont.fontHeight)
			return false;
		if (fontName.toString().equals(bfont.fontName.toString()) == false)
			return false;
		if (attributes != bfont.attributes)
			return false;
		if (colorIndex != bfont.colorIndex)
			return false;
		if (weight != bfont.weight)
			return false;
		if (escapement != bfont.escapement)
			return false;
		if (family != bfont.family)
			return false;
		if (underline != bfont.underline)
			return false;
		return charset != bfont.charset ? false : true;
	}

}
