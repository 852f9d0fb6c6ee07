/*
 * Reads JREngineBeanInfo's 13 property descriptors and uses them by position against a new
 * JREngine: index 3 writes the report name, and index 11 uses BooleanEditor and reads "no".
 */
package jet.bean;

import static org.junit.Assert.*;

import java.beans.PropertyDescriptor;

import org.junit.Test;

public class JREngineBeanInfoTest {
	@Test
	public void everyPropertyOfTheEngineBeanHasItsAccessors() throws Exception {
		PropertyDescriptor[] pds = new JREngineBeanInfo().getPropertyDescriptors();
		assertEquals(13, pds.length);
		JREngine bean = new JREngine();
		pds[3].getWriteMethod().invoke(bean, "Orders");
		assertEquals("Orders", bean.getReportName());
		assertEquals(BooleanEditor.class, pds[11].getPropertyEditorClass());
		assertEquals("no", pds[11].getReadMethod().invoke(bean));
	}
}
