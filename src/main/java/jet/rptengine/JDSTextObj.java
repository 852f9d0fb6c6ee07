package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

/**
 * The engine's result of a rich text object: besides its fields and pictures, the document format
 * and the paragraph formats (in paragraph order) of the text it was laid out from.
 */
public class JDSTextObj extends DSTextObj
{
	private HashVector docFormat = new HashVector();
	private final Vector paraFormats = new Vector();

	public void setDocFormat(HashVector docFormat)
	{
		this.docFormat = docFormat;
	}

	/** Adds the format of the next paragraph; a result's paragraph number indexes these. */
	public void addParaFormat(HashVector format)
	{
		paraFormats.addElement(format);
	}

	/** The section or container the text object goes into (every container is a result). */
	public void setParent(DSContainable parent)
	{
		super.setParent((JRObjectResult)parent);
	}

	/** Takes the template, and its bounds (units) when it is a report object. */
	public void setTemplate(DSTemplatible template)
	{
		super.setTemplate(template);
		if (template instanceof JRObjectTemplate) {
			JRObjectTemplate t = (JRObjectTemplate)template;
			setBounds(t.x.getUnit(), t.y.getUnit(), t.width.getUnit(), t.height.getUnit());
		}
	}
}
