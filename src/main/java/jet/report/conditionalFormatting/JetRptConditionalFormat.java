package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * Contains the definition of a single condition format
 */
public class JetRptConditionalFormat extends JetRptContainer
{

  /**
   * Conditional formats are never browsable, whatever the parent container allows.
   */
  public boolean canBeBrowse()
  {
    return false;
  }

  public static final String IMG_WIDTH = "ImageWidth";
  public static final String IMG_HEIGHT = "ImageHeight";
  public static final String SDW_WIDTH = "ShadowWidth";
  public static final String SDW_HEIGHT = "ShadowHeight";
  public static final String IMAGE = "Image";
  public static final String SHADOW = "Shadow";
  public static final String IMG_PROPORTION = " ImageProportion";
  //cached condition expression
  private IExpression cachedExpression = null;

  /**
   * Identifies conditon updates.  In case there is a need for a re-calculation.
   *
   */

  private boolean conditionChanged = false;

  /**
   * Each property name passed here must match a key in getIndecialMap, or the property gets no
   * index.
   */
  private JetRptBorderStyle topBorder = new JetRptBorderStyle(this, "TopLine");
  private JetRptBorderStyle bottomBorder = new JetRptBorderStyle(this, "BottomLine");
  private JetRptBorderStyle leftBorder = new JetRptBorderStyle(this, "LeftLine");
  private JetRptBorderStyle rightBorder = new JetRptBorderStyle(this, "RightLine");
  private JetFont fontFace = new JetFont(this, "FontFace");
  /**
   * The default font size is one eighth of an inch, converted into the toolkit's unit.
   */
  private JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(1.0 / 8.0));
  private JetBoolean bold = new JetBoolean(this, "Bold");
  private JetBoolean italic = new JetBoolean(this, "Italic");
  private JetBoolean underline = new JetBoolean(this, "Underline");
  private JetColor foreground = new JetColor(this, "Foreground");
  private JetColor background = new JetColor(this, "Background", null, true);
  private JetImgProperty image;
  private JetImgProperty shadow;
  private JetUnitNumber imageWidth;
  private JetUnitNumber imageHeight;
  private JetUnitNumber shadowWidth;
  private JetUnitNumber shadowHeight;
  private JetBoolean imageConstrainProportion;
  private JetUUniverse parentUniverse;

  private String dataSourceName;

  private String queryName;

  public String getInstancePrefix()
  {
    return "ConditionalFormat";
  }

  /**
   * Builds a fully populated format. Throws ConditionException if the expression cannot be
   * converted to a filter expression.
   */
  public JetRptConditionalFormat(IExpression managedExpression, int imageWidth, int imageHeight,
    int shadowWidth, int shadowHeight, String imgUrl, String sdwUrl, boolean imgConstrainProportion,
    int topBorder, int bottomBorder, int leftBorder, int rightBorder, String fontFace, int fontSize,
    boolean bold, boolean italic, boolean underline, Color fontColor,
    Color bgColor, JetUUniverse universe, String dataSourceName, String queryName) throws ConditionException
  {

    // Must run first: the no-argument constructor creates the image, shadow, size and proportion
    // properties, which the lines below dereference.
    this();
    // Set before the expression so the format already knows its data context. If the universe is
    // null, getConditionExpression later fills all three values from the data set.
    this.parentUniverse = universe;
    this.dataSourceName = dataSourceName;
    this.queryName = queryName;

    this.setIExpression(managedExpression);

    this.imageWidth.setUnitValue(imageWidth);
    this.imageHeight.setUnitValue(imageHeight);
    this.shadowWidth.setUnitValue(shadowWidth);
    this.shadowHeight.setUnitValue(shadowHeight);
    this.image.setUnitValue(imgUrl);
    this.shadow.setUnitValue(sdwUrl);
    this.setImageConstrainProportion(imgConstrainProportion);

    this.setTopBorder(topBorder);
    this.setBottomBorder(bottomBorder);
    this.setLeftBorder(leftBorder);
    this.setRightBorder(rightBorder);
    this.setFontFace(fontFace);
    this.setFontSize(fontSize);
    this.setBold(bold);
    this.setItalic(italic);
    this.setUnderline(underline);
    this.setFontColor(fontColor);
    this.setBgColor(bgColor);
  }

  /**
   * Every border starts at 0 so the border getters always find an Integer to unbox.
   */
  public JetRptConditionalFormat()
  {
    topBorder.set(new Integer(0));
    bottomBorder.set(new Integer(0));
    leftBorder.set(new Integer(0));
    rightBorder.set(new Integer(0));
    image = new JetImgProperty(this, IMAGE);
    shadow = new JetImgProperty(this, SHADOW);
    // The defaults are in the toolkit's unit, not pixels or inches.
    imageWidth = new JetUnitNumber(this, IMG_WIDTH, 720);
    imageHeight = new JetUnitNumber(this, IMG_HEIGHT, 1200);
    shadowWidth = new JetUnitNumber(this, SDW_WIDTH, 1320);
    shadowHeight = new JetUnitNumber(this, SDW_HEIGHT, 1200);
    imageConstrainProportion = new JetBoolean(this, IMG_PROPORTION, true);
  }

  /**
   * Shared by all instances of this class. It is built once, from the first instance that asks.
   */
  private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap()
  {
    if (indecialMapCache == null)
    {
      synchronized (this.getClass())
      {
        if (indecialMapCache == null)
        {
          HashMap map = new HashMap();
          // The entries below get consecutive indices after the parent's. If the parent map has n
          // entries, Underline gets n and Shadow gets n+16. Reordering or inserting a line shifts
          // every later index.
          HashMap superMap = super.getIndecialMap();
          map.putAll(superMap);
          int i = superMap.size();
          map.put("Underline", new Integer(i++));
          map.put("RightLine", new Integer(i++));
          map.put("BottomLine", new Integer(i++));
          map.put("Italic", new Integer(i++));
          map.put("Background", new Integer(i++));
          map.put("Bold", new Integer(i++));
          map.put("LeftLine", new Integer(i++));
          map.put("Foreground", new Integer(i++));
          map.put("TopLine", new Integer(i++));
          map.put("FontFace", new Integer(i++));
          map.put("FontSize", new Integer(i++));
          map.put(IMG_WIDTH, new Integer(i++));
          map.put(IMG_HEIGHT, new Integer(i++));
          map.put(SDW_WIDTH, new Integer(i++));
          map.put(SDW_HEIGHT, new Integer(i++));
          map.put(IMAGE, new Integer(i++));
          map.put(SHADOW, new Integer(i++));
          map.put(IMG_PROPORTION, new Integer(i++));
          indecialMapCache = map;
        }
      }
    }
    return indecialMapCache;
  }

  /**
   * Precondition: the parent is a JetRptConditionalFormatList with at least one referenced object,
   * or the cast or get(0) throws. The data set comes from that first object. Report context and
   * formula conversion use the argument. Returns "" if the condition cannot be converted.
   */
  public String getConditionExpression(ConditionalFormatable conditionalFormatFieldlet)
  {
    ConditionalFormatable cfFieldlet = (ConditionalFormatable) ((JetRptConditionalFormatList) this.getParent()).getRefObjects().get(0);

    // Universe, data source and query are filled together, and only when no universe was given.
    // Values set by the full constructor are kept.
    if (parentUniverse == null)
    {
      parentUniverse = cfFieldlet.getDataSet().getCurrentUniverse();
      dataSourceName = cfFieldlet.getDataSet().getDataSourceName();
      queryName = cfFieldlet.getDataSet().getQueryName();
    }

    try
    {
      // Returns the cached IExpression. No string is built here.
      IExpression exp = this.Expression2String();
      //Qualify names for data sets of resource type 2
      int filedLetType = 0;
      String blName = null;
      // Only for data sets of resource type 2 that are not aggregate or header fields are names
      // qualified with the data set's blName. The converter is then told type 2 and that blName.
      // Otherwise it gets 0 and null.
      if ((!(cfFieldlet instanceof JetRptCTAggField)) && !(cfFieldlet instanceof JetRptCTHdDBField)
        && cfFieldlet.getDataSet().getDataResourceType() == 2)
      {
        exp = ExpressionToolKit.newExpWithQualifyNameExp(parentUniverse, conditionalFormatFieldlet.getRptReport(), dataSourceName, queryName, 1, cfFieldlet.getDataSet().getBlName(), exp, false);
        filedLetType = 2;
        blName = cfFieldlet.getDataSet().getBlName();
      }
      String formula = IExpressionToFormulaTool.Expression2String(exp, parentUniverse, dataSourceName, queryName, conditionalFormatFieldlet, filedLetType, blName);
      JRLog.trace(6, "[ConditionalFormatting] IExpression : " + exp);
      JRLog.trace(6, "[ConditionalFormatting] IExpression To Formula Expression : " + formula);
      return formula;
    }
    catch (ConditionException e)
    {
      // A failed conversion is logged, and an empty formula is returned instead of throwing.
      if (JRLog.isError(2))
      {
        JRLog.error(2, e);
      }
      return "";
    }
  }

  /**
   *
   * Sets this format's condition expression
   *
   * @param expression the condition expression
   */
  public synchronized void setIExpression(IExpression expression) throws ConditionException
  {
    //Convert to JetFilterExpression
    JetFilterExpression jetExpression = new CvIExpression().cvIExpresstion(expression);
    //Remove existing jetExpression
    if (this.getChildren().size() > 0)
    {
      // Only child 0 is removed, so a format is expected to hold at most one filter expression
      // child.
      ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) this.getChildren().get(0));
    }
    //Add incoming jetExpression
    ObjectLogicFactory.getBasicComponentLogic().add(this, jetExpression);
    //Cache original expression into "cachedExpression"
    cachedExpression = expression;
    //Set flag as conditions have changed.  This flag affects re-initialization and re-calculation.
    this.setConditionChanged(true);
  }

  /**
   *
   * Retrieves this format's condition expression
   *
   * @param isRollback <code>true</code> to rebuild the expression from the stored filter expression
   *
   * @return the expression
   *
   * @exception ConditionException
   */
  public synchronized IExpression getIExpression(boolean isRollback) throws ConditionException
  {
    // Rollback rebuilds from the stored filter expression and leaves the cache untouched. A later
    // non-rollback call still returns the cached expression. Both paths require child 0 to exist.
    if (isRollback)
    {
      JetFilterExpression jetExpression = (JetFilterExpression) this.getChildren().get(0);
      return new CvJetExpression().cvExpression(jetExpression); //Go no farther.
    }
    
    if (cachedExpression == null) //Not cached yet, convert the stored filter expression
    {
      JetFilterExpression jetExpression = (JetFilterExpression) this.getChildren().get(0);
      cachedExpression = new CvJetExpression().cvExpression(jetExpression);
    }
    return cachedExpression;
  }


  private IExpression Expression2String() throws ConditionException
  {
    return getIExpression(false);
  }

  /**
   *
   * Sets this format's text font face
   *
   * @param fontFace the text font face
   */
  public void setFontFace(String fontFace)
  {
    this.setConditionChanged(true);
    this.fontFace.set(fontFace);
  }

  /**
   *
   * Retrieves this format's text font face
   *
   * @return the text font face
   */
  public String getFontFace()
  {
    return this.fontFace.get();
  }

  /**
   *
   * Sets this format's text point size
   *
   * @param fontSize the text point size
   */
  public void setFontSize(double fontSize)
  {
    this.setConditionChanged(true);
    // The fraction is truncated, not rounded: 10.9 becomes 10.
    this.fontSize.setUnitValue((int) fontSize);
  }

  public int getFontSize()
  {
    return fontSize.getUnit();
  }

  /**
   *
   * Sets this format's text weight
   *
   * @param isBold <code>true</code> to set text to bold, <code>false</code> to unbold
   */
  public void setBold(boolean isBold)
  {
    this.setConditionChanged(true);
    this.bold.set(isBold);
  }

  /**
   *
   * Returns this format's text weight
   *
   * @return <code>true</code> for bold, <code>false</code> otherwise
   */
  public boolean isBold()
  {
    return this.bold.get();
  }

  /**
   *
   * Sets this format's text style
   *
   * @param isItalic <code>true</code> to set text to italic, <code>false</code> to remove italic style
   */
  public void setItalic(boolean isItalic)
  {
    this.setConditionChanged(true);

    this.italic.set(isItalic);
  }

  /**
   *
   * Returns this format's text style
   *
   * @return <code>true</code> for italic style, <code>false</code> otherwise
   */
  public boolean isItalic()
  {
    return this.italic.get();
  }

  /**
   *
   * Sets this format's text attribute
   *
   * @param isUnderline <code>true</code> to underline text, <code>false</code> otherwise
   */
  public void setUnderline(boolean isUnderline)
  {
    this.setConditionChanged(true);
    this.underline.set(isUnderline);
  }

  /**
   *
   * Returns this format's text attribute
   *
   * @return <code>true</code> if text is underlined, <code>false</code> otherwise
   */
  public boolean isUnderline()
  {
    return this.underline.get();
  }

  /**
   *
   * Sets this format's text color
   *
   * @param color the text color
   */
  public void setFontColor(Color color)
  {
    this.setConditionChanged(true);
    this.foreground.set(color);
  }

  /**
   *
   * Returns this format's text color
   *
   * @return the text color
   */
  public Color getFontColor()
  {
    return this.foreground.get();
  }

  /**
   *
   * Sets this format's background color
   *
   * @param color the background color
   */
  public void setBgColor(Color color)
  {
    this.setConditionChanged(true);
    this.background.set(color);
  }

  /**
   *
   * Returns this format's background color
   *
   * @return the background color
   */
  public Color getBgColor()
  {
    return this.background.get();
  }

  /**
   * Sets this format's top border
   *
   * @param border top border type
   */
  public void setTopBorder(int border)
  {
    this.setConditionChanged(true);
    this.topBorder.setValue(new Integer(border));
  }

  /**
   * Returns this format's top border
   *
   * @return top border type
   */
  public int getTopBorder()
  {
    // The border value is assumed to be an Integer. The constructor and the setters only ever
    // store Integers.
    return ((Integer) this.topBorder.get()).intValue();
  }

  /**
   * Sets this format's bottom border
   *
   * @param border bottom border type
   */
  public void setBottomBorder(int border)
  {
    this.setConditionChanged(true);
    this.bottomBorder.setValue(new Integer(border));
  }

  /**
   * Returns this format's bottom border
   *
   * @return bottom border type
   */
  public int getBottomBorder()
  {
    return ((Integer) this.bottomBorder.get()).intValue();
  }

  /**
   * Sets this format's left border
   *
   * @param border left border type
   */
  public void setLeftBorder(int border)
  {
    this.setConditionChanged(true);
    this.leftBorder.setValue(new Integer(border));
  }
  /**
   * Returns this format's left border
   *
   * @return left border type
   */
  public int getLeftBorder()
  {
    return ((Integer) this.leftBorder.get()).intValue();
  }
  /**
   * Sets this format's right border
   *
   * @param border right border type
   */
  public void setRightBorder(int border)
  {
    this.setConditionChanged(true);
    this.rightBorder.setValue(new Integer(border));
  }
  /**
   * Returns this format's right border
   *
   * @return right border type
   */
  public int getRightBorder()
  {
    return ((Integer) this.rightBorder.get()).intValue();
  }

  /**
   * Sets indication of a condition change.
   *
   *
   * @param changed - <code>true</code> a change has been made, <code>false</code> otherwise
   */
  private void setConditionChanged(boolean changed)
  {
    this.conditionChanged = changed;
  }

  /**
   * Returns indication of a condition change.
   *
   * @return <code>true</code> if a change has been made, <code>false</code> otherwise
   */
  public boolean isConditionChanged()
  {
    return conditionChanged;
  }

  public void setImageWidth(int width)
  {
    this.setConditionChanged(true);
    this.imageWidth.setUnitValue(width);
  }

  public int getImageWidth()
  {
    return this.imageWidth.getUnit();
  }

  public void setImageHeight(int height)
  {
    this.setConditionChanged(true);
    this.imageHeight.setUnitValue(height);
  }

  public int getImageHeight()
  {
    return this.imageHeight.getUnit();
  }

  public void setShadowWidth(int width)
  {
    this.setConditionChanged(true);
    this.shadowWidth.setUnitValue(width);
  }

  public int getShadowWidth()
  {
    return this.shadowWidth.getUnit();
  }

  public void setShadowHeight(int height)
  {
    this.setConditionChanged(true);
    this.shadowHeight.setUnitValue(height);
  }

  public int getShadowHeight()
  {
    return this.shadowHeight.getUnit();
  }

  public void setImageUrl(String imageUrl)
  {
    this.setConditionChanged(true);
    image.setUnitValue(imageUrl);
  }

  public String getImageUrl()
  {
    return this.image.get();
  }

  public void setShadowImageUrl(String shadowImageUrl)
  {
    this.setConditionChanged(true);
    shadow.setUnitValue(shadowImageUrl);
  }

  public String getShadowImageUrl()
  {
    return this.shadow.get();
  }

  public boolean isImageConstrainProportion()
  {
    return imageConstrainProportion.booleanValue();
  }

  public void setImageConstrainProportion(boolean constrainProportion)
  {
    this.setConditionChanged(true);
    imageConstrainProportion.set(constrainProportion);
  }

}
