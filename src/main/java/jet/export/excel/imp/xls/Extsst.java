/*
 * Writes stringsPerBucket followed by Isstinf entries of 8 bytes each, padded with zeros so the
 * entries fill 0x3f8 bytes. length is fixed at 0x3fa, the 2-byte count plus those 0x3f8 bytes,
 * whatever the number of entries.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

public class Extsst extends Biff
  {
    short stringsPerBucket;
    Vector infos;

    public Extsst(short s)
    {
      length = 0x3fa;
      infos = new Vector();
      stringsPerBucket = s;
    }

    public final int opcode()
    {
      return 255;
    }

    public int output(RandomAccessStream out)
        throws IOException
    {
      super.output(out);

      writeShort(out, stringsPerBucket);
      if (this.infos != null) {
        // Fewer than 127 entries are padded; for example, 10 entries take 80 bytes and 936 zeros
        // follow. With 127 or more entries no padding is written.
        if (this.infos.size() * 8 < 0x3f8) {
          for (int i = 0; i < this.infos.size(); ++i) {
            ((Isstinf) this.infos.elementAt(i)).output(out, this);
          }
          out.writeByteArray(new byte[0x3f8 - this.infos.size() * 8]);
        } else {
          for (int i = 0; i < this.infos.size(); ++i) {
            ((Isstinf) this.infos.elementAt(i)).output(out, this);
          }
        }
      }
      return length + 4;
    }

    /**
     * Reading is not implemented.
     */
    public void input(RandomAccessStream in) throws IOException
    {
    }

    public int getLength()
    {
      return length + 4;
    }
  }
