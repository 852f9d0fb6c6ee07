/*
 * Fills an in-memory H2 database once, then runs queries into Relation4ResultSetPool and prints
 * the id of each kept row, plus DOUBLE_AMT when that formula column is in use. fetch builds an
 * AttributeContainer of ID, NAME and AMT, adds DOUBLE_AMT as a function column or as the where
 * formula, wraps the QueryOption in a RelationOption and reads the pool back through
 * createRelation.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationOption;

import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/** Rows of a JDBC result set (H2 in memory) copied into a relation pool: filter, formulas, distinct, limits. */
public class Relation4ResultSetPoolTest {
	/**
	 * The one statement every fetch runs its query on; data sets it before any test runs.
	 */
	private static Statement st;

	/** The formula engine of the DOUBLE_AMT column. */
	public static class Formulas extends JavaFormula {
		/**
		 * Named as the formula column; a null AMT gives 0 and any other amount is doubled, so 1.5
		 * gives 3.0 and 4 gives 8.0.
		 */
		public DbValue DOUBLE_AMT() {
			DbValue amt = record.getCell("AMT");
			return new DbDouble(amt.isNull() ? 0 : Double.parseDouble(amt.toString()) * 2);
		}
	}

	@BeforeClass
	public static void data() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:pool");
		st = c.createStatement();
		st.execute("create table p(id int, name varchar(20), amt decimal(10,2))");
		// p holds a duplicate of (1,'ab',1.5), a null amount, and 'AB', which differs from 'ab'
		// only in case.
		st.execute("insert into p values (1,'ab',1.5),(2,'b',null),(1,'ab',1.5),(3,'ax',4),(4,'AB',1.5)");
		st.execute("create table q(id int, name varchar(20), amt decimal(10,2))");
		// q has 11 rows, three with a null id; (1,'a',2) and (3,'a',2) each appear twice, leaving
		// 9 different rows.
		st.execute("insert into q values (0,'a',1),(2,'a',0),(3,'a',1),(null,'a',0),(1,'a',0),(3,'a',2),"
				+ "(null,'a',1),(1,'a',2),(1,'a',2),(null,'a',3),(3,'a',2)");
	}

	private static String fetch(IExpression condition, QueryOption option, boolean formula) throws Exception {
		return fetch("select * from p", condition, option, formula);
	}

	private static String fetch(String sql, IExpression condition, QueryOption option, boolean formula) throws Exception {
		return fetch(sql, condition, option, formula, null);
	}

	private static String fetch(String sql, IExpression condition, QueryOption option, boolean formula, IExpression where)
			throws Exception {
		AttributeContainer ac = new AttributeContainer();
		ac.addAttribute(new Attribute("ID", Types.INTEGER, 10));
		ac.addAttribute(new Attribute("NAME", Types.VARCHAR, 20));
		ac.addAttribute(new Attribute("AMT", Types.DECIMAL, 10));
		// DOUBLE_AMT is added after the three columns, so it is read as column 4; without a
		// formula column a where formula may be set instead.
		if (formula)
			ac.addFunction(new Attribute("DOUBLE_AMT", Types.DOUBLE, 15));
		else if (where != null)
			ac.setWhereFormula(new Attribute("DOUBLE_AMT", Types.DOUBLE, 15), where);
		Relation4ResultSetPool pool = new Relation4ResultSetPool(condition, new Formulas(), ac,
				new RelationOption(option, ac.getAllElements(), null), null, null);
		pool.fetchData(st.executeQuery(sql));
		StringBuilder sb = new StringBuilder();
		JRelation r = pool.createRelation();
		while (r.next())
			sb.append(r.getRecord().getInt(1)).append(formula ? "=" + r.getRecord().getDouble(4) : "").append(' ');
		return sb.toString().trim();
	}

	@Test
	public void fetchDataKeepsTheRowsThatMeetTheCondition() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IExpression cond = ef.createBinaryLogicExp(of.createBinaryLogicOp(-2125463550),   // and
				ef.createBinaryConditionExp(of.createBinaryConditionOp(556793860),         // like
						ef.createReference("NAME"), ef.createConstant("a%")),
				ef.createBinaryConditionExp(of.createBinaryConditionOp(556793920),         // >
						ef.createReference("DOUBLE_AMT"), ef.createConstant("2.5")));
		// like 'a%' keeps ab, ab and ax and drops b and AB, so matching is case sensitive here;
		// the doubled amounts 3.0, 3.0 and 8.0 all exceed 2.5.
		assertEquals("1=3.0 1=3.0 3=8.0", fetch(cond, new QueryOption(), true));
		// the same formula as the where formula: only the rows it keeps
		IExpression where = ef.createBinaryConditionExp(of.createBinaryConditionOp(556793920),
				ef.createReference("DOUBLE_AMT"), ef.createConstant("3.5"));
		// As a where formula, DOUBLE_AMT > 3.5 keeps only id 3 (8.0); ab's 3.0 and b's 0 fail.
		assertEquals("3", fetch("select * from p", null, new QueryOption(), false, where));
	}

	@Test
	public void distinctAndLimits() throws Exception {
		QueryOption distinct = new QueryOption();
		distinct.setDistinct(true);          // text compares without case: 4 'AB' 1.5 is a new row by its id
		assertEquals("1 2 3 4", fetch(null, distinct, false));
		// nulls in the leading column among rows that differ later: the 9 different rows, each once
		assertEquals(9, fetch("select * from q", null, distinct, false).split(" ").length);
		QueryOption records = new QueryOption();
		records.setDistinct(true);
		records.setMaxRecords(2);
		// Distinct with at most 2 records stops after the first two kept rows.
		assertEquals("1 2", fetch(null, records, false));
		QueryOption rows = new QueryOption();
		rows.setMaxRows(3);
		// maxRows 3 without distinct takes the first three rows as fetched, the duplicate id 1
		// included.
		assertEquals("1 2 1", fetch(null, rows, false));
	}
}
