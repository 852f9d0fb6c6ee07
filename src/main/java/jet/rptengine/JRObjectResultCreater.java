package jet.rptengine;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.connect.DbValue;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptLine;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.report.JetRptTextField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextObject;
import jet.rptengine.layoutManager.LayoutManager;

/**
 * The result factory of the engine: makes the result a template is laid out into (a section,
 * a database, parameter or text field, a text box, a shape), placed at the template's bounds (in units) in its parent;
 * a database field shows its column's value on the record (the formula of its name when the
 * record has no such column), a text field its text.
 */
public class JRObjectResultCreater
{
	/** Makes the result of a template at the template's own x. */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
		JRecord record, DSContainer parent, LayoutManager manager)
	{
		return createJRObjectResult(engine, template, record, parent, manager, Integer.MIN_VALUE);
	}

	/**
	 * Makes the result of a template.
	 * @param x the result's x, Integer.MIN_VALUE for the template's own
	 * @return the result, null for a template of a kind that makes no result here
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
		JRecord record, DSContainer parent, LayoutManager manager, int x)
	{
		JRVisiableResult result;
		if (template instanceof JetRptSection)
			result = new DSSection();
		else if (template instanceof JetRptDBField)
			result = new JDSDBField();
		else if (template instanceof JetRptParameterField)
			result = new JDSParameterField();
		else if (template instanceof JetRptField)
			result = new JDSField();
		else if (template instanceof JetRptTextObject) {
			JTextObjCreater creater = new JTextObjCreater();
			creater.textObject = (JetRptTextObject)template;
			creater.getDynTemplates();
			JRObjectResult text = creater.createJRObjectResult(engine, (JetRptTextObject)template, record, parent);
			if (x != Integer.MIN_VALUE)
				((JRVisiableResult)text).setX(x);
			return text;
		}
		else if (template instanceof JetRptBox || template instanceof JetRptLine)
			result = new DSShape();
		else if (template instanceof JetRptTable)
			result = new DSTable();
		else if (template instanceof JetRptTextBox)
			result = new DSTextBox();
		else
			return null;
		if (result instanceof DSSection)
			((DSSection)result).setRecord(record);
		else if (template instanceof JetRptDBField && record != null) {
			String column = ((JetRptDBField)template).columnName.get();
			DbValue v = record.indexOfCell(column) < 0 && manager != null && manager.getEnv() != null
				? manager.getEnv().formulaValue(column, record) : record.getCell(column);
			((DSField)result).setText(v == null || v.isNull() ? "" : v.toString());
		} else if (template instanceof JetRptTextField)
			((DSField)result).setText(((JetRptTextField)template).text.get());
		result.setTemplate(template);
		result.setTemplateIndex((short)template.getTemplateIndex());
		result.setObjectType(template.getObjectType());
		result.setParent((JRObjectResult)parent);
		result.setBounds(x == Integer.MIN_VALUE ? template.x.getUnit() : x, template.y.getUnit(),
			template.width.getUnit(), template.height.getUnit());
		return result;
	}

	/**
	 * Makes the result of a template under column-level security.
	 * @param props the denied columns (a List) and whether column-level security applies (a Boolean)
	 * @return null for a database field of a denied column, else as the overload above
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
		JRecord record, DSContainer parent, LayoutManager manager, int x, List props)
	{
		if (template instanceof JetRptDBField && ((Boolean)props.get(1)).booleanValue() && props.get(0) != null
			&& ((List)props.get(0)).contains(((JetRptDBField)template).columnName.get()))
			return null;
		return createJRObjectResult(engine, template, record, parent, manager, x);
	}

	/**
	 * Makes the result of a template of a rich text object: a picture result for a picture, else
	 * as the overloads above.
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
		JRecord record, DSContainer parent)
	{
		if (!(template instanceof jet.report.JetRptPicture))
			return createJRObjectResult(engine, template, record, parent, null);
		JDSPicture picture = new JDSPicture();
		picture.setTemplate(template);
		picture.setParent((JRObjectResult)parent);
		return picture;
	}
}
