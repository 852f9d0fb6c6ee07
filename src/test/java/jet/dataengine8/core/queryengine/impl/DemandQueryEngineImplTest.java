/*
 * Runs DemandQueryEngineImpl against a three-row table in an in-memory H2 database and reads the
 * results back through the relation data it exposes. One static connection and one column list,
 * set up once before all tests, are shared by every DemandQueryInfo that the info helper builds.
 * Only the fetch type and the QueryOption change between cases. The rows helper prints each record
 * as its id followed by its name. The insert order, 2b 1a 3c, therefore shows up unchanged unless
 * a sort applies.
 */
package jet.dataengine8.core.queryengine.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;

/** A demand query over JDBC (H2 in memory) into relation data: at once, deferred, fast pass, local sort, cancel. */
public class DemandQueryEngineImplTest {
	/**
	 * Stays open for the whole class. An H2 in-memory database exists only while a connection to
	 * it is open.
	 */
	private static Connection con;
	/**
	 * Describes the two columns of p in order, ID then NAME; it is filled in data().
	 */
	private static final AttributeContainer COLUMNS = new AttributeContainer();

	@BeforeClass
	public static void data() throws Exception {
		con = DriverManager.getConnection("jdbc:h2:mem:demand");
		Statement s = con.createStatement();
		s.execute("create table p(id int, name varchar(20))");
		s.execute("insert into p values (2,'b'),(1,'a'),(3,'c')");
		COLUMNS.addAttribute(new Attribute("ID", Types.INTEGER, 10));
		COLUMNS.addAttribute(new Attribute("NAME", Types.VARCHAR, 20));
	}

	private static DemandQueryInfo info(int type, QueryOption option) {
		// Every query selects all of p; the 7 is passed through as it stands.
		return new DemandQueryInfo(type, "select * from p", con, option, 7, COLUMNS);
	}

	private static String rows(IRelationData data) throws Exception {
		StringBuilder sb = new StringBuilder();
		// createRelation gives a cursor that next() advances. Column 1 is read as an int and
		// column 2 as a string.
		JRelation r = data.createRelation();
		while (r.next())
			sb.append(r.getRecord().getInt(1)).append(r.getRecord().getString(2)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void executeFetchesTheQueryIntoARelation() throws Exception {
		// FETCH_AT_ONCE with default options yields all three rows, in insert order, after
		// execute.
		DemandQueryEngineImpl atOnce = new DemandQueryEngineImpl(info(DemandQueryInfo.FETCH_AT_ONCE, new QueryOption()));
		atOnce.execute();
		assertEquals("2b 1a 3c", rows(atOnce.getInputRelationData()));
		QueryOption two = new QueryOption();
		two.setMaxRows(2);
		// Type 0 with maxRows 2: the relation is empty before execute, and afterwards holds only
		// the first two rows.
		DemandQueryEngineImpl deferred = new DemandQueryEngineImpl(info(0, two));
		assertEquals("", rows(deferred.getInputRelationData()));
		deferred.execute();
		assertEquals("2b 1a", rows(deferred.getInputRelationData()));
		QueryOption fast = new QueryOption();
		fast.setFastPass(true);
		// With fast pass set, all three rows still come through after execute.
		DemandQueryEngineImpl stream = new DemandQueryEngineImpl(info(0, fast));
		stream.execute();
		assertEquals("2b 1a 3c", rows(stream.getInputRelationData()));
	}

	@Test
	public void aLocalSortOrdersTheRows() throws Exception {
		IOperatorInforFactory f = ExpressionFactoryCreator.getIOperatorInforFactory();
		ISortInformationCollector c = f.createSortInfoCollector();
		c.addSortInformation(f.createSortInfo(ExpressionFactoryCreator.getIExpressionFactory().createReference("ID"),
				GroupConstant.DESCENDING, false));
		ISortExpression sort = ExpressionFactoryCreator.getIExpressionFactory()
				.createSortExp(ExpressionFactoryCreator.getIOperatorFactory().createSortOp(c));
		DemandQueryInfo info = info(0, new QueryOption());
		// ID descending is set as the local sort. The rows are read without calling execute and
		// are expected in the order 3c 2b 1a.
		info.setLocalSortExpression(sort);
		DemandQueryEngineImpl e = new DemandQueryEngineImpl(info);
		assertEquals("3c 2b 1a", rows(e.getInputRelationData()));
	}

	@Test
	public void aCancelledQueryGivesNoRows() throws Exception {
		DemandQueryEngineImpl e = new DemandQueryEngineImpl(info(0, new QueryOption()));
		// Cancelling before execute is expected to leave the relation empty even after execute
		// runs.
		e.cancel(new CancelEvent(this));
		e.execute();
		assertEquals("", rows(e.getInputRelationData()));
	}
}
