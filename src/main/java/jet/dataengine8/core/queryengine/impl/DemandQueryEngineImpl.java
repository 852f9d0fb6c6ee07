/*
 * Builds the relation data for an on-demand query, either while the engine is constructed or later
 * in execute(). The constructor takes one of three paths: a zero-row placeholder when the options
 * ask for no records, an immediate fetch when the query info type matches the fixed constant, or a
 * deferred setup that builds the relation object and leaves fetching to execute(). A streaming
 * relation reads lazily from an open result set, while a pooled relation copies the rows so the
 * resources can be closed at once. The flags append, appendFinished and cancel are shared by the
 * constructor, execute(), cancel() and closeResource(), and cancel() may arrive while a fetch is
 * running.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;

public class DemandQueryEngineImpl extends AQueryEngine implements
		DemandQueryEngine {
	/**
	 * Result set from ResultSetTools; it must stay open while a streaming relation reads it, and
	 * closeResource() sets it back to null.
	 */
	private ResultSet resultSet = null;
	/**
	 * Created for each fetch and kept so that cancel() can reach the running statement and
	 * closeResource() can close it.
	 */
	private ResultSetTools resultSetTools = null;
	/**
	 * Set to whichever relation was built, streaming or pooled; stays null on the no-record path,
	 * so cancel() then goes only to resultSetTools.
	 */
	protected JCancelListener cancelListener;
	/**
	 * True once data is loaded or nothing needs loading, and execute() then does nothing; false
	 * means a deferred fetch is still pending.
	 */
	private boolean append = false;
	/**
	 * Set by cancel() from resultSetTools.wasCanceled(); once true, fetch failures are logged
	 * instead of thrown, and a null result set ends the fetch early.
	 */
	private boolean appendFinished = false;

	public DemandQueryEngineImpl(DemandQueryInfo info) throws DSException {
		super(info);
		if (log.isDebugEnabled()) {
			log.debug(name() + " DemandQueryEngineImpl construction.");
		}
		try {
			long startTime = System.currentTimeMillis();
			// The immediate path keeps these start stamps, while the deferred local-sort path
			// overwrites them with its own start time.
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			DemandQueryInfo queryInfo = (DemandQueryInfo) this.queryInfo;
			QueryOption option = queryInfo.getOptions();
			// No records wanted: a zero-row FakeRelationData built from the attribute container
			// still gives callers the column metadata, and the SQL statement is recorded as empty.
			if (option.isNoRecrod()) {
				resultSet = null;
				fetchMessage.setIoTime(0);
				fetchMessage.setResultSetTime(0);
				fetchMessage.setSqlStatement("");
				try {
					// 0 column
					RelationMetaData metaData = RelationMetaDataFactory.create(
							"", queryInfo.getAttributeContainer());
					this.relationData = new FakeRelationData("", 0, metaData);
					fetchMessage.setFetchStartTime(System.currentTimeMillis());
					fetchMessage.setFetchEndTime(System.currentTimeMillis());
					fetchMessage.setTotalFetchedRecord(0);
				} catch (DSException e) {
					isError = true;
					throw e;
				}
				// Nothing is left to fetch, so execute() will skip.
				append = true;
			} else {
				try {
					// query info type of a demand query fetched at construction
					if (info.queryInfoType() == 8396800) {
						resultSetTools = new ResultSetTools();
						resultSetTools.setMaxDuration(option.getMaxDuration());
						resultSetTools.setMaxRows(option.getMaxRows());
						long s = System.currentTimeMillis();
						resultSet = resultSetTools.getResultSet(info);
						long e = System.currentTimeMillis() - s;
						fetchMessage.setResultSetTime(e);
						// A null result set after a recorded cancel ends construction here, which
						// also skips isFinished and the fetch-time wrapping below; the finally
						// still runs deIndent.
						if (resultSet == null && appendFinished)
							return;
						fetchMessage.setSqlStatement(info.getSqlStatement());
						fetchMessage.setIoTime(resultSetTools.getIOTime());
						// Attributes are derived from the live result set's columns together with
						// the attribute container.
						JAttribute[] myAttributes = RelationMetaDataFactory.create(
								"", resultSet, info.getAttributeContainer())
								.getAttributes();
						RelationOption relationOption = new RelationOption(option,
								myAttributes, specialFields);
						if (option.isFastPass()) {
							// The streaming relation keeps reading from resultSet, so the
							// resources are not closed here; registering this engine as
							// close-resource listener lets the relation call closeResource() when
							// it is done.
							assert (info.getLocalSortExpression() == null) : "Fast Pass Can not contain local sort! ";
							// fast demand stream
							ResultSetStreamRelationData streamRelationData = new ResultSetStreamRelationData(
									info.getLocalConditionsExpression(),
									info.getJavaFormula(), info.getAttributeContainer(),
									info.getConstantFormulaValues(),
									relationOption, false, fetchMessage);
							streamRelationData.setResultset(resultSet);
							streamRelationData.addCloseResourceListener(this);
							relationData = streamRelationData;
							cancelListener = streamRelationData;
						} else {
							// normal
							Relation4ResultSetPool relation4ResultSetPool = new Relation4ResultSetPool(
									info.getLocalConditionsExpression(),
									info.getJavaFormula(), info.getAttributeContainer(),
									relationOption, info
											.getConstantFormulaValues(),
									fetchMessage);
							relation4ResultSetPool.addCloseResourceListener(this);
							relationData = relation4ResultSetPool;
							// The pooled relation copies every row first, so the result set and
							// statement can be closed right after.
							relation4ResultSetPool.fetchData(resultSet);
							closeResource();
							// Sorting wraps the fully loaded pool, and this is why the fast-pass
							// branch asserts that no local sort is present.
							if (info.getLocalSortExpression() != null) {
								// local sort
								relationData = RelationConditionTool.getInstance(
										info.getLocalSortExpression(),
										info.getAttributeContainer(),
										info.getJavaFormula(),
										info.getSpecialFields()).doAction(
										relation4ResultSetPool);
							}
							// Cancel events go to the pool itself, not to the sorted wrapper.
							cancelListener = relation4ResultSetPool;
						}
						append = true;
					} else {
						// Deferred path: no result set exists yet, so the metadata comes from the
						// attribute container alone.
						append = false;
						JAttribute[] myAttributes = RelationMetaDataFactory.create(
								"", (ResultSet) null, info.getAttributeContainer())
								.getAttributes();
						RelationOption relationOption = new RelationOption(option,
								myAttributes, specialFields);
						if (option.isFastPass()) {
							assert (info.getLocalSortExpression() == null) : "Fast Pass Can not contain local sort! ";
							// fast demand stream
							ResultSetStreamRelationData streamRelationData = new ResultSetStreamRelationData(
									info.getLocalConditionsExpression(),
									info.getJavaFormula(), info.getAttributeContainer(),
									info.getConstantFormulaValues(),
									relationOption, false, fetchMessage);
							// The resultSet field is still null here; execute() attaches the real
							// result set later.
							streamRelationData.setResultset(resultSet);
							streamRelationData.addCloseResourceListener(this);
							relationData = streamRelationData;
							cancelListener = streamRelationData;
						} else {
							// normal
							Relation4ResultSetPool relation4ResultSetPool = new Relation4ResultSetPool(
									info.getLocalConditionsExpression(),
									info.getJavaFormula(), info.getAttributeContainer(),
									relationOption, info
											.getConstantFormulaValues(),
									fetchMessage);
							relation4ResultSetPool.addCloseResourceListener(this);
							relationData = relation4ResultSetPool;
							if (info.getLocalSortExpression() != null) {
								// local sort needs all data, so fetch it now
								resultSetTools = new ResultSetTools();
								resultSetTools.setMaxDuration(info.getOptions().getMaxDuration());
								resultSetTools.setMaxRows(info.getOptions().getMaxRows());
								long s = System.currentTimeMillis();
								// Date, time and start time share one stamp s, so all three agree
								// for this fetch.
								fetchMessage.setFetchDate(s);
								fetchMessage.setFetchTime(s);
								fetchMessage.setFetchStartTime(s);
								resultSet = resultSetTools.getResultSet(info);
								long e = System.currentTimeMillis() - s;
								fetchMessage.setResultSetTime(e);
								fetchMessage.setSqlStatement(info.getSqlStatement());
								relation4ResultSetPool.fetchData(resultSet);
								fetchMessage.setIoTime(resultSetTools.getIOTime());
								fetchMessage.setFetchEndTime(System.currentTimeMillis());
								closeResource();
								relationData = RelationConditionTool.getInstance(
										info.getLocalSortExpression(),
										info.getAttributeContainer(),
										info.getJavaFormula(),
										info.getSpecialFields()).doAction(
										relation4ResultSetPool);
								// The data is complete and sorted, so execute() must not fetch
								// again.
								append = true;
							}
							cancelListener = relation4ResultSetPool;
						}
					}
				} catch (DSException e) {
					// The pooled relation is marked as append-finished before the engine decides
					// whether to rethrow.
					if (relationData instanceof Relation4ResultSetPool) {
                        {
                            Relation4ResultSetPool relation4ResultSetPool = (Relation4ResultSetPool) relationData;
                            {
                                relation4ResultSetPool
                                        .appendFinished();
                            }
                        }
                    }

					// A failure after a recorded cancel is only logged, and construction goes on
					// to mark the engine finished.
					if (!appendFinished) {
						isError = true;
						closeResource();
						throw e;
					} else
						log.debug("The statement was canceled.");
				}
			}
			isFinished = true;
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis();
				log.info(25001, new String[] { String.valueOf(endTime - startTime),
						String.valueOf(info.getRawDataId()) });
			}
		} catch (DSException e) {
			throw e;
		} finally {
			// Runs on every exit, including the early return after a cancel.
			log.deIndent("DemandQueryEngine");
		}

		// Runs only after a normal finish: the relation is wrapped by createExtendableRelationData
		// with one extra DbValue holding the fetch time, typed against the current metadata.
		if (info.getNeedSystemRefreshTime()) {
			DbValue fetchTimeValue = createDbVavalueForFetchTime(
					fetchMessage.getFetchTime(), relationData.getMetaData());
			relationData = createExtendableRelationData("extendFetchTime",
					relationData, new DbValue[] { fetchTimeValue });
		}
	}

	/**
	 * Drops the relation reference, then releases the result set; a second call does nothing
	 * because closeResource() runs at most once.
	 */
	public void close() throws DSException {
		relationData = null;
		closeResource();
	}

	public int type() {
		return 65536;
	}

	/**
	 * execute data from stream db. update reletionData.
	 */
	public void execute() throws jet.dataengine.api.DSException {

		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() begin...");
		}
		// Only the deferred path fetches here; the immediate, no-record and local-sort paths set
		// append in the constructor.
		if (!append) {
			try {
				try {
					resultSetTools = new ResultSetTools();
					resultSetTools
							.setMaxDuration(queryInfo.getOptions().getMaxDuration());
					resultSetTools.setMaxRows(queryInfo.getOptions().getMaxRows());
					long s = System.currentTimeMillis();
					resultSet = resultSetTools.getResultSet(queryInfo);
					long e = System.currentTimeMillis() - s;
					fetchMessage.setResultSetTime(e);
					// Returning here still runs the outer finally, which marks the relation's
					// append as finished.
					if (resultSet == null && appendFinished)
						return;
				} catch (Exception e) {
					IRelationData rds = getInputRelationData();
					if (rds instanceof Relation4ResultSetPool) {
                        {
                            Relation4ResultSetPool relation4ResultSetPool = (Relation4ResultSetPool) rds;
                            {
                                relation4ResultSetPool
                                        .appendFinished();
                            }
                        }
                    } else if (rds instanceof ResultSetStreamRelationData) {
                        {
                            ResultSetStreamRelationData streamRelationData = (ResultSetStreamRelationData) rds;
                            {
                                streamRelationData.appendFinished();
                            }
                        }
                    }

					if (!appendFinished)
						throw new DSException(2136,
								new Object[] { e.getMessage() }, e);
					else
						log.debug("The statement was canceled.");
				}
				fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
				// Fetch date, time, start and end are stamped after the result set is open, so
				// start and end times are nearly equal on this path.
				fetchMessage.setFetchDate(System.currentTimeMillis());
				fetchMessage.setFetchTime(System.currentTimeMillis());
				fetchMessage.setIoTime(resultSetTools.getIOTime());
				fetchMessage.setFetchStartTime(System.currentTimeMillis());
				fetchMessage.setFetchEndTime(System.currentTimeMillis());
				int totalFethcedRecord = 0;
				int columnCount = 0;

				// These report whether ResultSetTools passed the duration and row limits to the
				// database; each relation gets the flags before it sees any rows.
				boolean pushDowanDuration = resultSetTools
						.isPushDowanDuration();
				boolean pushDowanMaxRows = resultSetTools.isPushDowanMaxRows();

				IRelationData r = getInputRelationData();
				if (r instanceof Relation4ResultSetPool) {
                    {
                        Relation4ResultSetPool Relation4ResultSetPool = (Relation4ResultSetPool) r;
                        {
                            Relation4ResultSetPool.setPushDownDuration(pushDowanDuration);
                            Relation4ResultSetPool.setPushDownMaxRows(pushDowanMaxRows);
                            // The pooled relation reads all rows now, while the streaming relation
                            // below only has the result set attached and reads later.
                            Relation4ResultSetPool.fetchData(resultSet);
                        }
                    }

                } else if (r instanceof ResultSetStreamRelationData) {
                    {
                        ResultSetStreamRelationData streamRelationData = (ResultSetStreamRelationData) r;
                        {
                            streamRelationData.setPushDownDuration(pushDowanDuration);
                            streamRelationData.setPushDownMaxRows(pushDowanMaxRows);
                            try {
                                streamRelationData
                                        .setResultset(resultSet);
                            } catch (DSException e) {
                                // The stream is marked finished before the error is passed on, so
                                // it is not left waiting for rows.
                                streamRelationData.appendFinished();
                                throw e;
                            }
                        }
                    }

                }
				isFinished = true;
			} catch (DSException e) {
				// Errors after a recorded cancel are logged at debug level and not rethrown.
				if (!appendFinished) {
					isError = true;
					throw e;

				} else {
					log.debug("The statement was canceled, so if there are exception occur, catch and log it");
					log.debug(e.getMessage());
				}
			} finally {
				// Whatever the outcome, the current relation is marked as having no more data to
				// append.
				if (relationData instanceof Relation4ResultSetPool) {
                    {
                        Relation4ResultSetPool relation4ResultSetPool = (Relation4ResultSetPool) relationData;
                        {
                            relation4ResultSetPool
                                    .appendFinished();
                        }
                    }
                } else if (relationData instanceof ResultSetStreamRelationData) {
                    {
                        ResultSetStreamRelationData streamRelationData = (ResultSetStreamRelationData) relationData;
                        {
                            streamRelationData.appendFinished();
                        }
                    }
                }
				log.deIndent("DemandQueryEngine");

			}
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() end.");
		}
	}

	// only close once
	private boolean cancel = false;

	/**
	 * Synchronized because the constructor, close() and a relation acting as close-resource
	 * listener can all call it.
	 */
	public synchronized void closeResource() throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " closeResource() begin...");
		}
		if (cancel)
			return;

        try {
			// A failing close is only logged; the finally block still clears the field and closes
			// resultSetTools.
			if (resultSet != null)
				resultSet.close();
		} catch (SQLException ignore) {
			if (log.isDebugEnabled()) {
				log.debug("Close ResultSet Error ! " + ignore.getMessage(),
						ignore);
			}
			;
		} finally {
			resultSet = null;
            if (this.resultSetTools != null)
                this.resultSetTools.close();
            cancel = true;
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " closeResource() end.");
		}
	}

	/**
	 * Before relation data exists, or while the deferred query has not completed, resultSetTools
	 * is cancelled directly. Whether it really
	 * cancelled goes into appendFinished, which turns later fetch errors into debug logs instead
	 * of exceptions.
	 */
	public void cancel(CancelEvent event) throws DSException {
		cancelEvent = event;
		if (cancelListener != null) {
			// Locking on the listener keeps this cancel from interleaving with other code that
			// locks the same relation.
			synchronized (cancelListener) {
				try {
					cancelListener.cancel(event);
				} catch (DSException ex) {
					if (log.isDebugEnabled())
						log.debug("Cancel relation data error occurs!");
					throw ex;
				}
			}
		}
		// Example: for a deferred query without local sort, append is false, so after the relation
		// is cancelled the running statement is cancelled through resultSetTools as well; after an
		// immediate fetch, only the relation is cancelled.
		if ((cancelListener == null || !append) && resultSetTools != null) {
			synchronized (resultSetTools) {
				try {
					resultSetTools.cancel(event);
					// Records whether the statement really stopped; execute() and the constructor
					// read this to decide between throwing and logging.
					appendFinished = resultSetTools.wasCanceled();
				} catch (DSException ex) {
					if (log.isDebugEnabled())
						log.debug("Cancel relation data error occurs!");
					throw ex;
				}
			}
			if (log.isDebugEnabled())
				log.debug(this.getClass().getName() + " is canceled!");
		}
	}

	/**
	 * Builds a label for log lines, in which the data source and query names are always empty.
	 */
	public String name() {
		String dataSourceName = "";
		String queryName = "";
		int rawDataId = -1;
		if (queryInfo != null) {
			try {
				// Any error from the getter leaves rawDataId at -1; with id 42 the result is
				// "DemandQueryEngineImpl(dataSourceName:/queryName:/rid:42)".
				rawDataId = queryInfo.getRawDataId();
			} catch (Throwable ignore) {
			}
		}
		return "DemandQueryEngineImpl(dataSourceName:" + dataSourceName
				+ "/queryName:" + queryName + "/rid:" + rawDataId + ")";
	}
}
