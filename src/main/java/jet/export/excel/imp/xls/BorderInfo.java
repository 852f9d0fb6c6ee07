/*
 * Records a border's color, style, width and type, and turns them into a chart LineFormat through
 * getFormat. Setting a non-null color also adds it to the worksheet's colors, where getFormat
 * later looks up its index.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.LineStyle;
import jet.export.excel.imp.xls.chart.LineFormat;

public class BorderInfo implements LineStyle
{
  private Color color;
  private int style;
  private double width;
  private byte type;
  private GlobalWorksheet worksheet;
  public BorderInfo(byte type, GlobalWorksheet gws)
  {
    this.type = type;
    worksheet = gws;
  }

  public void setColor(Color color)
  {
   this.color = color;
   if (this.color != null) {
       worksheet.addColor(color);
   }
  }

  public void setStyle(int style)
  {
    this.style = style;
  }

  public void setWidth(double width)
  {
    this.width = width;
  }

  public LineFormat getFormat() {
      LineFormat lf = new LineFormat();

      // No color selects the automatic line: weight -1, index 77, rgb -1, pattern 5 and the auto
      // flag.
      if(color == null) {
          lf.setWeight((short)-1);
          lf.setColorIndex((short)77);
          lf.setColorRgb(-1);
          lf.setPattern((short) 5);
          lf.setAutoColor(true);
      } else {
          lf.setColorIndex((short)worksheet.getColorIndex(color));
          lf.setColorRgb(Tool.getColorRGB(color));
          // Width below 0.5 gives -1, below 1 gives 0, below 1.75 gives 1, and anything else gives
          // 2. For example, width 1.2 gives 1.
          lf.setWeight(width < 0.5 ? (short)-1 : width < 1 ? (short)0 : width < 1.75 ? (short)1 : (short)2);
          // map the border type to a chart line pattern
          int p = 5;
          // Types 0 and 2 keep their own value, 6 and 7 give 1, 8 to 10 give 3, and any other type
          // keeps 5.
          switch(type) {
          case 0:
              p = 0;
              break;
          case 2:
              p = 2;
              break;
          case 6:
          case 7:
              p = 1;
              break;
          case 8:
          case 9:
          case 10:
              p = 3;
              break;
          default:
          }

          lf.setPattern((short) p);
      }

      return lf;
  }

  public short getType() {
      return type;
  }

  double getWidth() {
      return width;
  }

  public Color getColor() {
      return color;
  }
}
