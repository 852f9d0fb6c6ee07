/*
 * Checks how ReferenceResource records which catalog objects refer to which, for one universe and
 * the data sources and type codes given to CreateCatalog. Each test builds the same small catalog,
 * asks the store which objects refer to a given one, then renames, exports, deletes or reopens it.
 * Parameters, formulas, queries, reports and business logic nodes all go through this path. The
 * store is reached through getInstance(universe). It has to be created with CreateCatalog before
 * any listing. It is dropped after every test, so no test sees another's references.
 */
package jet.universe;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Prefilter;
import jet.universe.psql.RptPsqlQuery;

public class ReferenceResourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JetUUniverse universe;
	private JetUParameter rate;
	private JetUFormula bonus;
	private JetUQuery orders;

	/**
	 * Builds the universe "demo" with one database "Sales": parameter pRate, formula Bonus that
	 * uses it, and query Orders whose and-expression text and condition tree both name pRate, so
	 * the parameter has two referrers.
	 */
	private void catalog() {
		// Rooting the universe in the temporary folder keeps the store's files there, which lets
		// the first test see that deleting the store leaves only the export behind.
		universe = new JetUUniverse("demo", tmp.getRoot().getPath() + File.separator);
		JetUDatabase db = new JetUDatabase("Sales");
		universe.add(db);
		rate = new JetUParameter("pRate");
		db.add(rate);
		bonus = new JetUFormula("Bonus", "@pRate * 2");
		db.add(bonus);
		orders = new JetUQuery("Orders");
		orders.psqlQuery = new RptPsqlQuery();
		orders.psqlQuery.sAndExpression = "Amount > @pRate";
		try {
			IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
			orders.psqlQuery.setSearchConditionGroups(f.createBinaryConditionExp(
					ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
					f.createReference("Region"), f.createParameter("pRate", false)));
		} catch (Exception e) {
			// A failure to build the condition tree is rethrown as AssertionError, so catalog()
			// needs no throws clause.
			throw new AssertionError(e);
		}
		db.add(orders);
	}

	@After
	public void dropStore() {
		// Without this, a store created by one test would still be found by getInstance in the
		// next.
		ReferenceResource.deleteDatabase();
	}

	@Test
	public void recordsListsRenamesExportsAndDeletesReferences() throws Exception {
		catalog();
		ReferenceResource rr = ReferenceResource.getInstance(universe);
		// getInstance alone opens no store; isCreated turns true only after CreateCatalog.
		assertFalse(rr.isCreated());
		rr.CreateCatalog(new Vector(Arrays.asList("Sales")), new Vector(Arrays.asList(7, 8, 10)));
		assertTrue(rr.isCreated());
		assertEquals(Arrays.asList(7, 8, 10), rr.getCfgTypes());

		// Both the query (through its text and condition tree) and the formula are found, the
		// query first.
		assertEquals(Arrays.asList(orders, bonus), rr.getReferredBy(new DefaultMutableTreeNode(rate)));

		// Called before the parameter's own name changes: it rewrites every referring text and
		// tree to pRatio, and only then is rate itself renamed below.
		rr.renameRefBeforeAction(rate, "pRatio", true, new Hashtable());
		assertEquals("@pRatio * 2", bonus.getExpression());
		assertEquals("Amount > @pRatio", orders.psqlQuery.sAndExpression);
		assertEquals(Arrays.asList("pRatio"), Arrays.asList(ExpressionToolKit.getDependentParNames(orders.psqlQuery.getSearchConditionGroups())));
		rate.name.set("pRatio");
		// With rate now named pRatio, the recorded references were moved with it, so both
		// referrers are still found.
		assertEquals(2, rr.getReferredBy(new DefaultMutableTreeNode(rate)).size());

		File export = new File(tmp.getRoot(), "refs.txt");
		rr.exportToFile(export.getPath());
		assertTrue(new String(Files.readAllBytes(export.toPath())).contains("Bonus"));

		ReferenceResource.deleteDatabase();
		assertFalse(rr.isCreated());
		// The store's own files are gone from the folder; only the export file remains.
		assertEquals(Arrays.asList("refs.txt"), Arrays.asList(tmp.getRoot().list()));
		// without a store a rename goes through and updates nothing
		rr.renameRefBeforeAction(rate, "pRate", true, new Hashtable());
		// With no store, the rename finds no referrers, so the list of updated objects stays
		// empty.
		assertEquals(new Vector(), rr.getUpdatedObjects());
	}

	@Test
	public void storeIsReopenedForTheSameCatalog() throws Exception {
		catalog();
		ReferenceResource.getInstance(universe).CreateCatalog(new Vector(Arrays.asList("Sales")),
				new Vector(Arrays.asList(8, 10)));
		// Closing the instance keeps its files, so the next getInstance for the same universe
		// reopens the store already created.
		ReferenceResource.getInstance(universe).exit();
		ReferenceResource again = ReferenceResource.getInstance(universe);
		assertTrue(again.isCreated());
		// The type list here lacks 7, which in the first test let the query be recorded, so only
		// the formula refers to the parameter.
		assertEquals(Arrays.asList(bonus), again.getReferredBy(new DefaultMutableTreeNode(rate)));
	}

	@Test
	public void untrackedTypesAndSourcesAreLeftOut() throws Exception {
		catalog();
		ReferenceResource rr = ReferenceResource.getInstance(universe);
		rr.CreateCatalog(new Vector(Arrays.asList("Sales")), new Vector(Arrays.asList(10)));
		assertTrue(rr.isRequired(rate));
		// With only 10 tracked, the parameter is required but the formula is not, so nothing is
		// recorded as using Bonus.
		assertFalse(rr.isRequired(bonus));
		assertEquals(0, rr.getReferredBy(new DefaultMutableTreeNode(bonus)).size());
		// Recreating for a different data source drops Sales, so the references of pRate are no
		// longer listed.
		rr.CreateCatalog(new Vector(Arrays.asList("Other")), new Vector(Arrays.asList(8, 10)));
		assertEquals(0, rr.getReferredBy(new DefaultMutableTreeNode(rate)).size());
	}

	@Test
	public void withoutAStoreListingIsRefusedAndChangesAreSkipped() throws Exception {
		catalog();
		ReferenceResource rr = ReferenceResource.getInstance(universe);
		// Without a created store, insert and remove return without throwing.
		rr.insert(bonus);
		rr.remove(bonus);
		try {
			rr.getReferredBy(new DefaultMutableTreeNode(rate));
			fail();
		} catch (RefResourceException expected) {
		}
		try {
			// A null universe is refused with RefResourceException rather than a store without a
			// catalog.
			ReferenceResource.getInstance(null);
			fail();
		} catch (RefResourceException expected) {
		}
	}

	@Test
	public void aReportIsRecordedAsReferringToWhatItsChartShows() throws Exception {
		catalog();
		JetUConnection conn = new JetUConnection("conn");
		universe.getDatabase("Sales").add(conn);
		JetUTable table = new JetUTable("ORDERS");
		conn.add(table);
		JetUField amount = new JetUField("Amount");
		table.add(amount);
		// Mapping the query field Amount to a table field lets the chart's Amount column be traced
		// back through Orders to table ORDERS.
		orders.add(new JetUFldQueryField("Amount", amount));

		JetRptReportSet rs = new JetRptReportSet();
		rs.setInstName("sales");
		JetRptDataSet ds = new JetRptDataSet();
		ds.dataSourceName.set("Sales");
		ds.queryName.set("Orders");
		ds.setUniverse(universe);
		rs.add(ds);
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.dataSet.setObject(ds);
		JetRptDBField field = new JetRptDBField();
		field.columnName.set("Amount");
		chart.add(field);

		ReferenceResource rr = ReferenceResource.getInstance(universe);
		rr.CreateCatalog(new Vector(Arrays.asList("Sales")), new Vector(Arrays.asList(1, 7, 11)));
		// Records the report set as referring to what the chart's fields come from; the report is
		// named by its instance name plus ".cls", so "sales" gives "sales.cls".
		rr.insertIntoReport(chart, rs);
		Vector users = rr.getReferredBy(new DefaultMutableTreeNode(orders));
		assertEquals(1, users.size());
		assertEquals("sales.cls", ((RefReport) users.get(0)).getFileName());
		// The same chart field also makes the report a referrer of the table that supplies Amount.
		assertEquals(1, rr.getReferredBy(new DefaultMutableTreeNode(table)).size());
	}

	@Test
	public void businessLogicNodesAreFoundBackByTheirQualifiedNames() throws Exception {
		catalog();
		BusinessLogic bl = new BusinessLogic("BL", orders);
		orders.setBL(bl);
		Category cat = new Category("Cat");
		bl.add(cat);
		// The dimension Region is defined by the formula Bonus, so it becomes Bonus's only
		// referrer.
		Dimension region = new Dimension("Region", "Bonus");
		cat.add(region);
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		Prefilter recent = new Prefilter("Recent", f.createBinaryConditionExp(
				ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
				f.createReference("Region"), f.createParameter("pRate", false)));
		bl.addPrefilterInfo(recent);

		ReferenceResource rr = ReferenceResource.getInstance(universe);
		rr.CreateCatalog(new Vector(Arrays.asList("Sales")), new Vector(Arrays.asList(7, 8, 10, 12, 16, 17, 19)));
		assertEquals(Arrays.asList(region), rr.getReferredBy(new DefaultMutableTreeNode(bonus)));
		// The prefilter's condition tree names pRate, so it is listed next to the query.
		assertTrue(rr.getReferredBy(new DefaultMutableTreeNode(rate)).containsAll(Arrays.asList(recent, orders)));
		// The rename reaches the prefilter's condition tree as well as the formula and query text.
		rr.renameRefBeforeAction(rate, "pRatio", true, new Hashtable());
		assertEquals(Arrays.asList("pRatio"), Arrays.asList(ExpressionToolKit.getDependentParNames(recent.getFilter())));
		// The business logic that holds the category is recorded as referring to it.
		assertTrue(rr.getReferredBy(new DefaultMutableTreeNode(cat)).contains(bl));
	}
}
