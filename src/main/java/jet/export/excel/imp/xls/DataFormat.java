/*
 * Supplies the 50 built-in number format strings, where a string's position in the list is its
 * format number. The list is built by the first call to any method, and every method synchronizes
 * on the class, so it is built once. getFormat(String) maps text to number and getFormat(short)
 * maps number to text.
 */
package jet.export.excel.imp.xls;

import java.util.ArrayList;
import java.util.List;

class DataFormat
{
  /**
   * Null until the first call; after that the same list is shared by every caller.
   */
  private static ArrayList formats;

  private static synchronized void initFormats()
  {
    // Positions matter: add(i, ...) in rising order puts each string at index i, and every lookup
    // relies on this numbering.
    formats = new ArrayList();
    formats.add(0, "General");
    formats.add(1, "0");
    formats.add(2, "0.00");
    formats.add(3, "#,##0");
    formats.add(4, "#,##0.00");
    formats.add(5, "($#,##0_);($#,##0)");
    formats.add(6, "($#,##0_);[Red]($#,##0)");
    formats.add(7, "($#,##0.00);($#,##0.00)");
    formats.add(8, "($#,##0.00_);[Red]($#,##0.00)");
    formats.add(9, "0%");
    formats.add(10, "0.00%");
    formats.add(11, "0.00E+00");
    formats.add(12, "# ?/?");
    formats.add(13, "# ??/??");
    formats.add(14, "m/d/yy");
    formats.add(15, "d-mmm-yy");
    formats.add(16, "d-mmm");
    formats.add(17, "mmm-yy");
    formats.add(18, "h:mm AM/PM");
    formats.add(19, "h:mm:ss AM/PM");
    formats.add(20, "h:mm");
    formats.add(21, "h:mm:ss");
    formats.add(22, "m/d/yy h:mm");
    // Entries 23 to 36 hold their own index written in hexadecimal, so looking up such a text
    // returns that index.
    formats.add(23, "0x17");
    formats.add(24, "0x18");
    formats.add(25, "0x19");
    formats.add(26, "0x1a");
    formats.add(27, "0x1b");
    formats.add(28, "0x1c");
    formats.add(29, "0x1d");
    formats.add(30, "0x1e");
    formats.add(31, "0x1f");
    formats.add(32, "0x20");
    formats.add(33, "0x21");
    formats.add(34, "0x22");
    formats.add(35, "0x23");
    formats.add(36, "0x24");
    formats.add(37, "(#,##0_);(#,##0)");
    formats.add(38, "(#,##0_);[Red](#,##0)");
    formats.add(39, "(#,##0.00_);(#,##0.00)");
    formats.add(40, "(#,##0.00_);[Red](#,##0.00)");
    formats.add(41, "_(*#,##0_);_(*(#,##0);_(* \"-\"_);_(@_)");
    formats.add(42, "_($*#,##0_);_($*(#,##0);_($* \"-\"_);_(@_)");
    formats.add(43, "_(*#,##0.00_);_(*(#,##0.00);_(*\"-\"??_);_(@_)");
    formats.add(44, "_($*#,##0.00_);_($*(#,##0.00);_($*\"-\"??_);_(@_)");
    formats.add(45, "mm:ss");
    formats.add(46, "[h]:mm:ss");
    formats.add(47, "mm:ss.0");
    formats.add(48, "##0.0E+0");
    formats.add(49, "@");
  }

  /**
   * Returns the shared list itself, so a caller that changes it changes what every later lookup
   * sees.
   */
  public static synchronized List getFormats()
  {
    if (formats == null)
    {
      initFormats();
    }
    return formats;
  }

  /**
   * Uses exact, case-sensitive matching over indices 0 to 49. Returns -1 when nothing matches.
   */
  public static synchronized short getFormat(String s)
  {
    if (formats == null)
    {
      initFormats();
    }
    short s1 = -1;
    short i = 0;

    // The scan stops at the first equal entry. For example, "0.00" returns 2 and "0.000" returns
    // -1.
    while (i < 50)
    {
      String s3 = (String) formats.get(i);
      if (s3 == null ||
          !s3.equals(s))
      {
        i++;
      }
      else
      {
        s1 = i;
        break;
      }
    }

    return s1;
  }

  /**
   * Index 9 gives "0%"; an index outside 0 to 49 makes ArrayList.get throw
   * IndexOutOfBoundsException.
   */
  public static synchronized String getFormat(short i)
  {
    if (formats == null)
    {
      initFormats();
    }
    return (String) formats.get(i);
  }

  /**
   * Returns 50 once the list is built, unless a caller has changed the list from getFormats.
   */
  public static synchronized int getNumberOfBuiltinFormats()
  {
    if (formats == null)
    {
      initFormats();
    }
    return formats.size();
  }
}
