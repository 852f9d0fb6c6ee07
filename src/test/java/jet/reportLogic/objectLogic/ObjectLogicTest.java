/*
 * Exercises the object logic instances from ObjectLogicFactory against report objects built in
 * memory. It covers adding and removing children, finding a container's data set through
 * inheritance, and reading a security flag from nested containers. It also covers making display
 * fields from field infos and back, wrapping paragraph fields in replace elements, and replacing
 * browser filters by type.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class ObjectLogicTest {

	@Test
	public void addPlacesAtIndexAndRemoveDetaches() {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		JetRptDataContainer box = new JetRptDataContainer();
		JetObject a = new JetRptDataContainer(), b = new JetRptDataContainer(), c = new JetRptDataContainer();
		logic.add(box, a);
		logic.add(box, b);
		// Index 0 puts c before a and b, so the order becomes c, a, b.
		logic.add(box, c, 0);
		assertEquals(0, box.getChildren().indexOf(c));
		assertSame(box, c.getParent());
		// moving an object takes it out of its old place first
		logic.add(box, c, -1);
		// -1 appends at the end. Because c first leaves index 0, the list still holds three
		// children and c lands at index 2, not 3.
		assertEquals(2, box.getChildren().indexOf(c));
		// remove returns the object it detached and clears its parent, leaving a and b.
		assertSame(c, logic.remove(c));
		assertNull(c.getParent());
		assertEquals(2, box.getChildren().size());
	}

	@Test
	public void anInheritingContainerUsesItsParentsDataSet() {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		DataSet sales = new DataSet();
		// The type set here is what getDataContainerType reports below for the inheriting inner
		// container.
		sales.dataResourceType.set(2);
		JetRptDataContainer outer = new JetRptDataContainer();
		outer.dataSet.setReference(sales);
		JetRptDataContainer inner = new JetRptDataContainer();
		inner.dataInherit.set(true);
		// The parent link made by add is what the inheritance follows, since inner has no data set
		// reference of its own.
		ObjectLogicFactory.getBasicComponentLogic().add(outer, inner);
		assertSame(sales, logic.getUsedDataSet(inner));
		assertEquals(2, logic.getDataContainerType(inner));
		// The test expects outer, the container holding the data set, rather than inner itself.
		assertSame(outer, logic.getDataContainer(inner, false));
		// without inheritance and without a data set of its own there is none
		inner.dataInherit.set(false);
		assertNull(logic.getUsedDataSet(inner));
	}

	@Test
	public void aReportIsSecureWhenOneOfItsContainersIs() {
		JetRptReport report = new JetRptReport();
		JetRptDataContainer outer = new JetRptDataContainer(), inner = new JetRptDataContainer();
		ObjectLogicFactory.getBasicComponentLogic().add(report, outer);
		ObjectLogicFactory.getBasicComponentLogic().add(outer, inner);
		// The flag is set two levels below the report, so the check must look into nested
		// containers and not only direct children.
		assertFalse(ObjectLogicFactory.getReportLogic().isSecurity(report));
		inner.security.set(true);
		assertTrue(ObjectLogicFactory.getReportLogic().isSecurity(report));
	}

	@Test
	public void fieldsAreMadeByTypeCodeAndReadBack() {
		SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
		// The business name, column name, display name, width and y given here are the values read
		// back below.
		DisplayFieldInfo info = new DisplayFieldInfo("Sales.Amount", "AMOUNT", "Amount", null, 2000, 300, 10, 20);
		// The type code chooses the class created: 10 gives a database field bound to the column,
		// and 343 below gives a title label.
		info.setFieldType(10);
		JetRptField field = logic.createField(info);
		assertTrue(field instanceof JetRptDBField);
		assertEquals("AMOUNT", ((JetRptDBField) field).columnName.get());
		assertEquals(2000, field.width.getUnit());
		// createFieldInfo reverses createField, so the round trip must restore the type code, the
		// names and the position.
		DisplayFieldInfo back = logic.createFieldInfo(field, null);
		assertEquals(10, back.getFieldType());
		assertEquals("Sales.Amount", back.getBLName());
		assertEquals("Amount", back.getDisplayName());
		assertEquals(20, back.getY());
		// a title label shows the display name
		info.setFieldType(343);
		JetRptField title = logic.createField(info);
		assertTrue(title instanceof JetRptTitleTextField);
		assertEquals("Amount", ((JetRptTitleTextField) title).text.get());
		assertEquals(343, logic.createFieldInfo(title, null).getFieldType());
	}

	@Test
	public void paragraphFieldsSitInReplaceElements() {
		ParagraphLogic logic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph para = logic.createParagraphObject();
		JetRptTextField a = new JetRptTextField(), b = new JetRptTextField();
		// Both fields go in at index 0, so b ends up first and a second.
		logic.insertReplaceElement(para, 0, a);
		logic.insertReplaceElement(para, 0, b);
		JetRptParaReplaceElement first = (JetRptParaReplaceElement) para.getChildren().get(0);
		assertSame(b, first.getObject());
		// Deleting the element returns the field it wrapped and leaves a's element as the only
		// child.
		assertSame(b, logic.deleteParagraphReplaceElement(para, first));
		assertEquals(1, para.getChildren().size());
	}

	@Test
	public void aBrowserFilterReplacesTheOneOfItsTypeOnly() {
		// The cast shows that the data container logic also serves as the filter expression logic.
		JetFilterExpLogic logic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		JetRptDataContainer box = new JetRptDataContainer();
		JetFilterExpression sort = new JetFilterExpression(), first = new JetFilterExpression(),
				second = new JetFilterExpression();
		logic.setBrowserJetFilterExpression(box, sort, JetRptTypedFilterExpression.EXP_TYPE_SORT);
		logic.setBrowserJetFilterExpression(box, first, JetRptTypedFilterExpression.EXP_TYPE_FILTER);
		// The sort expression stays first, and the second filter takes the first one's place
		// instead of adding a third child.
		logic.setBrowserJetFilterExpression(box, second, JetRptTypedFilterExpression.EXP_TYPE_FILTER);
		assertEquals(2, box.getChildren().size());
		assertSame(sort, ((JetRptTypedFilterExpression) box.getChildren().get(0)).getJetFilterExpression());
		assertSame(second, ((JetRptTypedFilterExpression) box.getChildren().get(1)).getJetFilterExpression());
		// Passing null removes the filter of that type while the sort stays.
		logic.setBrowserJetFilterExpression(box, null, JetRptTypedFilterExpression.EXP_TYPE_FILTER);
		assertEquals(1, box.getChildren().size());
	}
}
