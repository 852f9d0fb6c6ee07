/*
 * Holds a cell fill's pattern type and its foreground and background color indices, turning Colors
 * into indices through the GlobalWorksheet passed in. 0xffff marks an index that was never set,
 * and setCanBeReuse(true) restores that blank state.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.CellPattern;

class CellPatternImp implements CellPattern
{
  private short patternType;
  private short fgColorIndex = (short)0xffff;
  private short bgColorIndex = (short)0xffff;
  private boolean reusable = false;

  public boolean canBeReuse() {
	  return reusable;
  }
  public void setCanBeReuse(boolean re) {
	  reusable = re;
	  if(reusable) {
		  reset();
	  }
  }
  private void reset() {
	  patternType = 0;
	  fgColorIndex = (short)0xffff;
	  bgColorIndex = (short)0xffff;
  }

  /**
   * A null color clears only the pattern type; the color indices stay as they were.
   */
  void setFill(GlobalWorksheet gws,Color bkColor) {
      if(bkColor == null) {
    	  patternType = 0;
      } else {
    	  patternType = 1;
    	  fgColorIndex=gws.getColorIndex(bkColor);
      }
  }


  short getPattern()
  {
    return patternType;
  }

  short getFgColorIndex()
  {
    return fgColorIndex;
  }

  short getBgColorIndex()
  {
    return bgColorIndex;
  }

  /**
   * With both colors null the pattern becomes 0 and nothing else changes. For any type other than
   * 1, c1 is the foreground and c2 the background.
   */
  void setPattern(GlobalWorksheet gws, short type, Color c1, Color c2)
  {
	  if(c1 == null && c2 == null) {
		  patternType = 0;
		  return;
	  }
	  patternType = type;
	  // a solid fill takes its foreground from the second color
	  if(patternType == 1) {
		  // A solid fill without a second color falls back to pattern 0, yet bgColorIndex still
		  // takes c1.
		  if(c2 != null)
			  fgColorIndex = gws.getColorIndex(c2);
		  else
			  patternType = 0;

		  if(c1 != null)
			  bgColorIndex = gws.getColorIndex(c1);
		  return;
	  }
	  if(c1 != null)
		  fgColorIndex = gws.getColorIndex(c1);
	  if(c2 != null)
		  bgColorIndex = gws.getColorIndex(c2);
  }
}
