package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Makes the executors that compute a row's formula columns with the formula engine: the engine
 * reads the row's cells (by name or number) as DbValues, runs the formula of each column's name,
 * and the result is set on the row.
 */
public class FormulaExecutorFactory {
	private FormulaExecutorFactory() {
	}

	/** @return the executor of the container's formula columns other than the where formula */
	public static IFormulaExecutor getFormulaExecutor(JavaFormula formula, AttributeContainer container,
			TupleDbValue4ResultSet tuple, SpecialFields specialFields) {
		return new Executor(formula, container.getAllFunctionsExceptWhereFormula(), tuple);
	}

	/** @return the executor of the container's where formula column */
	public static IFormulaExecutor getWhereFormulaExecutor(JavaFormula formula, AttributeContainer container,
			TupleDbValue4ResultSet tuple, SpecialFields specialFields) {
		return new Executor(formula, new JAttribute[] { container.getWhereFormula() }, tuple);
	}

	private static class Executor implements IFormulaExecutor, Record {
		private final JavaFormula formula;
		private final JAttribute[] functions;
		private final int[] columns;
		private final TupleDbValue4ResultSet tuple;

		Executor(JavaFormula formula, JAttribute[] functions, TupleDbValue4ResultSet tuple) {
			this.formula = formula;
			this.functions = functions;
			this.tuple = tuple;
			columns = new int[functions.length];
			for (int i = 0; i < functions.length; i++)
				columns[i] = column(functions[i].getName());
		}

		private int column(String name) {
			JRelationMetaData md = tuple.getMetaData();
			for (int c = 1; c <= md.getColumnCount(); c++)
				if (md.getColumnName(c).equalsIgnoreCase(name))
					return c;
			return 0;
		}

		public void exec() throws DSException {
			formula.setRecord(this);
			for (int i = 0; i < functions.length; i++) {
				if (columns[i] == 0)
					continue;
				try {
					DbValue v = formula.exec(functions[i].getName());
					tuple.setObject(columns[i], v == null || v.isNull() ? null : rowValue(v.getObject()));
				} catch (DSException e) {
					throw e;
				} catch (Exception e) {
					throw new DSException(2914, new Object[] { functions[i].getName() }, e);
				}
			}
		}

		/** @return the value as the row keeps it (dates and times as the pool's types) */
		private static Object rowValue(Object v) {
			if (v instanceof java.sql.Timestamp) {
				MirevoTimeStamp ts = new MirevoTimeStamp(((java.sql.Timestamp) v).getTime());
				ts.setNanos(((java.sql.Timestamp) v).getNanos());
				return ts;
			}
			if (v instanceof java.sql.Time)
				return new MirevoTime(((java.util.Date) v).getTime());
			if (v instanceof java.util.Date)
				return new MirevoDate(((java.util.Date) v).getTime());
			return v;
		}

		public DbValue getCell(String name) {
			return getCell(column(name) - 1);
		}

		/** @return the cell of the column (from 0), null when there is no such column */
		public DbValue getCell(int index) {
			JRelationMetaData md = tuple.getMetaData();
			if (index < 0 || index >= md.getColumnCount())
				return null;
			DbValue v = DbValue.makeDbValue(new DbColDesc(md.getColumnName(index + 1), md.getColumnType(index + 1),
					md.getPrecision(index + 1), 0, 1));
			Object o = tuple.getObject(index + 1);
			if (o != null)
				v.setValue(o.toString());
			return v;
		}
	}
}
