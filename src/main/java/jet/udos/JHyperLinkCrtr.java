/*
 * Builds a hyperlink result for a report template and data record, then sizes it to its text.
 * createJRObjectResult stores the template and record in fields that the sizing helpers read, so
 * those helpers only work after it has set them. It runs autoFit before wordWrap, letting wrapping
 * start from the fitted size. The two-argument form returns null and does nothing.
 */
package jet.udos;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.rptengine.EngineInfo;
import jet.rptengine.JReportEngine;
import jet.udo.JRObjectResultCreatorExt;
import jet.util.FontSets;
import jet.util.TextBreaker;

public class JHyperLinkCrtr implements JRObjectResultCreatorExt
{
	private Record record;
	private JRObjectTemplate template;
	private JRVisiableResult result;
	private boolean highPrecision;
	
	public JRObjectResult createJRObjectResult( JRObjectTemplate template, 
													Record rec,
													EngineInfo engineInfo )
	{
		this.template = template;
		this.record = rec;
		JReportEngine engine = (JReportEngine)engineInfo;
		// High precision changes how autoFit measures the text width.
		highPrecision=engine.getCommunicator().isHighPrecision();
		
		result = new JHyperLinkRslt();
		result.setTemplate( template );
		
		// Order matters: wordWrap takes the larger of the result's current size and the
		// template's, so any size set by autoFit carries into it.
		autoFit();
		wordWrap();
		
		return result;
	}

	public JRObjectResult createJRObjectResult( JRObjectTemplate template, 
													Record rec )
	{
		return null;
	}

	private int templateHeight()
	{
		int height = 0;
		
		height = Unit.convertUnitToPixel( template.height.getUnit() );		
		
		return height;
	}

	private int templateWidth()
	{
		int width = 0;
		
		width = Unit.convertUnitToPixel( template.width.getUnit() );		
		
		return width;
	}
		
	private Font createFont()
	{
		String fontName = (String)result.getPropertyByName("fontFace", record).getObject();
		int style = 0;

		if (((Boolean) (result.getPropertyByName("fontBold", record).getObject())).booleanValue() )
		{
			style |= Font.BOLD;
		}
		if (((Boolean) (result.getPropertyByName("fontItalic", record).getObject())).booleanValue() )
		{
			style |= Font.ITALIC;
		}
		
		// Like the other font properties, fontSize is read with the record.
		return FontSets.getFont(fontName, style, Unit.convertUnitToPixel(((Integer) (result.getPropertyByName("fontSize", record).getObject())).intValue()));
	}
	
	private void wordWrap()
	{
		if (!((Boolean)result.getPropertyByName( "wordWrap", record ).getObject()).booleanValue())
			return;
	
		String displayValue = (String)result.getPropertyByName( "displayValue", record ).getObject();
	
		// Each dimension keeps the larger of the result's and the template's pixel size, and the
		// height then grows to the laid-out text. For example, width 120, template height 20 and
		// text laying out 45 pixels tall give a height of 45.
		int templateWidth = templateWidth();
		int textWidth = Unit.convertUnitToPixel(result.getWidth());
		int width = textWidth > templateWidth ? textWidth : templateWidth;

		int templateHeight = templateHeight();
		int textHeight = Unit.convertUnitToPixel(result.getHeight());
		int height = textHeight > templateHeight ? textHeight : templateHeight;

		Font font = createFont();
		
		int strHeight = Painter.layoutText( new Vector(), displayValue, width, font ).height;

		height = strHeight > height ? strHeight : height;
		
		result.setWidth(Unit.convertPixelToUnit(width));
		result.setHeight(Unit.convertPixelToUnit(height));
	}
	
	private void autoFit()
	{
		if (!((Boolean) result.getPropertyByName( "autoFit", record).getObject()).booleanValue())
			return;

		String displayValue = (String)result.getPropertyByName( "displayValue", record ).getObject();
		
		Font font = createFont();		
		
		int templateWidth = templateWidth();
		int templateHeight = templateHeight();
		// Text width is clamped below by the template width and above by availableWidth, and the
		// upper limit wins: text 300, template 100 and available 250 give 250.
		int width = Math.min(Math.max(TextBreaker.charsWidth(displayValue, font, highPrecision), templateWidth), availableWidth());		

		// Height is one line of the font, taken from JFont's own metrics or the default toolkit's,
		// but never less than the template height.
		int height = Math.max(
			templateHeight,
			font instanceof JFont ? ((JFont)font).getFontMetrics().getHeight() :
			Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight());
			
		result.setWidth(Unit.convertPixelToUnit(width));
		result.setHeight(Unit.convertPixelToUnit(height));
	}

	private int availableWidth()
	{
		int width = 0;

		Object tmpt = template.getParent();

		// Inside a paragraph replace element the limit comes from the paragraph's parent;
		// otherwise it comes from the direct parent. Either way it is that width minus this
		// template's x.
		if (tmpt instanceof JetRptParaReplaceElement)
		{
			tmpt = ( (JetRptParaReplaceElement)tmpt).getParent();

			// If the grandparent is not a paragraph, width stays 0, and autoFit then clamps the
			// result width to 0.
			if (tmpt instanceof JetRptParagraph)
			{
				JRObjectTemplate paragraph = (JRObjectTemplate)tmpt;
				tmpt = paragraph.getParent();
				JRObjectTemplate template = (JRObjectTemplate)tmpt;

				width = Unit.convertUnitToPixel(template.width.getUnit());
				width -= Unit.convertUnitToPixel(this.template.x.getUnit());
			}
		}
		else
		{
			JRObjectTemplate template = (JRObjectTemplate) tmpt;

			width = Unit.convertUnitToPixel(template.width.getUnit());
			width -= Unit.convertUnitToPixel(this.template.x.getUnit());
		}

		return width;
	}
}
