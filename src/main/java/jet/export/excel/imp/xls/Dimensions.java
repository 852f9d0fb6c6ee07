/*
 * Records the used range of a sheet as first and last row and column. They are kept inclusive in
 * memory but written with the last row and column plus one. Both constructors fix the body at 14
 * bytes: two ints and three shorts.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Dimensions extends Biff
{

  public Dimensions()
  {
    length = 14;
  }


  public Dimensions(int i, int j, short word0, short word1)
  {
    firstRow = i;
    lastRow = j;
    firstCol = word0;
    lastCol = word1;
    length = 14;
  }


  public final int opcode()
  {
    return 512;
  }


  public int output(RandomAccessStream out)
      throws IOException
  {
    super.output(out);

    writeInt(out, firstRow);
    // Converts inclusive to exclusive: rows 0 to 9 are written as 0 and 10, and input subtracts 1
    // again.
    writeInt(out, lastRow + 1);
    writeShort(out, (short)firstCol);
    writeShort(out, (short)(lastCol + 1));
    writeShort(out, (short)0);

    return length + 4;
  }


  public void input(RandomAccessStream in)
      throws IOException
  {
    firstRow = readInt(in);
    lastRow = readInt(in) - 1;
    firstCol = readShort(in);
    lastCol = readShort(in) - 1;

    // Reads and discards the trailing short that output writes as 0.
    readShort(in);
  }

  int firstRow;

  int lastRow;

  int firstCol;

  int lastCol;
}
