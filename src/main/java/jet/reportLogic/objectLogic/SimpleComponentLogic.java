package jet.reportLogic.objectLogic;

import jet.report.JetRptField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * Makes the simple report fields a table holds, by the field type codes of the display infos:
 * 9 a label, 343 a title label, 10 a data (column) field, 45 a parameter field, 37 a system field.
 */
public interface SimpleComponentLogic {
	/** A label showing the text. */
	JetRptTextField createTextField(String text);

	/** A field of the type showing name (the column, parameter or label text). */
	JetRptField createSimpleField(String name, int fieldType);

	/** Like {@link #createSimpleField(String, int)}, shown in the given format. */
	JetRptField createSimpleField(String name, String format, int fieldType);

	/**
	 * Like {@link #createSimpleField(String, int)}; a data field is bound to the business view
	 * element blName as well. The render type is the field's renderer, 0 for the plain one.
	 */
	JetRptField createSimpleField(String name, String blName, int fieldType, int renderType);

	/** A system field of the kind (page number, date…). */
	JetRptSystemField createSystemField(int systemFieldType);

	/** A field of the info's type, name and display name, placed and sized as the info says. */
	JetRptField createField(DisplayFieldInfo info);

	/** The display info of a field: its type, names, place and size (parent: the info's row, or null). */
	DisplayFieldInfo createFieldInfo(JetRptField field, Object parent);
}
