package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

public class Relation4ResultSetPool extends ARelationPool implements
		JCloseResourceContainer, JCancelListener {
	static private String logTag = "Relation4ResultSetPool";
	/** Set when the fetch duration has elapsed */
	private volatile boolean timedOut = false;
	/** check condition */
	private jet.dataengine.api.expression.IExpression condition = null;
	private IExpression whereExpression = null;
	private JavaFormula formula = null;
	private AttributeContainer container = null;
	private IFormulaExecutor formulaExecutor = null;
	private IFormulaExecutor whereExecutor = null;
	private TupleFilterTool conditionFilter = null;
	private TupleFilterTool whereFilter = null;
	private Timer timer;
	/** Check if has condition expression */
	private boolean hasCondition = false;
	/** Check if has formula */
	private boolean hasFormula = false;
	/** tuple buffer */
	private TupleDbValue4ResultSet resultTuple = null;
	private ArrayList closeResourceListeners = new ArrayList();
	private DbValue[] values;
	/** Flag that records whether Cancel has been requested or not */
	private volatile boolean cancelled = false;
	/** Check if has WHERE FORMULA */
	private boolean hasWhere = false;
	/** I/O Time */
	private long ioTime;
	/** Maximum number of rows */
	private int maxRows;
	/** Limit for number of records */
	private int recordLimit;
	/** Check if has a row or record limit */
	private boolean hasLimit;
	/** True when there is no fetch duration limit */
	private boolean noDuration = false;
	/** True when there is no row limit */
	private boolean noRowLimit = false;
	/** Check if has maxRecord */
	private boolean hasRecordLimit;
	private Object lock = new Object();

	/** Collects the fetch statistics */
	private FetchMessage fetchMessage;
	/** Source data ResultSet given to the constructor */
	private ResultSet resultSet;
	/** True when the pool was created with a ResultSet */
	private boolean resultSetMode = false;
	/** Number of records appended so far */
	int appendRecordCount = 0;

	public Relation4ResultSetPool(jet.dataengine.api.expression.IExpression condition,
			JavaFormula formula, AttributeContainer dataContainer,
			RelationOption option, DbValue[] values, FetchMessage fetchMessage)
			throws DSException {
		this(condition, formula, dataContainer, option, values, false,
				fetchMessage);
		RelationMetaData relationMetaData = RelationMetaDataFactory.create("",
				resultSet, dataContainer);
		this.resultTuple = new TupleDbValue4ResultSet(metaData,
				relationMetaData, this.values);
		this.initFormulas();
		// Without a stored ResultSet, only fetchData(ResultSet) can be used, and the no-argument
		// overload throws.
		this.resultSetMode = false;
	}

	private Relation4ResultSetPool(
			jet.dataengine.api.expression.IExpression condition,
			JavaFormula formula, AttributeContainer dataContainer,
			RelationOption option, DbValue[] values, boolean resultSetMode,
			FetchMessage fetchMessage) throws DSException {
		super("", RelationMetaDataFactory.create(null, dataContainer), option);

		this.fetchMessage = (fetchMessage == null ? new FetchMessage()
				: fetchMessage);
		this.condition = condition;
		if (log.isDebugEnabled()) {
			if (this.condition != null) {
				log.debug(condition.toString());
			} else {
				log.debug("the IExpression is null");
			}
		}
		this.formula = formula;
		this.container = dataContainer;
		this.values = values;
		this.maxRows = option.getMaxRows();
		this.recordLimit = option.getMaxRecords();
		// A value of -1 means unlimited. With maxRows -1 and maxRecords 100, hasLimit is true and
		// only the record limit is checked.
		this.noDuration = (option.getMaxDuration() == -1);
		this.noRowLimit = (maxRows == -1);
		this.hasRecordLimit = (recordLimit != -1);
		this.hasLimit = !this.noRowLimit || this.hasRecordLimit;
		if (log.isDebugEnabled()) {
			log.debug("fetch row size : " + option.getMaxRows() + " rows");
			log.debug("fetch record size : " + option.getMaxRecords() + " records");
			log.debug("fetch duration : " + option.getMaxDuration() + " ms");
		}
	}

	/**
	 * Constructor method. Based on the parameters, it generates the
	 * IRelationDataSet object. It also generates the formula executor, and
	 * checks the condition for fetching data from the source. If the condition
	 * is not satisfactory, the data from the source is not written in the data
	 * pool.
	 * 
	 * @param resultSet
	 *            Source data ResultSet object
	 * @param condition
	 * <br>
	 *            IExpression object. If not null, acquire the data from the
	 *            source based on the filter conditions provided in the IExpression
	 *            object.
	 * @param formula
	 *            JavaFormula
	 * @param dataContainer
	 *            AttributeContainer Class that manages the variables in formulas
	 * @param option
	 *            RelationOption object to determine fetch records
	 * @param fetchMessage
	 *            This is an object used to collect information of fetched data.
	 * @throws DSException
	 *             If an error occurs during IRelationDataSet creation.
	 */
	public Relation4ResultSetPool(ResultSet resultSet,
			jet.dataengine.api.expression.IExpression condition,
			JavaFormula formula, AttributeContainer dataContainer,
			RelationOption option, DbValue[] values, boolean needCheckData,
			FetchMessage fetchMessage) throws DSException {
		this(condition, formula, dataContainer, option, values, needCheckData,
				fetchMessage);
		RelationMetaData relationMetaData = RelationMetaDataFactory.create("",
				resultSet, dataContainer);
		this.resultTuple = new TupleDbValue4ResultSet(metaData,
				relationMetaData, this.values);
		this.initFormulas();
		// Storing the ResultSet and setting resultSetMode enables the no-argument fetchData.
		this.resultSet = resultSet;
		this.resultSetMode = true;
	}

	private class DurationTask extends TimerTask {
		@Override
		public void run() {
			// The loop only sees this flag between rows, so a next() call that blocks is not
			// interrupted. Cancelling the timer ends its thread after the single firing.
			timedOut = true;
			timer.cancel();
		}
	}

	/**
	 * Method for fetching source data and storing them in the buffer. Based on
	 * the specified ResultSet object and the setting for condition objects, it
	 * loops the ResultSet, checks the value and stores each item of the
	 * ResultSet in the data pool.
	 * 
	 * @param resultSet
	 *            ResultSet to be used for data acquisition
	 * @throws DSException
	 */
	public void fetchData(ResultSet resultSet) throws DSException {
		try {
			if (resultSet == null) {
				throw new UnsupportedOperationException();
			}
			if (!noDuration) {
				// The delay is getMaxDuration() ms, as in fetchData().
				timer = new Timer();
				// Generate the Timer class to create a new thread for monitoring
				// the timeout period.
				timer.schedule(new DurationTask(), this.option.getMaxDuration());
			}
			try {
				swapResultSet(resultSet);
			} catch (DSException e) {
				// Unless cancelled, the failure is passed to rowDataPool.I and the method returns
				// normally. appendFinished runs in every case.
				if (cancelled) {
					throw e;
				}
				rowDataPool.setError(e);
			} catch (Throwable e) {
				DSException ex = new DSException(2914, e);
				if (!cancelled) {
					rowDataPool.setError(ex);
				}
			}
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(2913, new Object[] { "result set next error" },
					e);
		} finally {
			if (timer != null) {
				timer.cancel();
			}
			appendFinished();
		}
	}

	/**
	 * Loops the ResultSet given to the constructor, checks the value and
	 * stores each item of the ResultSet in the data pool.
	 * 
	 * @throws DSException
	 */
	public void fetchData() throws DSException {
		try {
			// Requires the constructor that takes a ResultSet.
			if (!resultSetMode) {
				throw new UnsupportedOperationException();
			}
			if (!noDuration) {
				// The delay here is getMaxDuration() ms, unscaled.
				timer = new Timer();
				// Generate the Timer class to create a new thread for monitoring
				// the timeout period.
				timer.schedule(new DurationTask(), this.option.getMaxDuration());
			}
			try {
				swapResultSet(resultSet);
			} catch (DSException e) {
				if (cancelled) {
					throw e;
				}
				rowDataPool.setError(e);
			} catch (Throwable e) {
				DSException ex = new DSException(2914, e);
				// Unlike the overload above, a cancelled run rethrows here.
				if (cancelled) {
					throw ex;
				}
				rowDataPool.setError(ex);
			}
		} catch (Exception e) {
			throw new DSException(2913, new Object[] { "result set next error" },
					e);
		} finally {
			if (timer != null) {
				timer.cancel();
			}
			appendFinished();
		}
	}

	/**
	 * Constructor method. Generates the pool based on AttributeContainer
	 * without a ResultSet to fetch from.
	 * 
	 * @param container
	 *            Source data meta data
	 * @param option
	 *            Fetch Size, etc.
	 * @throws DSException
	 *             In the case where the TupleBuffer initialization operation
	 *             fails
	 */
	public Relation4ResultSetPool(AttributeContainer container,
			RelationOption option) throws DSException {
		super("", new RelationMetaData(container.getAllElements()), option);
		this.maxRows = option.getMaxRows();
		this.recordLimit = option.getMaxRecords();
		this.noDuration = (option.getMaxDuration() == -1);
		this.noRowLimit = (maxRows == -1);
		this.hasRecordLimit = (recordLimit != -1);
		this.hasLimit = !this.noRowLimit || this.hasRecordLimit;
		// The fetchMessage field is always null at this point, so a new FetchMessage is always
		// created.
		this.fetchMessage = (fetchMessage == null ? new FetchMessage()
				: fetchMessage);
		RelationMetaData metaData4Result = new RelationMetaData(container
				.getAllElements());
		this.resultTuple = new TupleDbValue4ResultSet(metaData4Result,
				metaData4Result, new DbValue[0]);
		this.resultSetMode = false;
	}

	private void initFormulas() throws DSException {
		// The where formula is excluded here and handled separately below.
		if (container.getAllFunctionsExceptWhereFormula().length > 0) {
			this.hasFormula = true;
			formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(
					formula, container, resultTuple, option.getSpecialFields());
		}
		/** Where Formula filter */
		if (container.getWhereFormula() != null) {
			this.hasWhere = true;
			this.whereExpression = container.getWhereFormulaExpression();
			// The where formula must be a tuple expression, or DSException 2911 is thrown.
			this.whereExecutor = FormulaExecutorFactory
					.getWhereFormulaExecutor(formula, container, resultTuple,
							option.getSpecialFields());
			// the where formula expression must be a tuple expression
			if (ExpressionToolKit.isTupleExp(container
					.getWhereFormulaExpression().expressionType())) {
				this.whereFilter = TupleFilterTool.getInstance(
						(ITupleExpression) container.getWhereFormulaExpression(),
						metaData, container, formula, option.getSpecialFields());
			} else {
				throw new DSException(2911,
						new Object[] {
								"exp type error : "
										+ ExpressionTypes.getExpressionName(whereExpression
												.expressionType())
										+ " must be tuple exp" });
			}
			if (log.isDebugEnabled()) {
				log.debug("where formula epxression : "
						+ whereExpression.toString());
			}
		} else if (log.isDebugEnabled()) {
			log.debug("input where formula expression : null");
		}
		/** Check IExpression filter */
		if (condition != null) {
			this.hasCondition = true;
			// A non-tuple condition fails with DSException 2912.
			if (ExpressionToolKit.isTupleExp(condition.expressionType())) {
				this.conditionFilter = TupleFilterTool.getInstance(
						(ITupleExpression) condition, metaData, container,
						formula, option.getSpecialFields());
			} else {
				throw new DSException(2912,
						new Object[] {
								"exp type error : "
										+ ExpressionTypes.getExpressionName(condition
												.expressionType())
										+ " must be tuple exp" });
			}
			if (log.isDebugEnabled()) {
				log.debug("condition expression : " + condition.toString());
			}
		} else if (log.isDebugEnabled()) {
			log.debug("condition expression : null");
		}
	}

	/** logging */
	@Override
	public void dump() {
		if (log.isDebugEnabled()) {
			log.debug("Begin ResusltMetaData");
			log.indent(logTag);
			this.metaData.dump();
			log.debug("IExpression:" + condition);
			log.indent(logTag);
			log.debug("End ResusltMetaData");
			log.indent(logTag);
		}
	}

	@Override
	protected void swapRelation(JRelation source, RowDataPool pool,
			boolean tuple) {
		// This pool reads only ResultSets. With assertions enabled, any call fails here.
		assert false;
	}

	private void fetchRows(ResultSet resultSet, RelationOption option)
			throws DSException {
		int mSize2Add = option.getMaxRecords(); // limit of appended records
		int cFetch = 0; // rows fetched so far
		long tp = 0;
		int ct = 0;
		// fetch start time, reused as the total fetch time
		long waitTime = System.currentTimeMillis();
		long totalTime = 0;
		// elapsed time at the last timed row
		long rowCount = 0;
		long rowCounter = 0;
		boolean distinct = option.isDistinct();
		TreeSet map = null;
		ITuple keyTuple = null;
		ITuple compareTuple = null;
		if (distinct) {
			keyTuple = createTuple();
			compareTuple = createTuple();
			map = new TreeSet(new TupleComparator(keyTuple.getMetaData(),
					keyTuple, compareTuple));
		}
		try {
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			int fetchMessageCount = 0;
			int resultSetCount = 0;
			int DistinctCount = 0;
			int conditionCount = 0;
			// The cancel flag is checked before each next(), so a cancelled fetch reads no further
			// row.
			while (!cancelled && resultSet.next()) {
				resultSetCount++;
				// process FetchMessage
				fetchMessage.setFetchRecordNO(++fetchMessageCount);
				// next() has already consumed this row, so a timeout or limit stop leaves it
				// unprocessed. It is still counted in resultSetCount and the fetch record number.
				if (timedOut) {
					break;
				} else if (hasLimit
						&& (!noRowLimit && cFetch >= maxRows || hasRecordLimit
								&& appendRecordCount >= mSize2Add)) {
					break;
				}
				boolean append2Result = true;
				resultTuple.readDataFromResultSet(resultSet);
				// Timing starts after the row is read, so only filter, formula and append work is
				// measured, and only for the first 50 rows.
				if (ct < 50) {
					tp = System.currentTimeMillis();
				}
				/** where formula filter */
				if (hasWhere) { 
					// The where formula is evaluated before its filter, and the other formulas run
					// only for rows it keeps.
					whereExecutor.exec();
					//check wether this row can continue
					append2Result = whereFilter.filteTuple(resultTuple);
				}
				/** execute formulas */
				if (append2Result && hasFormula) {
					formulaExecutor.exec();
				}
				/** condition filter */
				if (append2Result && hasCondition) {
					if (!conditionFilter.filteTuple(resultTuple)) {
						append2Result = false;
						conditionCount++;
					}
				}
				// Whether record that fetched can be appended in MemPool
				/** distinct check */
				if (append2Result && distinct) {
					// The candidate gets index appendRecordCount + 1, which the comparator maps to
					// resultTuple, the row still being read. This add must come before
					// appendRecord and the increment below. Once appended, the row keeps that
					// index, so later lookups load it by init(index).
					boolean added = map.add(new ProxyTuple(appendRecordCount + 1));
					if (!added) {
						append2Result = false;
						DistinctCount++;
					}
				}
				if (append2Result) {
					appendRecord(resultTuple);
					appendRecordCount++;
				}
				if (ct < 50) {
					// Estimate the processing time of the first 50 rows,
					// capped by the elapsed time since the previous row.
					tp = System.currentTimeMillis() - tp;
					long interval = 0; // interval
					// Example: a row taking 20 ms counts as 23 ms, and one under 16 ms counts as 2
					// ms. The result is then capped by the time since the previous timed row.
					if (tp < 16) {
						interval = 2;
					} else {
						interval = (long) (tp * 1.15);
					}
					rowCounter = rowCount;
					rowCount = System.currentTimeMillis() - waitTime;
					long tmp = rowCount - rowCounter;
					if (interval > tmp) {
						interval = tmp;
					}
					totalTime = totalTime + interval;
					ct++;
				}
				cFetch++;
			}
			// fetchCount reports appended records, not rows read.
			this.fetchCount = this.appendRecordCount;
			if (log.isInfoEnabled()) {
				log.info(2013, new Object[] { " addRecord = " + fetchCount + " ResultSet count = " + resultSetCount + "  distinct count= " + DistinctCount + " LocalConditionFilter count =  " + conditionCount   });
			}
			// Estimate the I/O time per active thread.
			waitTime = (System.currentTimeMillis() - waitTime);
			int active = Thread.activeCount();
			// The wall time is split across active threads, then the share spent in row processing
			// is removed. For example, waitTime 1000 ms, 4 threads, totalTime 100 and rowCount 400
			// give 250 * (1 - 0.25) = 187 ms.
			this.ioTime = (long) ((double) waitTime / active - ((double) waitTime / active)
					* ((double) totalTime / rowCount));
		} catch (SQLException e) {
			throw new DSException(2913, new Object[] { "result set next error" }, e);
		} finally {
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setIoTime(ioTime);
			fetchMessage.setTotalFetchedRecord(this.fetchCount);
			long totalFetchTime = fetchMessage.getFetchEndTime()
					- fetchMessage.getFetchStartTime();

			if (log.isInfoEnabled()) {
				log.info(2012, new String[] { "" + totalFetchTime });
			}
			// The key and compare tuples are released even when the fetch fails.
			if (distinct) {
				removeTuple(keyTuple);
				removeTuple(compareTuple);
				keyTuple = null;
				compareTuple = null;
			}
		}
	}

	@Override
	protected void swapResultSet(ResultSet resultSet) throws DSException {
		try {
			fetchRows(resultSet, option);
		} catch (DSException e) {
			throw e;
		} finally {
			// This runs in finally, so listeners are notified even when fetching fails. Setting
			// hasNotifyListeners under the same lock means a listener added later cannot miss
			// closeResource.
			synchronized (lock) {
				// Synchronizes with the close resource listener methods
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					((RowDataPoolListener) listeners.get(i))
							.fetchDataCompleted();
				}
				size = closeResourceListeners.size();
				for (int i = 0; i < size; i++) {
					((JCloseResoueceListener) closeResourceListeners.get(i))
							.closeResource();
				}
				hasNotifyListeners = true;
			} // end of synchronized(lock)
		} // end of try-finally
	}

	@Override
	public boolean isEmpty() throws DSException {
		return rowDataPool.isEmpty();
	}

	@Override
	public void addCloseResourceListener(JCloseResoueceListener listener)
			throws DSException {
		synchronized (lock) {
			// Synchronizes with the swapResultSet method
			this.closeResourceListeners.add(listener);
			// The listener is still kept in the list after being closed at once.
			if (hasNotifyListeners) {
				// listeners added after the notification are closed at once
				listener.closeResource();
			}
		}
	}

	@Override
	public void removeCloseResourceListener(JCloseResoueceListener listener) {
		synchronized (lock) {
			if (this.closeResourceListeners.contains(listener)) {
				this.closeResourceListeners.remove(listener);
			}
		}
	}

	@Override
	public void cancel(CancelEvent e) throws DSException {
		// Read by the fetch loop before each row and by fetchData when deciding whether to
		// rethrow.
		this.cancelled = true;
	}

	/** Returns the I/O time and resets it. */
	@Override
	public long getIOTime() {
		// A second call returns 0 until the next fetch sets it again.
		long ioTime = this.ioTime;
		this.ioTime = 0;
		return ioTime;
	}

	@Override
	public void close() throws DSException {
		super.close();
		this.formula = null;
		this.container = null;
		this.formulaExecutor = null;
		this.whereExecutor = null;
		this.conditionFilter = null;
		this.whereFilter = null;
	}

	/**
	 * Set the noRowLimit to true when push down limitation to datasource.
	 * 
	 * @param pushdown
	 */
	public void setPushDownMaxRows(boolean pushdown) {
		// Once noRowLimit is true, it stays true. When pushdown is true, hasLimit depends only on
		// the record limit.
		this.noRowLimit = (this.noRowLimit || pushdown);
		this.hasLimit = !pushdown || this.hasRecordLimit;
	}

	/**
	 * Set the noDuration to true when push down limitation to datasource.
	 * 
	 * @param pushdown
	 */
	public void setPushDownDuration(boolean pushdown) {
		// Once set, noDuration stays true, and fetchData starts no timer.
		this.noDuration = (this.noDuration || pushdown);
	}

	/**
	 * Holds a 1-based record index in place of a copy of the row's values.
	 */
	class ProxyTuple {
		final int index;

		public ProxyTuple(int index) {
			this.index = index;
		}
	}

	/**
	 * The fields are scratch state reused across calls, so one instance must not be used by two
	 * threads at once.
	 */
	public class TupleComparator implements Comparator {
		private int columnInfo[][];
		private int result;
		private int cmp;
		private boolean leftNull;
		private boolean rightNull;
		private boolean nullCheckable;
		boolean b1;
		boolean b2;
		int cmpResult;
		int len1;
		int len2;
		int bytes1;
		int bytes2;
		long ln1;
		long ln2;
		float fl1;
		float fl2;
		float f; // temporary variable
		double db1;
		double db2;
		double d; // temporary variable
		Blob bl1;
		Blob bl2;
		Clob cl1;
		Clob cl2;
		String str1;
		String str2;
		Date d1;
		Date d2;
		Time t1;
		Time t2;
		Timestamp ts1;
		Timestamp ts2;
		BigDecimal bd1;
		BigDecimal bd2;
		ITuple tuple1, tuple2;

		public TupleComparator(JRelationMetaData metaData, ITuple keyTuple,
				ITuple compareTuple) throws DSException {
			columnInfo = buildColumnInfo(metaData, keyTuple, compareTuple);
			nullCheckable = true;
			tuple1 = keyTuple;
			tuple2 = compareTuple;
		}

		/**
		 * build columnInfo array
		 * 
		 * @param metaData
		 * @return
		 * @throws DSException
		 */
		private int[][] buildColumnInfo(JRelationMetaData metaData,
				ITuple keyTuple, ITuple compareTuple) throws DSException {
			JRelationMetaData keyTupleMetaData = keyTuple.getMetaData();
			JRelationMetaData compareTupleMetaData = compareTuple.getMetaData();
			// Per column, the slots hold key index, key type, compare index, compare type, a
			// compared flag, and a case-insensitive flag.
			int[][] tmpInfo = new int[metaData.getColumnCount()][6];
			String name = null;
			for (int j = 0; j < tmpInfo.length; j++) {
				name = metaData.getColumnName(j + 1);
				// index for key tuple
				tmpInfo[j][0] = keyTupleMetaData.findColumn(name);
				// type for key tuple
				tmpInfo[j][1] = keyTupleMetaData.getColumnType(keyTupleMetaData
						.findColumn(name));
				// index for compare tuple
				tmpInfo[j][2] = compareTupleMetaData.findColumn(name);
				// type for compare tuple
				tmpInfo[j][3] = compareTupleMetaData
						.getColumnType(compareTupleMetaData.findColumn(name));
				// "1" marks the column as compared; "0" skips it
				tmpInfo[j][4] = 1;
				// If you are performing the String type comparison, set this to
				// "1"; otherwise set it to "0"
				tmpInfo[j][5] = 1;
			}
			return tmpInfo;
		}

		public int compare(ProxyTuple o1, ProxyTuple o2) {
			ITuple tuple1, tuple2;
			try {
				// An index one past the appended count is the row not yet appended, so it is read
				// from resultTuple. Any other index is loaded into the reusable key or compare
				// tuple.
				if (o1.index == appendRecordCount + 1) {
					tuple1 = resultTuple;
				} else {
					this.tuple1.init(o1.index);
					tuple1 = this.tuple1;
				}
				if (o2.index == appendRecordCount + 1) {
					tuple2 = resultTuple;
				} else {
					this.tuple2.init(o2.index);
					tuple2 = this.tuple2;
				}
			} catch (DSException e) {
				throw new RuntimeException("init the ProxyTuple fail...");
			}
			result = 0;
			leftNull = false;
			rightNull = false;
			for (int i = 0; i < columnInfo.length; i++) {
				cmp = 0;
				if (columnInfo[i][4] == 0) {
					continue; // column is not compared
				}
				// stop checking nulls once isNull fails
				if (nullCheckable) {
					try {
						leftNull = tuple1.isNull(columnInfo[i][0]);
						rightNull = tuple2.isNull(columnInfo[i][0]);
					} catch (DSException e) {
						nullCheckable = false;
					}
				}
				if (nullCheckable) {
					if (leftNull && rightNull) {
						cmp = 0;
						continue;
					} else if (leftNull) {
						cmp = columnInfo[i][2] == 1 ? -1
								: 1;
						result = cmp;
						break;
					} else if (rightNull) {
						cmp = columnInfo[i][2] == 1 ? 1
								: -1;
						result = cmp;
						break;
					}
				} // end of if (nullCheckable)
				cmp = compareColumn((ITuple) tuple1, (ITuple) tuple2,
						columnInfo[i], cmp);
				// the first non-equal column decides the result
				if (cmp != 0 && columnInfo[i][2] != 0)
				{
					if (columnInfo[i][2] == 1) {
						result = cmp;
						break;
					} else {
						result = -cmp;
						break;
					}
				}
			}
			return result;
		}

		/**
		 * Comparison code that corresponds to each different column type for
		 * representing result in Integer type
		 * 
		 * @param tuple1
		 * @param tuple2
		 * @param columnInfo
		 * @param cmp
		 * @return
		 */
		private int compareColumn(ITuple tuple1, ITuple tuple2,
				int[] columnInfo, int cmp) {
			// The switch uses the key tuple's type for both sides.
			switch (columnInfo[1]) // Compare by data type
			{
			case 12: // VARCHAR
				try {
					str1 = tuple1.getString(columnInfo[0]);
					str2 = tuple2.getString(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else if (columnInfo[5] == 1) {
						// With slot 5 always set to 1, "ABC" and "abc" compare equal, so a
						// distinct fetch keeps only the first.
						cmpResult = str1.compareToIgnoreCase(str2); // case-insensitive comparison
					} else {
						cmpResult = str1.compareTo(str2);
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get string from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 3: // DECIMAL
				try {
					bd1 = tuple1.getBigDecimal(columnInfo[0]);
					bd2 = tuple2.getBigDecimal(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						cmpResult = bd1.compareTo(bd2);
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get bigdecimal from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 6: // FLOAT
				try {
					fl1 = tuple1.getFloat(columnInfo[0]);
					fl2 = tuple2.getFloat(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						f = fl1 - fl2;
						// Differences below 4.0E-9F count as equal, so two close floats can be
						// treated as duplicates.
						if (Math.abs(f) < 4.0E-9F) {
							cmpResult = 0;
						} else {
							cmpResult = f > 0F ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get float from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 8: // DOUBLE
				try {
					db1 = tuple1.getDouble(columnInfo[0]);
					db2 = tuple2.getDouble(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						d = db1 - db2;
						// Differences below 4.0E-16 count as equal.
						if (Math.abs(d) < 4.0E-16) {
							cmpResult = 0;
						} else {
							cmpResult = d > 0 ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get double from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 5: // SMALLINT
			{
				try {
					bytes1 = tuple1.getShort(columnInfo[0]);
					bytes2 = tuple2.getShort(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						if (bytes1 == bytes2) {
							cmpResult = 0;
						} else {
							cmpResult = bytes1 > bytes2 ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get short from ITuple : "
									+ e.getMessage(), e);
				}
			}
				break;
			case 4: // INTEGER
			{
				try {
					bytes1 = tuple1.getInt(columnInfo[0]);
					bytes2 = tuple2.getInt(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						if (bytes1 == bytes2) {
							cmpResult = 0;
						} else {
							cmpResult = bytes1 > bytes2 ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get int from ITuple : "
									+ e.getMessage(), e);
				}
			}
				break;
			case -6: // TINYINT
			{
				try {
					bytes1 = tuple1.getByte(columnInfo[0]);
					bytes2 = tuple2.getByte(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						if (bytes1 == bytes2) {
							cmpResult = 0;
						} else {
							cmpResult = bytes1 > bytes2 ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get int from ITuple : "
									+ e.getMessage(), e);
				}
			}
				break;
			case -7: // BIT
			{
				try {
					b1 = tuple1.getBoolean(columnInfo[0]);
					b2 = tuple2.getBoolean(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						bytes1 = (b1 ? 1 : 0);
						bytes2 = (b2 ? 1 : 0);
						// false sorts before true.
						cmpResult = bytes1 - bytes2;
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get boolean from ITuple : "
									+ e.getMessage(), e);
				}
			}
				break;
			case -5: // BIGINT
			{
				try {
					ln1 = tuple1.getLong(columnInfo[0]);
					ln2 = tuple2.getLong(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						if (ln1 == ln2) {
							cmpResult = 0;
						} else {
							cmpResult = ln1 > ln2 ? 1 : -1;
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get long from ITuple : "
									+ e.getMessage(), e);
				}
			}
				break;
			case 92: // TIME
				try {
					t1 = tuple1.getTime(columnInfo[0]);
					t2 = tuple2.getTime(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						cmpResult = t1.compareTo(t2);
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get time from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 91: // DATE
				try {
					d1 = tuple1.getDate(columnInfo[0]);
					d2 = tuple2.getDate(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						cmpResult = d1.compareTo(d2);
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get date from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 93: // TIMESTAMP
				try {
					ts1 = tuple1.getTimeStamp(columnInfo[0]);
					ts2 = tuple2.getTimeStamp(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						cmpResult = ts1.compareTo(ts2);
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get timestamp from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 2004: // BLOB
				try {
					bl1 = tuple1.getBlob(columnInfo[0]);
					bl2 = tuple2.getBlob(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						// Only the first 1024 bytes are compared. Two blobs that match in their
						// first 1024 bytes are equal whatever their full lengths.
						len1 = blobLength(bl1);
						len2 = blobLength(bl2);
						cmpResult = compareBytes(bl1.getBytes(0, len1), bl2
								.getBytes(0, len2));
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get blob from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			case 2005: // CLOB
				try {
					cl1 = tuple1.getClob(columnInfo[0]);
					cl2 = tuple2.getClob(columnInfo[2]);
					if (tuple1.wasNull() || tuple2.wasNull()) {
						cmpResult = nullOrder(tuple1, tuple2);
					} else {
						// Only the first 1024 characters are compared.
						len1 = clobLength(cl1);
						len2 = clobLength(cl2);
						str1 = cl1.getSubString(0, len1);
						str2 = cl2.getSubString(0, len2);
						if (columnInfo[5] == 1) {
							cmpResult = str1.compareToIgnoreCase(str2); // case-insensitive comparison
						} else {
							cmpResult = str1.compareTo(str2);
						}
					}
				} catch (DSException e) {
					throw new RuntimeException(
							"DSException, can't get clob from ITuple : "
									+ e.getMessage(), e);
				}
				break;
			default:
				throw new UnsupportedOperationException(
						"not support data type in Types : "
								+ Types.getDataTypeName(columnInfo[1]));
			}
			return cmpResult;
		}

		/**
		 * For cases in which there is a null value, make judgment about result
		 * and return it.
		 * 
		 * @param left
		 * @param right
		 * @return
		 * @throws DSException
		 */
		private int nullOrder(ITuple left, ITuple right) throws DSException {
			// A null sorts before any value, and two nulls are equal.
			if (left.wasNull() && right.wasNull()) {
				return 0;
			} else if (left.wasNull() && !right.wasNull()) {
				return -1;
			} else {
				return 1;
			}
		}

		/**
		 * Compares two byte arrays, by length first and then byte by byte.
		 * 
		 * @param bytes1
		 * @param bytes2
		 * @return
		 */
		private int compareBytes(byte[] bytes1, byte[] bytes2) {
			// A shorter array sorts first. Bytes compare as signed Java bytes, so (byte) 0x80
			// sorts before 0x01.
			if (bytes1.length != bytes2.length) {
				return bytes1.length - bytes2.length;
			} else {
				for (int i = 0; i < bytes1.length; i++) {
					if (bytes1[i] != bytes2[i]) {
						return bytes1[i] - bytes2[i];
					}
				}
				return 0;
			}
		}

		private int blobLength(Blob blob) throws DSException {
			int length = 0;
			// Example: a length of 300 gives 300, and 5000 gives 1024.
			if (blob.length() < 1024) {
				length = (int) blob.length();
			} else {
				length = 1024;
			}
			return length;
		}

		private int clobLength(Clob clob) throws DSException {
			int length = 0;
			if (clob.length() < 1024) {
				length = (int) clob.length();
			} else {
				length = 1024;
			}
			return length;
		}

		@Override
		public int compare(Object o1, Object o2) {
			// Every element in the set is a ProxyTuple, so the casts hold for the distinct
			// TreeSet.
			return compare((ProxyTuple) o1, (ProxyTuple) o2);
		}
	}
}
