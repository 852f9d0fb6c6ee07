/*
 * Draws a fax cover sheet into a single in-memory image. Callers fill the fields through the
 * constructor or the setters, may attach a Communicator, and then call getCoverImage. That call
 * redraws the whole cover from the current field values each time. The page size starts from fixed
 * pixel dimensions and switches to page 1's area when a communicator can supply it, and every
 * position and font size is then derived from that width and height. The cover holds a large
 * title, rows of labels and values each with a line under it, four checkboxes drawn from template
 * images, and the comments text, which is handed to GraphicTool.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import jet.ReportEnv;
import jet.datastream.Communicator;

/**
 * This class allows to create a Fax Cover.
 *
 */
class CoverImage
{

 /**
  * Constructors
  *
  */
 public CoverImage()
 {
 }

 /**
  * Null strings leave the empty-string defaults in place, so the later drawString calls get text
  * rather than null. The first argument becomes the fax number and title becomes the company
  * value.
  */
 public CoverImage(

  String fax , String f ,String to1, String title , String phone1 , String date1, String re1 , String comments1,
  boolean urgent1, boolean review1, boolean comment1, boolean reply1, int total)
 {
  this();
  if(fax!=null) this.faxNumber = fax;
  if(f!=null)   this.from = f;
  if(to1!=null) this.to = to1;
  if(title!=null) this.company =   title;
  if(phone1!=null) this.phone =   phone1;
  if(date1!=null) this.date =   date1;
  if(re1!=null) this.re =   re1;
  if(comments1!=null) this.comments =   comments1;
  this.urgent =  urgent1;
  this.review =  review1;
  this.comment =  comment1;
  this.reply =  reply1;

	   this.totalPages = total;


 }

 /**
  * Unlike the constructor, these setters store their argument unchecked, so a null here replaces
  * the empty default.
  */
 public void setCompany(String title){ this.company = title;}
 public void setFrom(String f){this.from = f;}
 public void setTo(String to){ this.to = to;}
 public void setFaxNmu(String fax){this.faxNumber = fax;}
 public void setPhone(String phone1){this.phone = phone1;}
 public void setComments(String comm){this.comments = comm;}
 public void setDate(String dat){this.date = dat;}
 public void setRe(String r){this.re = r;}
 public void setTotalPage(int total){this.totalPages=total;}
 /**
  * The font names are only used to build java.awt.Font objects in drawCover, and AWT falls back to
  * a default family for names it does not know.
  */
 public void setNameFont(String font){ this.nameFont = font;}
 public void setValueFont(String font){ this.valueFont = font;}
 public void setCommentsFont(String font){ this.commentsFont = font;}

 /**
  * Returns rendered image.
  *
  * @return Image.
  */
 public java.awt.Image getCoverImage()
 {
  // A new image is built on every call, so setter changes made between calls show up, and earlier
  // returned images are left untouched.
  drawCover();
  return coverImage;
 }


 	//Draws the Cover Image
 private void drawCover(){

	int A4_width = 1728;  //a4 (72 * 8 x 3)
	int A4_height = 2387;
	int firstY1, third1Y1, third2Y1, fourthY1,checkY;
	int firstX1, firstX2, secondX1,secondX2, thirdX1, thirdX2, fourthX1, fourthX2;

	//get page size
	jet.datastream.DSPage page  = null;
	int width = A4_width;
	int height = A4_height;
	// Without a communicator, the image keeps the fixed default size. With one, it takes the page
	// area of page 1 when that page can be fetched.
	if(communicator!=null)
	{
	 try
	 {
	  // If the engine stops here, the trace is printed and page stays null, which keeps the
	  // default size.
	  page = communicator.getPage(1);
	 }catch( jet.JRStopEngineException ee){ee.printStackTrace();}

	 if(page!=null)
	 {
	 Rectangle area =page.getPageArea();


	 //convert punit to pixel
	 width = (int)Unit.convertUnitToPixel(area.width ,72 );
	 height = (int)Unit.convertUnitToPixel(area.height ,72 );
	 }
	}

	// Constructs a BufferedImage of one of the predefined image types:
	// TYPE_BYTE_BINARY
	coverImage = new java.awt.image.BufferedImage(width, height,12);


	// Worked example with the default width 1728: marginX 172, usable width 1384, startX 345,
	// secondStartX 806, val2x 959, valx 369. With height 2387, margY is 397.
	int marginX = width / 10;
	int startX = marginX + (width - 2*marginX)/8;
	int secondStartX = startX + (width -2*marginX)/3;
	int val2x  = secondStartX  +((width -2*marginX)/9);
	int valx   = marginX +((width -2*marginX)/7);
	int margY = height / 6;
	 // Since scale is 1, the white fill and the clip cover exactly the image.
	 int SCWIDTH = (int)(width * scale);
	 int SCHEIGHT = (int)(height * scale);
	java.awt.Graphics g = coverImage.getGraphics();
		 if(g instanceof Graphics2D) {
		   Graphics2D g2 = (Graphics2D)g;

		   g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		   g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			 g = (Graphics)g2;
		 }
	//set the Color
	 g.setColor(java.awt.Color.white);
	 // The image is 1-bit, so this fill sets the white background, and anti-aliased edges end up
	 // as pure black or white.
	 g.fillRect(0,0, (int)SCWIDTH, (int)SCHEIGHT);
	 g.clipRect(0,0, (int)SCWIDTH, (int)SCHEIGHT);
	 g.setColor(java.awt.Color.black);

	 // With a usable width of 1384, textHeight is 39. Every row spacing, and the 195-point title
	 // font, scales from it.
	 int textHeight = (int)((width - 2*marginX) / (15*2.32f));

	 java.awt.Font  nfont =new  java.awt.Font(nameFont , java.awt.Font.BOLD, textHeight);
	 java.awt.Font vfont = new  java.awt.Font(valueFont ,java.awt.Font.PLAIN, textHeight);

	//draw the Fax word

	 java.awt.Font header =new  java.awt.Font(nameFont , java.awt.Font.BOLD, (int)5*textHeight);
	 int baseLineY = margY;
	 // The title baseline is capped at 200 on tall pages. With the default height, 397 becomes
	 // 200, firstY1 is 434, and the first row sits at 551.
	 if(baseLineY > 200) baseLineY = 200;

	 firstY1 = baseLineY +(6*textHeight);
	 g.setFont(header);
	 g.drawString("Fax", (int)((double)(.5)*marginX), (int)baseLineY+(6*textHeight));

	 //Row 1
	 //Draw the header
	 baseLineY = firstY1 + (3*textHeight);
	 g.setFont(nfont);
	 firstX1 = marginX;
	 g.drawString("To:",marginX, baseLineY);
	 g.setFont(vfont);
	 // Values in the left column start one eighth of the usable width in (x 345), and values in
	 // the right column start at secondStartX plus one ninth (x 959).
	 firstX2 = marginX+(width - 2*marginX)/8;
	 g.drawString(to,firstX2 , baseLineY);
	 g.setFont(nfont);
	 secondX1 = secondStartX;
	 g.drawString("From:",secondX1, baseLineY);
	 g.setFont(vfont);
	 secondX2 = secondStartX +((width -2*marginX)/9);


	 g.drawString(from, secondX2,baseLineY );
	 //draw the horizontal lines
	 baseLineY = baseLineY+textHeight/3;

	 // Each line sits textHeight/3 (13 px) below the row's baseline and runs from marginX to width
	 // minus marginX. The next row is placed 2*textHeight below it.
	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);

	 int secondLineY = baseLineY + 2*textHeight;

	 //Second Row of Lines
	  //Draw the header
	 g.setFont(nfont);
	 firstX1 = marginX;
	 g.drawString("Fax:",firstX1, secondLineY);
	 g.setFont(vfont);
	 firstX2 = marginX+(width - 2*marginX)/8;
	 g.drawString( faxNumber, firstX2,secondLineY);
	 //second
	 g.setFont(nfont);
	 secondX1 = secondStartX;
	 g.drawString("Phone:",secondX1, secondLineY);
	 g.setFont(vfont);
	 secondX2 = secondStartX +((width -2*marginX)/9);
	 g.drawString(phone, secondX2 , secondLineY);
	 //draw the horizontal lines
	 baseLineY = secondLineY+textHeight/3;

	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);

	 //Third Row of Lines
	  //Draw the header
	 third1Y1 = baseLineY + 2*textHeight;
	 g.setFont(nfont);
	 thirdX1 = marginX;
	 g.drawString("Date:",thirdX1, third1Y1);
	 g.setFont(vfont);
	 thirdX2 = marginX+(width - 2*marginX)/8;
	 g.drawString( date, thirdX2,third1Y1);
	 //second
	 g.setFont(nfont);
	 fourthX1 = secondStartX;
	 g.drawString("Pages:",fourthX1, third1Y1);
	 g.setFont(vfont);
	 fourthX2 = secondStartX +((width -2*marginX)/9);
	 g.drawString(String.valueOf(totalPages), fourthX2 , third1Y1);
	 //draw the horizontal lines
	 baseLineY = third1Y1+textHeight/3;

	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);


	 //Fourth Row of Lines
	  //Draw the header
	 third2Y1 = baseLineY + 2*textHeight;
	 g.setFont(nfont);
	 thirdX1 = marginX;
	 g.drawString("Company:",thirdX1, third2Y1);
	 g.setFont(vfont);
	 // Company uses valx (x 369) because its label is wider than the others.
	 thirdX2 = valx;
	 g.drawString( company, thirdX2,third2Y1);
	 baseLineY = third2Y1+textHeight/3;
	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);

	 //Fifth row
	 fourthY1 = baseLineY + 2*textHeight;
	 g.setFont(nfont);
	 thirdX1 = marginX;
	 g.drawString("Re:",thirdX1, fourthY1);
	 g.setFont(vfont);
	 thirdX2 = marginX+(width - 2*marginX)/8;
	 g.drawString( re, thirdX2,fourthY1);
	 //draw the horizontal lines
	 baseLineY = fourthY1+textHeight/3;
	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);

	 // Checkbox labels use 32-point text for textHeight 39. margin is 26 and sets the label
	 // baseline and the column spacing.
	 int STAMP_HEIGHT = (int)(textHeight-(textHeight/5));
	 checkY = baseLineY + 2*textHeight;
	 g.setFont(new java.awt.Font("Monospaced", Font.BOLD,STAMP_HEIGHT));
	 	try{
	 		//read images first Check.jpg
	  java.awt.Image image = new javax.swing.ImageIcon(ReportEnv.templatePath+"check.jpg").getImage();
		java.awt.Image image1 = new javax.swing.ImageIcon(ReportEnv.templatePath+"uncheck.jpg").getImage();

	  int margin = STAMP_HEIGHT - (STAMP_HEIGHT/5);

	 //draw the first check
	  if(urgent)
	    g.drawImage(image,marginX, (int)(checkY + .2*STAMP_HEIGHT), null);
	  else
	   g.drawImage(image1,marginX, (int)(checkY + .2*STAMP_HEIGHT), null);

	  // The checkbox columns sit at x 172, 460, 830 and 1252 in the default layout, and each label
	  // starts one STAMP_HEIGHT to the right of its box.
	  g.drawString("Urgent", marginX +STAMP_HEIGHT,  checkY +margin);

	  //column 2
	  if(review)
	    g.drawImage(image,marginX+STAMP_HEIGHT + (STAMP_HEIGHT*8), (int)(checkY + .2*STAMP_HEIGHT), null);
	  else
	   g.drawImage(image1,marginX+STAMP_HEIGHT + (STAMP_HEIGHT*8), (int)(checkY + .2*STAMP_HEIGHT), null);

	  g.drawString("For Review",marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8),checkY +margin);

	  //Column 3
	  if(comment)
	    g.drawImage(image,marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8) +(13*margin), (int)(checkY + .2*STAMP_HEIGHT), null);
	  else
	   g.drawImage(image1,marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8)+(13*margin), (int)(checkY + .2*STAMP_HEIGHT), null);

	  g.drawString("Please Comment",marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8)+(13*margin)+STAMP_HEIGHT,checkY +margin);

	  //Column 4
	  if(reply)
	    g.drawImage(image,marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8) +(13*margin)+STAMP_HEIGHT+(15*margin), (int)(checkY + .2*STAMP_HEIGHT), null);
	  else
	   g.drawImage(image1,marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8)+(13*margin)+STAMP_HEIGHT+(15*margin), (int)(checkY + .2*STAMP_HEIGHT), null);

	  g.drawString("Please Reply",marginX+STAMP_HEIGHT +STAMP_HEIGHT + (STAMP_HEIGHT*8)+(13*margin)+STAMP_HEIGHT+(15*margin)+STAMP_HEIGHT,checkY +margin);

	   // checkY only advances here, inside the try. If the NullPointerException is caught, the
	   // comments block is placed relative to the row's unadvanced checkY, and the closing line is
	   // not drawn.
	   checkY=checkY+2*STAMP_HEIGHT;

	 //draw the horizontal lines
	 baseLineY = checkY;
	 g.drawLine(marginX,baseLineY,marginX+(width - 2*marginX),baseLineY);
		}catch(java.lang.NullPointerException e ){
			 // The exception is logged only when error logging at level 2 is enabled, and drawing
			 // then carries on with the comments.
			 if(JRLog.isError(2))
				JRLog.error(2, e);
		}


   baseLineY = checkY + 2* STAMP_HEIGHT;
	  g.setFont(nfont);
	  g.drawString("Comments:", marginX, baseLineY);

		baseLineY = baseLineY+2*STAMP_HEIGHT;
	  // Comments longer than 20 characters get a font one point smaller, for example 31 instead of
	  // 32.
	  if(comments.length() > 20){
	   STAMP_HEIGHT = (int)(STAMP_HEIGHT - 1);
	    }

	  g.setFont(new java.awt.Font(commentsFont, Font.PLAIN, STAMP_HEIGHT));


	 GraphicTool gt = new GraphicTool();
	 // The renderer gets the left x, the baseline, and width minus marginX, the same right edge
	 // the row lines end at.
	 gt.renderString(g,comments,marginX, (int)baseLineY, width -marginX);


 // Only the Graphics is released here. The finished image stays in coverImage for getCoverImage to
 // return.
 g.dispose();
 }

 	/**
 	 * Only affects the size if it is set before getCoverImage, since drawCover reads the
 	 * communicator each time.
 	 */
 	public void setComm(	 Communicator c)
	{
	 this.communicator = c;
	}

 /**
  * Printed as is in the Pages row, with no check on its range.
  */
 private int totalPages;


 /**
  * Scales only the white fill and the clip, not the drawn text or lines.
  */
 private double scale = 1;
 private java.awt.Image coverImage = null;
 private String from = "";
 private String to = "";
 private String faxNumber = "";
 private String phone = "";
 private String date = "";
 private String company = "";
 private String re = "";
 private String comments = "";
 private String nameFont = "SansSerif";
 private String valueFont = "SansSerif";
 private String commentsFont = "Monospaced";
 private int dpi = 72;
 /**
  * While this is null, the cover keeps the fixed default size.
  */
 private Communicator communicator = null;
 private boolean urgent = false;
 private boolean review =false;
 private boolean comment = false;
 private boolean reply = false;


}
