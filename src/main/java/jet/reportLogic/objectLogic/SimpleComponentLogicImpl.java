/*
 * Builds report fields from a type code and a name, and converts between fields and
 * DisplayFieldInfo. Each creator ends in the four-argument createSimpleField, which picks the
 * field class, sets the name on it, gives it a default size and makes it editable. The callers
 * then add a format, a system kind, or an info's names, place and size. createFieldInfo reads
 * those same properties back from a label, data, parameter or system field.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * Makes labels, data, parameter and system fields, and reads a field back into a display info.
 */
class SimpleComponentLogicImpl implements SimpleComponentLogic {

	/**
	 * The cast holds because code 9 falls to the default branch, which makes a JetRptTextField.
	 */
	public JetRptTextField createTextField(String text) {
		return (JetRptTextField) createSimpleField(text, 9);
	}

	public JetRptField createSimpleField(String name, int fieldType) {
		return createSimpleField(name, null, fieldType, 0);
	}

	/**
	 * A null or empty format leaves the field's format untouched; otherwise the format becomes a
	 * one-entry list.
	 */
	public JetRptField createSimpleField(String name, String format, int fieldType) {
		JetRptField field = createSimpleField(name, fieldType);
		if (format != null && format.length() > 0) {
			Vector formats = new Vector();
			formats.add(format);
			field.format.setList(formats);
		}
		return field;
	}

	/**
	 * Any code other than 10, 45, 37 and 343, including 9, falls to the default branch and gives a
	 * plain label with name as its text. blName is used only for data fields.
	 */
	public JetRptField createSimpleField(String name, String blName, int fieldType, int renderType) {
		JetRptField field;
		switch (fieldType) {
		case 10:
			JetRptDBField db = new JetRptDBField();
			db.columnName.set(name);
			if (blName != null) {
				db.blColumnName.set(blName);
			}
			field = db;
			break;
		case 45:
			JetRptParameterField param = new JetRptParameterField();
			param.param.set(name);
			field = param;
			break;
		case 37:
			field = new JetRptSystemField();
			break;
		case 343:
			JetRptTitleTextField title = new JetRptTitleTextField();
			title.text.set(name);
			field = title;
			break;
		default:
			JetRptTextField text = new JetRptTextField();
			text.text.set(name);
			field = text;
		}
		// the size the table logic counts for a field that has none (6000 wide, 1037 high)
		field.width.setUnitValue(6000);
		field.height.setUnitValue(1037);
		field.setEditable();
		return field;
	}

	public JetRptSystemField createSystemField(int systemFieldType) {
		// The name is null because the system field takes none; code 37 always yields a
		// JetRptSystemField, so the cast holds.
		JetRptSystemField field = (JetRptSystemField) createSimpleField(null, 37);
		field.fieldType.set(systemFieldType);
		return field;
	}

	public JetRptField createField(DisplayFieldInfo info) {
		int type = info.getFieldType();
		// Labels and title labels show the display name as their text. Data and parameter fields
		// take the field name (column or parameter) and get the display name set below.
		String name = type == 9 || type == 343 ? info.getDisplayName() : info.getFieldName();
		JetRptField field = createSimpleField(name, info.getBLName(), type, info.getRenderType());
		if (field instanceof JetRptDBField) {
			((JetRptDBField) field).displayName.set(info.getDisplayName());
		} else if (field instanceof JetRptParameterField) {
			((JetRptParameterField) field).displayName.set(info.getDisplayName());
		} else if (field instanceof JetRptSystemField) {
			((JetRptSystemField) field).displayName.set(info.getDisplayName());
			((JetRptSystemField) field).fieldType.set(info.getSystemFieldType());
		}
		// The info's place and size replace the default size createSimpleField set.
		field.x.setUnitValue(info.getX());
		field.y.setUnitValue(info.getY());
		field.width.setUnitValue(info.getWidth());
		field.height.setUnitValue(info.getHeight());
		return field;
	}

	public DisplayFieldInfo createFieldInfo(JetRptField field, Object parent) {
		DisplayFieldInfo info;
		// A field that is not a text, data or parameter field is read as a system field, so
		// callers must pass one of those four kinds.
		if (field instanceof JetRptTextField) {
			info = new DisplayFieldInfo(null, null, ((JetRptTextField) field).text.get(), null);
			// A title label gives 343; any other label gives 9, matching the codes createField
			// accepts.
			info.setFieldType(field instanceof JetRptTitleTextField ? 343 : 9);
		} else if (field instanceof JetRptDBField) {
			JetRptDBField db = (JetRptDBField) field;
			info = new DisplayFieldInfo(db.blColumnName.get(), db.columnName.get(), db.getDisplayName(), null);
			info.setFieldType(10);
		} else if (field instanceof JetRptParameterField) {
			JetRptParameterField p = (JetRptParameterField) field;
			info = new DisplayFieldInfo(null, p.param.get(), p.getDisplayName(), null);
			info.setFieldType(45);
		} else {
			info = new DisplayFieldInfo(null, null, ((JetRptSystemField) field).getDisplayName(), null);
			info.setFieldType(37);
			info.setSystemFieldType(((JetRptSystemField) field).getFieldType());
		}
		// The instance name, place and size are copied for every kind; parent is only stored on
		// the info.
		info.setInstName(field.getInstName());
		info.setX(field.x.getUnit());
		info.setY(field.y.getUnit());
		info.setWidth(field.width.getUnit());
		info.setHeight(field.height.getUnit());
		info.setParent(parent);
		return info;
	}
}
