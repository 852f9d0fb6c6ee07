package com.mirevo.dataservice.relational.datasource.adapters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.swap.ARelationPool;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RowDataPool;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Relation data read from an open result set as its readers ask for rows (fast pass): each row
 * read gets its formula columns, must meet the condition, and is kept so readers made later see
 * it too. Reading stops at the end of the result set, at the limits that were not pushed down to
 * the database, or on cancel; then the close listeners are told, so the result set can be closed.
 */
public class ResultSetStreamRelationData extends ARelationPool implements JCloseResourceContainer, JCancelListener {
	private final IExpression condition;
	private final JavaFormula formula;
	private final AttributeContainer container;
	private final DbValue[] constants;
	private final FetchMessage fetchMessage;
	private final ArrayList closeResourceListeners = new ArrayList();
	private ResultSet resultSet;
	private TupleDbValue4ResultSet tuple;
	private IFormulaExecutor executor;
	private TupleFilterTool filter;
	private boolean noRowLimit;
	private boolean noDuration;
	private long deadline;
	private int rowsRead;
	private boolean ended;
	private volatile boolean cancelled;
	private long ioTime;
	private boolean resultSetFinal;

	public ResultSetStreamRelationData(IExpression condition, JavaFormula formula, AttributeContainer container,
			DbValue[] constants, RelationOption option, boolean needCheckData, FetchMessage fetchMessage)
			throws DSException {
		super("", RelationMetaDataFactory.create(null, container), option);
		this.condition = condition;
		this.formula = formula;
		this.container = container;
		this.constants = constants;
		this.fetchMessage = fetchMessage == null ? new FetchMessage() : fetchMessage;
		noRowLimit = option.getMaxRows() == -1;
		noDuration = option.getMaxDuration() == -1;
	}

	/** Sets the result set the rows are read from (null: none yet). */
	public void setResultset(ResultSet resultSet) throws DSException {
		if (resultSetFinal)
			throw new DSException("the result set of the stream is already set");
		this.resultSet = resultSet;
		if (resultSet == null)
			return;
		tuple = new TupleDbValue4ResultSet(metaData, RelationMetaDataFactory.create("", resultSet, container), constants);
		if (container.getAllFunctionsExceptWhereFormula().length > 0)
			executor = FormulaExecutorFactory.getFormulaExecutor(formula, container, tuple, option.getSpecialFields());
		if (condition != null)
			filter = TupleFilterTool.getInstance((ITupleExpression) condition, metaData, container, formula,
					option.getSpecialFields());
		deadline = System.currentTimeMillis() + option.getMaxDuration();
		fetchMessage.setFetchStartTime(System.currentTimeMillis());
	}

	public void setPushDownMaxRows(boolean pushdown) {
		noRowLimit = noRowLimit || pushdown;
	}

	public void setPushDownDuration(boolean pushdown) {
		noDuration = noDuration || pushdown;
	}

	/** Reads result set rows until one is kept; false when reading has ended. */
	private synchronized boolean fetchOne() throws DSException {
		while (!ended) {
			long start = System.currentTimeMillis();
			try {
				if (resultSet == null || cancelled || !noRowLimit && rowsRead >= option.getMaxRows()
						|| option.getMaxRecords() != -1 && size() >= option.getMaxRecords()
						|| !noDuration && start > deadline || !resultSet.next()) {
					end();
					return false;
				}
			} catch (SQLException e) {
				end();
				throw new DSException(2913, new Object[] { "result set next error" }, e);
			}
			rowsRead++;
			fetchMessage.setFetchRecordNO(rowsRead);
			boolean read = false;
			try {
				tuple.readDataFromResultSet(resultSet);
				ioTime += System.currentTimeMillis() - start;
				if (executor != null)
					executor.exec();
				read = true;
			} finally {
				if (!read)
					end();
			}
			if (filter == null || filter.filteTuple(tuple)) {
				appendRecord(tuple);
				fetchCount++;
				return true;
			}
		}
		return false;
	}

	private void end() throws DSException {
		ended = true;
		fetchMessage.setFetchEndTime(System.currentTimeMillis());
		fetchMessage.setTotalFetchedRecord(fetchCount);
		super.appendFinished();
		for (int i = 0; i < listeners.size(); i++)
			((com.mirevo.dataservice.relational.swap.RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
		hasNotifyListeners = true;
		for (int i = 0; i < closeResourceListeners.size(); i++)
			((JCloseResoueceListener) closeResourceListeners.get(i)).closeResource();
	}

	/** The result set given is the last: no other is taken; its rows are still read as readers ask. */
	public void appendFinished() {
		resultSetFinal = true;
	}

	public JRelation createRelation() throws DSException {
		final PooledRecord reader = new PooledRecord(rowDataPool);
		return new JRelation() {
			private int next;

			public JRelationMetaData getMetaData() {
				return ResultSetStreamRelationData.this.getMetaData();
			}

			public boolean next() throws DSException {
				if (next >= size() && !fetchOne())
					return false;
				reader.init(rowDataPool.getRow(next++));
				return true;
			}

			public Record getRecord() {
				return reader;
			}

			public void close() {
				next = Integer.MAX_VALUE;
			}
		};
	}

	public void addCloseResourceListener(JCloseResoueceListener listener) throws DSException {
		closeResourceListeners.add(listener);
		if (hasNotifyListeners)
			listener.closeResource();
	}

	public void removeCloseResourceListener(JCloseResoueceListener listener) {
		closeResourceListeners.remove(listener);
	}

	/** Stops reading: no row is read after the one being read. */
	public void cancel(CancelEvent event) throws DSException {
		cancelled = true;
	}

	protected void swapRelation(JRelation source, RowDataPool pool, boolean tuple) throws DSException {
		while (source.next())
			appendRecord(source.getRecord());
	}

	/** @return the milliseconds spent reading the result set, then 0 until more is read */
	public long getIOTime() {
		long t = ioTime;
		ioTime = 0;
		return t;
	}
}
