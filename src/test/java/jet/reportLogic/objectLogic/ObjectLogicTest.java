package jet.reportLogic.objectLogic;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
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
		logic.add(box, c, 0);
		assertEquals(0, box.getChildren().indexOf(c));
		assertSame(box, c.getParent());
		// moving an object takes it out of its old place first
		logic.add(box, c, -1);
		assertEquals(2, box.getChildren().indexOf(c));
		assertSame(c, logic.remove(c));
		assertNull(c.getParent());
		assertEquals(2, box.getChildren().size());
	}

	@Test
	public void anInheritingContainerUsesItsParentsDataSet() {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		DataSet sales = new DataSet();
		sales.dataResourceType.set(2);
		JetRptDataContainer outer = new JetRptDataContainer();
		outer.dataSet.setReference(sales);
		JetRptDataContainer inner = new JetRptDataContainer();
		inner.dataInherit.set(true);
		ObjectLogicFactory.getBasicComponentLogic().add(outer, inner);
		assertSame(sales, logic.getUsedDataSet(inner));
		assertEquals(2, logic.getDataContainerType(inner));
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
		assertFalse(ObjectLogicFactory.getReportLogic().isSecurity(report));
		inner.security.set(true);
		assertTrue(ObjectLogicFactory.getReportLogic().isSecurity(report));
	}
}
