/*
 * Exports report pages as delimited or CSV text by turning each body or section into a grid of row
 * and column cells and printing that grid line by line. collect places each child at the
 * zero-based cell given by its RowIndex and ColumnIndex properties, rebuilds cells that several
 * children claim from their geometry, and then replaces each nested container (subreport,
 * crosstab, tabular, table object, paragraph) with its own grid, spliced in while later rows and
 * columns are pushed aside. writeRows turns the finished grid into strings, and writeText applies
 * the delimiter, quote, repeat and compress settings before printing through textwriter. publish
 * either reads fast-pass pages on a worker thread that it joins, or enumerates each communicator's
 * pages on the calling thread; both routes hand pages to writePage. Index lookups are cached per
 * template in fields shared by every page, and timing counters accumulate across the whole export.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExportColumnedTool;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

//this class is used to export relayout sdf file to sdf text
class SimpleSDFText extends SDFTextBase implements Runnable {
	/**
	 * Set to false by the first ensureTool call whether or not the tool class loaded, so loading
	 * is tried only once per exporter.
	 */
	private boolean needsLoad = true;
	private BufferedOutputStream outStream;
	/**
	 * Zero-based row and column indexes cached by the result's template; every result sharing a
	 * template gets the index computed for the first one, and nothing in this class clears these
	 * maps.
	 */
	private Map rowIndexes = new HashMap();
	private Map colIndexes = new HashMap();
	/**
	 * Work lists that each deIndent call recreates; rowOf and colOf read and shrink them, so those
	 * two must only run inside deIndent after both lists are filled.
	 */
	private CellRow rowCells;
	private CellCol colCells;
	/**
	 * Marker meaning that no column has claimed the current cell yet; deIndent compares against it
	 * by reference.
	 */
	private Cell sentinel = new Cell();//spurious cell

	private ExportColumnedTool columnedTool = null;
	/**
	 * Created for the first table object and reused for later ones; free releases it.
	 */
	private CsvTable csvTable;
	/**
	 * Milliseconds spent splicing grids in collect and collectSubReport, reported only in the
	 * trace output of the enumerated path.
	 */
	private long copyTime = 0;

	/**
	 * Only stores the inputs; the output stream and writer are set later, by publish and, on the
	 * fast-pass path, by run.
	 */
	SimpleSDFText(Communicator[] commus, TextParameter param) {
		JRLog.trace(4, "Exporting to Columned CSV......");
		_commuList = commus;
		cache = new ExportCache(null, "columnedCSV");
		getParameters(param);
	}

	/**
	 * Worker body for the fast-pass path; it relies on publish having stored outStream before
	 * starting the thread.
	 */
	public void run() {
		String ndc = JRLoggingUtil.getNDC();
		if (ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
			JRLoggingUtil.setNDC(ndc);
		// The first communicator supplies the encoding for the whole output, even if later ones
		// report another; a null encoding becomes UTF-8.
		_commu = _commuList[0];
		String encoding = _commu.getEncoding();
		if (encoding == null) {
			encoding = "UTF-8";
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402006);
		}

		try {
			textwriter = new PrintWriter(new OutputStreamWriter(outStream, encoding));
		} catch (UnsupportedEncodingException e) {
			// An encoding name the platform rejects falls back to UTF-8, which every Java runtime
			// supports.
			String tempStr = "UTF-8";
			try {
				textwriter = new PrintWriter(new OutputStreamWriter(outStream, tempStr));
			} catch (UnsupportedEncodingException e2) {
			}
		}
		// Communicators are written in array order into the same writer; a failure or stop in one
		// returns from runCommunicator, and the loop moves on to the next.
		for (int i = 0; i < _commuList.length; i++) {
			runCommunicator(_commuList[i]);
		}
	}

	/**
	 * Pulls fast-pass pages by number until the communicator returns null, checking for a stop
	 * request before writing each page.
	 */
	private void runCommunicator(Communicator commu) {
		try {
			DSPage page;
			int pageNumber = 1;
			// Numbers start at 1 and are post-incremented, so pages 1, 2, 3 and so on are
			// requested in turn.
			while ((page = commu.getFastPassPage(pageNumber++)) != null) {
				if (commu.isBeStopping()) {
					// Flushing here leaves the pages written before the stop in the stream.
					textwriter.flush();
					onStop();
					return;
				}
				writePage(page, false);
			}
			textwriter.flush();
		} catch (Exception e) {
			// checkError flushes the writer; the exception is logged and reported to each listener
			// with code 1 rather than thrown, since run cannot throw checked exceptions.
			if (textwriter != null)
				textwriter.checkError();
			if (JRLog.isError(2))
				JRLog.error(2, e);
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
			}
			return;
		}
	}

	private void onStop() {
	}

	/**
	 * Picks the route from the first communicator only: fast pass runs run on a separate thread
	 * and waits for it; otherwise pages are enumerated here, with optional timing traces.
	 */
	protected void publish(BufferedOutputStream outstream) throws IOException, JRStopEngineException, ExpException {
		if (_commuList[0].isFastPass()) {
			outStream = outstream;
			Thread export = new Thread(this);

			// join makes publish block until run has finished, so exportToStream can flush right
			// after it returns.
			export.start();
			try {
				export.join();
			} catch (InterruptedException e) {
				// An interrupted wait leaves the worker possibly still writing; the interruption
				// is only logged and reported to listeners.
				if (JRLog.isError(2))
					JRLog.error(2, e);
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++)
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
				return;
			}
		} else {
			long bt = System.currentTimeMillis();
			boolean bl = JRLog.isTrace(4);
			if (bl) {
				JRLog.indent("Export to Columned sdf text");
				JRLog.trace(4, 4402101, new Timestamp(bt));
			}
			// Base class setup runs on the same stream before any communicator is written; the
			// fast-pass route skips it and builds textwriter itself in run.
			super.publish(outstream);
			for (int i = 0; i < _commuList.length; i++) {
				Communicator commu = _commuList[i];
				// Null entries are logged and skipped, so the remaining communicators are still
				// written.
				if (commu == null)
					logCommunicatorNullInfo(i);
				else
					writeCommunicator(commu);
			}
			if (bl) {
				long et = System.currentTimeMillis();
				JRLog.trace(4, 4402102, new Timestamp(et));
				// The reported export time excludes canExportTime, the time spent waiting for
				// pages.
				JRLog.trace(4, 4402103, new Long((et - bt - canExportTime)));
				JRLog.trace(4, "Relayout times(" + layoutTime + ")isTable(" + hasTable + ")");
				JRLog.trace(4, "To String times(" + toStringTime + ")");
				JRLog.trace(4, "Get layout result times(" + writeBodyTime + ")copy time(" + copyTime + ")");
				JRLog.trace(4, "Write objects times(" + writeObjectsTime + ")");
				JRLog.deIndent("Export to Columned sdf text");
			}
			if (JRLog.isAd())
				JRLog.print("Successed produce the Columned sdf text");
		}
	}

	/**
	 * Total milliseconds spent in nextElement fetching pages, summed over every communicator.
	 */
	private long canExportTime = 0;
	private void writeCommunicator(Communicator commu)
			throws JRStopEngineException, ExpException {

		// Makes commu current in _commu and waits on it before its pages are enumerated.
		_commu = commu;
		waitCommunicator();
		CommEnumeration commE = new CommEnumeration(commu);
		while (commE.hasMoreElements()) {
			// A stop request is checked before each page is fetched.
			ExportUtil.checkStop(commu);
			long bt = System.currentTimeMillis();
			DSPage dspage = (DSPage) commE.nextElement();
			long temp = System.currentTimeMillis();
			canExportTime += temp - bt;
			writePage(dspage, false);
		}
		textwriter.flush();
	}

	private long writeBodyTime = 0;
	private long writeObjectsTime = 0;
	/**
	 * Builds the body's grid with collect, prints it with writeRows, and adds the time of each
	 * step to writeBodyTime and writeObjectsTime respectively.
	 */
	protected void writeBody(DSBody body, int bodyHeight, boolean add_RefLine_ShuntedOffRight) {
		long bt = System.currentTimeMillis();
		Object[][] objs = collect(body);
		long temp = System.currentTimeMillis();
		writeBodyTime += temp - bt;
		writeRows(objs);
		bt = System.currentTimeMillis();
		writeObjectsTime += bt - temp;
	}

	private boolean hasTable = false;
	/**
	 * Three phases: place each child at its RowIndex and ColumnIndex cell, expand cells claimed by
	 * several children into sub-grids built from their geometry, then replace each recorded
	 * container with the grid it produces. Returns null when nothing was placed; once splices make
	 * row lengths differ, the result can be ragged.
	 */
	private Object[][] collect(DSContainer compound) {
		// The maxima stay at -1 until something is placed, which is how an empty container is
		// detected after the loop.
		int maxRow = -1, maxCol = -1;
		int startRow = 0, startCol = 0;
		Vector v = compound.getChildren();
		Vector objects = new Vector();
		Vector spanningObjs = new Vector(5);
		Hashtable spanningIndexs = new Hashtable(5);
		for (int i = 0; i < v.size(); i++) {
			boolean flag = true;
			// Each child is resolved through getFactOject before its type is read, so every type
			// test applies to the resolved object.
			JRObjectResult result = getFactOject((JRObjectResult) v.elementAt(i));
			int objType = result.getObjectType();

			if (canExportToCSV(result) == false)
				continue;
			// Types with bit 0x20 set are containers; only the listed cases are kept, and any
			// other container is logged and dropped.
			if ((objType & 0x20) == 32) {
				// containers which span several cells are expanded after the grid is built
				switch (objType) {
				// These containers go into spanningObjs, kept in row-then-column order, for
				// expansion in the third phase; they are also placed in the grid as placeholders
				// for that expansion.
				case 33:
				case 34:
				case 37:
				case 45:
				case 46:
				case 262179:
				case 262181:
				case 262184:
				case 262185:
					{
						startRow = rowIndex(result);
						startCol = columnIndex(result);
						// insertSorted returns true only for a negative row or column, so the flag
						// is inverted: invalid positions are dropped, and valid ones have their
						// start cell recorded in spanningIndexs.
						flag = insertSorted(spanningObjs, startRow, startCol, objType, (JRObjectResult) result);
						if (flag) {
							flag = false;
						} else {
							spanningIndexs.put(result, new int[] { startRow, startCol });
							flag = true;
						}
						break;
					}
				// Type 36 is placed as an ordinary cell and never expanded.
				case 36:
					{
						startRow = rowIndex(result);
						startCol = columnIndex(result);
						break;
					}
				// A paragraph is expanded only when the export cache holds a container for it;
				// otherwise it sits in a single cell and is later printed through
				// getParagraphValue.
				case 262178:
					{
						startRow = rowIndex(result);
						startCol = columnIndex(result);
						if (cache.hasContainer((DSParagraph) result)) {
							flag = insertSorted(spanningObjs, startRow, startCol, objType, (JRObjectResult) result);
							if (flag) {
								flag = false;
							} else {
								spanningIndexs.put(result, new int[] { startRow, startCol });
								flag = true;
							}
						} else {
							flag = true;
						}
						break;
					}
				default:
					{
						if (JRLog.isAd())
							JRLog.print("Now, can not treat the object: " + result);
						continue;
					}
				}
			} else if ((objType & 0x100) == 256) {
				// Fields (bit 0x100) whose start line is -1 are left out; any other field is
				// placed.
				if (((DSField) result).getStartLine() != -1) {
					startRow = rowIndex(result);
					startCol = columnIndex(result);
				} else
					flag = false;

			} else if (objType == 4096) {
				// Type 4096 is placed directly; any other child is placed only when it has a
				// RowIndex property.
				startRow = rowIndex(result);
				startCol = columnIndex(result);
			} else if (result.getPropertyByName("RowIndex") != null) {
				startRow = rowIndex(result);
				startCol = columnIndex(result);
			} else {
				flag = false;
			}

			// Only placed children widen the grid: rows 0 and 3 with columns 2 and 1 give a 4 by 3
			// grid.
			if (flag) {
				if (startRow > maxRow)
					maxRow = startRow;
				if (startCol > maxCol)
					maxCol = startCol;
				objects.addElement(result);
			}
		}
		if (maxRow < 0 || maxCol < 0) {
			return null;
		}
		Object[][] resultObjs = new Object[maxRow + 1][maxCol + 1];
		int index = 0;
		List allindexs = null;
		int startIndex = Integer.MAX_VALUE;
		int endindex = Integer.MAX_VALUE;
		for (int i = 0; i < objects.size(); i++) {
			JRObjectResult result = (JRObjectResult) objects.elementAt(i);
			int row = rowIndex(result);
			int col = columnIndex(result);
			// Non-container children with a negative index reach here because only recorded
			// containers were checked earlier; they are logged and left out of the grid.
			if (row < 0 || col < 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402107, " " + result.getObjectType());
					JRLog.error(2, 2402108, (row + 1) + " * " + (col + 1));
				}
			} else if (resultObjs[row][col] == null) {
				resultObjs[row][col] = result;
			} else {
				// A cell claimed more than once becomes a Vector of its claimants in child order;
				// the first collision at a cell records its position for the second phase.
				if (resultObjs[row][col] instanceof Vector) {
					Vector newV = (Vector) resultObjs[row][col];
					newV.addElement(result);
					resultObjs[row][col] = newV;
				} else {
					index = 1;
					if (startIndex > row)
						startIndex = row;
					if (endindex > col)
						endindex = col;
					if (allindexs == null)
						allindexs = new ArrayList(2);
					allindexs.add(new int[] { row, col });
					Vector list = new Vector();
					list.addElement(resultObjs[row][col]);
					list.addElement(result);
					resultObjs[row][col] = list;
				}
			}
		}
		// Second phase: each shared cell is replaced by a grid laid out from its claimants' x, y,
		// width and height. For a 3 by 3 grid with a shared cell at (1,1) whose sub-grid is 1 by
		// 2, the grid becomes 3 by 4; row 1 keeps its old column 0, has the sub-grid in columns 1
		// and 2, and moves old column 2 to column 3.
		if (index != 0) {
			for (int i = 0; i < allindexs.size(); i++) {
				int[] tempindex = (int[]) (int[]) allindexs.get(i);
				Object[][] tempObjs = buildGrid((Vector) resultObjs[tempindex[0]][tempindex[1]]);
				if (tempObjs != null) {
					int tempMaxRow = tempObjs.length - 1;
					int tempMaxCol = tempObjs[0].length - 1;
					// The new grid gains one row per extra sub-grid row and one column per extra
					// sub-grid column; rows above the shared cell are copied unchanged into the
					// wider rows.
					Object[][] tempResultObjs = new Object[resultObjs.length + tempMaxRow][resultObjs[0].length
							+ tempMaxCol];
					for (int j = 0; j < tempindex[0]; j++)
						System.arraycopy(resultObjs[j], 0, tempResultObjs[j], 0, resultObjs[j].length);
					// On the shared cell's row, cells to its left keep their columns and the first
					// sub-grid row starts at the shared cell.
					System.arraycopy(resultObjs[tempindex[0]], 0, tempResultObjs[tempindex[0]], 0, tempindex[1]);
					for (int j = 0; j < tempObjs[0].length; j++) {
						tempResultObjs[tempindex[0]][(tempindex[1] + j)] = tempObjs[0][j];
						// Recorded containers that move keep their start cell current, because the
						// third phase looks them up in spanningIndexs.
						if (isSpanning(tempObjs[0][j])) {
							spanningIndexs.put(tempObjs[0][j], new int[] { tempindex[0], (tempindex[1] + j) });
						}
					}
					// Pending shared cells further right on the same row move right by the extra
					// columns, and those on lower rows move down by the extra rows, so their
					// Vectors are still found at the recorded positions.
					for (int j = i + 1; j < allindexs.size(); j++) {
						int[] tempIndex = (int[]) (int[]) allindexs.get(j);
						if (tempIndex[0] == tempindex[0]) {
							if (tempIndex[1] > tempindex[1]) {
								allindexs.set(j, new int[] { tempIndex[0], (tempIndex[1] + tempMaxCol) });
							}
						} else if (tempIndex[0] > tempindex[0]) {
							allindexs.set(j, new int[] { tempIndex[0] + tempMaxRow, tempIndex[1] });
						}
					}

					// Cells right of the shared cell slide right by the extra columns.
					for (int j = tempindex[1] + 1; j < resultObjs[tempindex[0]].length; j++) {
						tempResultObjs[tempindex[0]][j + tempMaxCol] = resultObjs[tempindex[0]][j];
						if (isSpanning(resultObjs[tempindex[0]][j])) {
							spanningIndexs.put(resultObjs[tempindex[0]][j], new int[] { tempindex[0], j + tempMaxCol });
						}
					}
					// The remaining sub-grid rows fill the newly opened rows from the shared
					// cell's column, and the old lower rows then move down by the extra rows.
					for (int j = 1; j < tempObjs.length; j++)
						for (int k = 0; k < tempObjs[j].length; k++) {
							tempResultObjs[(tempindex[0] + j)][(tempindex[1] + k)] = tempObjs[j][k];
							if (isSpanning(tempObjs[j][k])) {
								spanningIndexs.put(tempObjs[j][k], new int[] { tempindex[0] + j, tempindex[1] + k });
							}
						}
					for (int j = tempindex[0] + 1; j < resultObjs.length; j++)
						for (int k = 0; k < resultObjs[j].length; k++) {
							tempResultObjs[(j + tempMaxRow)][k] = resultObjs[j][k];
							if (isSpanning(resultObjs[j][k])) {
								spanningIndexs.put(resultObjs[j][k], new int[] { j + tempMaxRow, k });
							}
						}
					resultObjs = tempResultObjs;
				}
			}
		}

		// Third-phase state: preRow is the start row of the last multi-row splice and offsets the
		// number of extra rows already opened below it, so several containers on one row share
		// those rows instead of each opening its own.
		int preRow = -1;
		int offsets = 0;
		int needOffsets = 0;
		int spanningCount = spanningObjs.size();
		if (spanningCount != 0) {
			Object[][] paraResult = null;
			// Containers are taken in row-then-column order; each splice only moves cells to its
			// right or below, and the recorded positions of those later containers are adjusted as
			// they move.
			for (int i = 0; i < spanningCount; i++) {
				JRObjectResult result = (JRObjectResult) spanningObjs.elementAt(i);
				int[] index2 = (int[]) (int[]) spanningIndexs.get(result);
				int currentStartRow = index2[0];
				int currentStartCol = index2[1];
				// The position was looked up with the recorded object; the resolved object is only
				// used to build the grid.
				result = getFactOject(result);
				int objType = result.getObjectType();
				paraResult = null;
				if ((objType & 0x20) == 32) {
					switch (objType) {
					case 33:
						{
							// The columned tool is loaded once and, if it loaded, is given the
							// subreport before the subreport is collected.
							ensureTool();
							if (columnedTool != null) {
								columnedTool.setSubCor((DSSubReport) result);
							}
							paraResult = collectSubReport((DSSubReport) result, currentStartRow, currentStartCol);

							break;
						}
					case 34:
						paraResult = collectCrossTab((DSCrossTab) result);
						break;
					case 37:
					case 45:
						{
							// Types 37 and 45 read the Horizontal property: true places the
							// children side by side, otherwise they are stacked like a subreport.
							boolean horizontal = false;
							Propertiable property = result.getPropertyByName("Horizontal");
							if (property != null) {
								horizontal = ((Boolean) property.getObject()).booleanValue();
							}
							if (horizontal)
								paraResult = collectHorizontal((DSSubReport) result, currentStartRow, currentStartCol);
							else
								paraResult = collectSubReport((DSSubReport) result, currentStartRow, currentStartCol);
							break;
						}
					case 46:
						paraResult = tabularToArray((DSTabular) result);
						break;
					case 262178:
						paraResult = collectParagraph((DSParagraph) result);
						break;
					case 262179:
						{
							// Table layout time, and the fact that a table was seen, are kept only
							// for the trace output.
							long btime = System.currentTimeMillis();
							paraResult = tableObjectToArray((DSTableObject) result, currentStartRow, currentStartCol);
							long etime = System.currentTimeMillis();
							layoutTime += etime - btime;
							hasTable = true;
							break;
						}
					case 262181:
						paraResult = collect((DSContainer) result);
						break;
					// Any other recorded type, such as 262184 or 262185, is collected recursively
					// as a plain container.
					default:
						paraResult = collect((DSContainer) result);
					}
				}

				if (paraResult != null) {
					long btime = System.currentTimeMillis();
					// A single-cell result takes over the container's cell; nothing moves, and the
					// row tracking stays as it was.
					if (paraResult.length == 1 && paraResult[0].length == 1) {
						resultObjs[currentStartRow][currentStartCol] = paraResult[0][0];
					} else {
						// needOffsets is the number of rows to open. Example: a 3-row grid at row
						// 2 opens 2 rows and sets offsets to 2; a later 2-row grid on row 2 fits
						// in those and opens none, while a later 4-row grid on row 2 opens 1 more.
						int tempMaxRow = paraResult.length - 1;
						if (preRow == currentStartRow) {
							if (offsets < tempMaxRow) {
								needOffsets = tempMaxRow - offsets;
							} else {
								needOffsets = 0;
							}
						} else {
							offsets = 0;
							needOffsets = tempMaxRow;
						}
						preRow = currentStartRow;
						Object[][] tmpResultObjs = new Object[resultObjs.length + needOffsets][];

						if (needOffsets > 0) {
							// Rows below the already opened ones move down by needOffsets, and any
							// recorded container found in them has its row raised by the same
							// amount.
							for (int j = currentStartRow + 1 + offsets; j < resultObjs.length; j++) {
								tmpResultObjs[(j + needOffsets)] = new Object[resultObjs[j].length];
								System
										.arraycopy(resultObjs[j], 0, tmpResultObjs[(j + needOffsets)], 0,
												resultObjs[j].length);
								for (int k = 0; k < resultObjs[j].length; k++) {
									if (resultObjs[j][k] != null && spanningIndexs.containsKey(resultObjs[j][k])) {
										index2 = (int[]) (int[]) spanningIndexs.get(resultObjs[j][k]);
										index2[0] += needOffsets;
										spanningIndexs.put(resultObjs[j][k], index2);
									}
								}
							}
						} else {
							// With no rows to open, the rows below are copied to the same
							// positions; the opened rows among them are rebuilt by the splice loop
							// below.
							for (int j = currentStartRow + 1; j < resultObjs.length; j++) {
								tmpResultObjs[(j + needOffsets)] = new Object[resultObjs[j].length];
								System
										.arraycopy(resultObjs[j], 0, tmpResultObjs[(j + needOffsets)], 0,
												resultObjs[j].length);
							}
						}
						// Rows above the start row are copied unchanged.
						for (int j = 0; j < currentStartRow; j++) {
							tmpResultObjs[j] = new Object[resultObjs[j].length];
							System.arraycopy(resultObjs[j], 0, tmpResultObjs[j], 0, resultObjs[j].length);
						}
						for (int j = 0; j < paraResult.length; j++) {
							if (j == 0) {
								// On the start row, the container's cell is replaced by the first
								// result row: a 4-wide row with a 2-wide result at column 1
								// becomes 5 wide, with old columns 2 and 3 moved to 3 and 4.
								tmpResultObjs[(j + currentStartRow)] = new Object[resultObjs[(j + currentStartRow)].length
										+ paraResult[j].length - 1];
								if (currentStartCol != 0) {
									System.arraycopy(resultObjs[currentStartRow], 0,
											tmpResultObjs[currentStartRow], 0,
											currentStartCol);
								}
								int tmpLen = (resultObjs[(currentStartRow + j)].length - currentStartCol - 1);
								if (tmpLen > 0) {
									System.arraycopy(resultObjs[currentStartRow], currentStartCol + 1,
											tmpResultObjs[currentStartRow], paraResult[0].length + currentStartCol,
											tmpLen);
								}
								// Recorded containers further right on this row have their column
								// moved by the same amount.
								for (int k = currentStartCol + 1; k < resultObjs[currentStartRow].length; k++) {
									if (resultObjs[currentStartRow][k] != null
											&& spanningIndexs.containsKey(resultObjs[currentStartRow][k])) {
										index2 = (int[]) (int[]) spanningIndexs.get(resultObjs[currentStartRow][k]);
										index2[1] += paraResult[0].length - 1;
										spanningIndexs.put(resultObjs[currentStartRow][k], index2);
									}
								}
							} else if (j <= offsets) {
								// A row already opened by an earlier splice on this start row
								// keeps its contents, which are copied when the start column is
								// not zero; the result row then overwrites them from the start
								// column.
								int tempLength = resultObjs[(j + currentStartRow)].length;
								if (tempLength < currentStartCol + 1) {
									tempLength = currentStartCol + 1;
								}
								tmpResultObjs[(j + currentStartRow)] = new Object[tempLength + paraResult[j].length - 1];

								if (currentStartCol != 0) {
									System.arraycopy(resultObjs[(j + currentStartRow)], 0, tmpResultObjs[(j
											+ currentStartRow)], 0,
											resultObjs[(j + currentStartRow)].length);
								}
							} else {
								// A newly opened row holds only the result row, preceded by empty
								// cells up to the start column.
								tmpResultObjs[(j + currentStartRow)] = new Object[paraResult[j].length + currentStartCol];
							}
							System
									.arraycopy(paraResult[j], 0, tmpResultObjs[(currentStartRow + j)], currentStartCol,
											paraResult[j].length);
						}
						resultObjs = tmpResultObjs;
						// offsets keeps the deepest extension opened for this start row.
						if (offsets < tempMaxRow) {
							offsets = tempMaxRow;
						}
					}
					long etime = System.currentTimeMillis();
					copyTime += etime - btime;
				}
			}
		}
		return resultObjs;
	}

	/**
	 * Lays out the exportable children side by side, sorted by x, with the narrower first when x
	 * ties; containers become their deIndent grid, and other children become one cell each.
	 * Returns null when there are no children or none is exportable.
	 */
	private Object[][] collectParagraph(DSParagraph container) {
		List childrens = container.getChildren();
		if (childrens.size() == 0)
			return null;
		Vector objs = new Vector();
		for (int k = 0; k < childrens.size(); k++) {
			JRObjectResult result = (JRObjectResult) childrens.get(k);
			if (canExportToCSV(result)) {
				// Insertion sort: a child goes before the first kept child with a larger x, or
				// with an equal x and a larger width, so equal pairs keep their order.
				JRVisiableResult vresult = (JRVisiableResult) result;
				int index = objs.size();
				for (int i = 0; i < objs.size(); i++) {
					JRVisiableResult vresult2 = (JRVisiableResult) objs.get(i);
					if (vresult.getX() < vresult2.getX()
							|| (vresult.getX() == vresult2.getX() && vresult.getWidth() < vresult2.getWidth())) {
						index = i;
						break;
					}
				}
				objs.insertElementAt(vresult, index);
			}
		}

		Object[][] tmpResult = null;
		for (int i = 0; i < objs.size(); i++) {
			Object[][] tmpObjs;
			JRVisiableResult result = (JRVisiableResult) objs.get(i);
			if (result instanceof DSContainer)
				tmpObjs = deIndent((DSContainer) result);
			else {
				tmpObjs = new Object[1][1];
				tmpObjs[0][0] = result;
			}

			if (i == 0)
				tmpResult = tmpObjs;
			else {
				// Joining pads the shorter side with empty rows: a 2 by 1 grid followed by a 3 by
				// 2 grid gives 3 by 3, with the new cells starting at column 1.
				int maxRow = (tmpResult.length > tmpObjs.length) ? tmpResult.length : tmpObjs.length;
				int maxCol = tmpResult[0].length;
				Object[][] newResult = new Object[maxRow][maxCol + tmpObjs[0].length];
				for (int j = 0; j < tmpResult.length; j++)
					for (int j2 = 0; j2 < maxCol; j2++)
						newResult[j][j2] = tmpResult[j][j2];
				for (int j = 0; j < tmpObjs.length; j++)
					for (int j2 = 0; j2 < tmpObjs[0].length; j2++)
						newResult[j][(j2 + maxCol)] = tmpObjs[j][j2];
				tmpResult = newResult;
			}
		}
		return tmpResult;
	}
	/**
	 * Inserts result into objs, which is kept ordered by row then column, and returns false; a
	 * negative row or column is logged instead, and the method returns true. Equal positions go
	 * after those already present.
	 */
	private boolean insertSorted(Vector objs, int startRow, int startCol, int objType, JRObjectResult result) {
		boolean flag;
		if (startRow < 0 || startCol < 0) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2402107, " " + objType);
				JRLog.error(2, 2402108, (startRow + 1) + " * " + (startCol + 1));
			}
			flag = true;
		} else {
			int i;
			for (i = 0; i < objs.size(); i++) {
				JRObjectResult tempResult = (JRObjectResult) objs.get(i);
				// Positions of listed objects are recomputed through rowIndex and columnIndex,
				// which return the cached template values.
				int tempRow = rowIndex(tempResult);
				int tempColumn = columnIndex(tempResult);
				if (startRow < tempRow) {
					objs.insertElementAt(result, i);
					break;
				} else if (tempRow == startRow) {
					if (startCol < tempColumn) {
						objs.insertElementAt(result, i);
						break;
					}
				}
			}
			if (i == objs.size()) {
				objs.addElement(result);
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * True only for DSContainer results of the listed types; collect uses it to decide which moved
	 * cells need their recorded start cell updated.
	 */
	private boolean isSpanning(Object result) {
		if (result instanceof DSContainer) {
			switch (((JRVisiableResult) result).getObjectType()) {
			case 33:
			case 34:
			case 37:
			case 45:
			case 46:
			case 262179:
			case 262181:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Lays out the claimants of one shared cell: each distinct (y, height) pair becomes a row and
	 * each distinct (x, width) pair a column, after countPositions merges nearby positions. A
	 * claimant whose pairs match an earlier one's takes its slot. Returns null only for a null
	 * vector.
	 */
	private Object[][] buildGrid(Vector resultvVector) {
		Object[][] resultObjs = null;
		if (resultvVector == null)
			return null;
		Hashtable poss = new Hashtable(3);
		Hashtable dims = new Hashtable(3);
		for (int i = 0; i < resultvVector.size(); i++) {
			int x, y, width, height;
			JRVisiableResult result = (JRVisiableResult) resultvVector.get(i);
			x = result.getX();
			y = result.getY();
			width = result.getWidth();
			height = result.getHeight();
			// Keys join position and size with '*', so two objects at the same y but with
			// different heights get separate entries before merging.
			String yStr = y + "*" + height;
			String xStr = x + "*" + width;

			if (poss.get(yStr) == null) {
				poss.put(yStr, new PDI(y, height));
			}
			if (dims.get(xStr) == null) {
				dims.put(xStr, new PDI(x, width));
			}
		}
		// countPositions replaces each PDI value with its Integer index, and the casts below
		// depend on that.
		int row = countPositions(poss);
		int col = countPositions(dims);
		resultObjs = new Object[row][col];
		for (int i = 0; i < resultvVector.size(); i++) {
			int x, y, width, height;
			JRVisiableResult result = (JRVisiableResult) resultvVector.get(i);
			x = result.getX();
			y = result.getY();
			width = result.getWidth();
			height = result.getHeight();
			String yStr = y + "*" + height;
			String xStr = x + "*" + width;

			int tempRow = ((Integer) poss.get(yStr)).intValue();
			int tempCol = ((Integer) dims.get(xStr)).intValue();
			resultObjs[tempRow][tempCol] = result;
		}
		poss.clear();
		poss = null;
		dims.clear();
		dims = null;
		return resultObjs;
	}

	/**
	 * Joins, left to right in child order, the grids of sections, bodies, nested subreports and
	 * other containers; returns null if no child yields a grid.
	 */
	private Object[][] collectHorizontal(DSSubReport compound, int currentStartRow, int currentStartCol) {
		Object[][] tempResultObjs = null;
		Vector v = compound.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult result = getFactOject((JRObjectResult) v.elementAt(i));
			int objType = result.getObjectType();
			if (canExportToCSV(result) == false)
				continue;
			if ((objType & 0x200) == 512) {
				tempResultObjs = concatColumns(tempResultObjs, collect((DSSection) result));
			} else if (objType == 262177) {
				tempResultObjs = concatColumns(tempResultObjs, collect((DSBody) result));
			} else if (result instanceof DSSubReport) {
				tempResultObjs = concatColumns(tempResultObjs, collectSubReport((DSSubReport) result, currentStartRow,
						currentStartCol));
			} else if ((objType & 0x20) == 32) {
				tempResultObjs = concatColumns(tempResultObjs, collect((DSContainer) result));
			}
		}
		return tempResultObjs;
	}

	/**
	 * Places each tabular cell at its RowIndex and ColumnIndex, then replaces the cells in row
	 * order with the grid collect builds for each, growing rows and columns as needed. Every child
	 * is expected to be a DSTabularCell.
	 */
	private Object[][] tabularToArray(DSTabular tabular) {
		List childrens = tabular.getChildren();
		int childCount = childrens.size();
		int maxRow = 0;
		int maxColumn = 0;
		Vector vectorObj = new Vector();
		Hashtable positions = new Hashtable();
		for (int i = 0; i < childCount; i++) {
			int tmpRow, tmpCol;
			DSTabularCell result = (DSTabularCell) childrens.get(i);
			if (canExportToCSV(result) == false)
				continue;
			tmpRow = rowIndex(result);
			tmpCol = columnIndex(result);
			if (tmpRow < 0 || tmpCol < 0) {
				if (JRLog.isError(2))
					JRLog.error(2, 2402109, (tmpRow + " * " + tmpCol));
			} else {
				if (tmpRow > maxRow)
					maxRow = tmpRow;
				if (tmpCol > maxColumn)
					maxColumn = tmpCol;

				// vectorObj is ordered by row only; cells within a row stay in child order.
				int currentSize = vectorObj.size();
				int index = 0;
				for (index = 0; index < currentSize; index++) {
					int[] temp = (int[]) (int[]) positions.get(vectorObj.get(index));
					if (tmpRow < temp[0]) {
						vectorObj.add(index, result);
						break;
					}
				}
				if (index == currentSize) {
					vectorObj.add(result);
				}
				// positions holds each cell's current start cell; the int arrays are updated in
				// place as earlier splices move cells.
				positions.put(result, new int[] { tmpRow, tmpCol });
			}
		}

		// maxRow and maxColumn start at 0, so the grid is at least 1 by 1 even when no cell is
		// kept.
		Object[][] resultObjs = new Object[maxRow + 1][maxColumn + 1];
		int size = vectorObj.size();
		childrens.clear();
		for (int i = 0; i < size; i++) {
			int[] temp = (int[]) (int[]) positions.get((DSTabularCell) vectorObj.get(i));
			int tempRow = temp[0];
			int tempColumn = temp[1];
			if (resultObjs[tempRow][tempColumn] == null) {
				resultObjs[tempRow][tempColumn] = vectorObj.get(i);
			} else {
				if (resultObjs[tempRow][tempColumn] instanceof Vector) {
					((Vector) resultObjs[tempRow][tempColumn]).add(vectorObj.get(i));
				} else {
					Vector vector = new Vector(2);
					vector.add(resultObjs[tempRow][tempColumn]);
					vector.add(vectorObj.get(i));
				}
			}
		}
		Object[][] tempObjs = null;
		Object[][] tmpResultObjs = null;
		Object tmpResultObjs2 = null;
		int lastRowNum = -1;
		int offsets = -1;
		// Expansion state: lastRowNum is the row of the last expanded cell, and offsets is the
		// number of extra rows already opened below it, -1 before any cell of that row was
		// expanded.
		for (int i = 0; i < size; i++) {
			DSTabularCell tabularCell = (DSTabularCell) vectorObj.get(i);
			int[] temp = (int[]) (int[]) positions.remove(tabularCell);
			int currentStartRow = temp[0];
			int currentStartColumn = temp[1];
			if (lastRowNum != currentStartRow) {
				offsets = -1;
			}
			// Cells whose grid is null or empty are skipped without updating lastRowNum.
			tempObjs = cellToArray(tabularCell);
			if (tempObjs == null || tempObjs.length == 0)
				continue;
			lastRowNum = currentStartRow;
			int tempMaxRow = tempObjs.length - 1;
			// The grid fits within rows already opened for this row, so the row count stays the
			// same and later rows are reused by reference.
			if (tempMaxRow <= offsets) {
				tmpResultObjs = new Object[resultObjs.length][];
				for (int j = 0; j < currentStartRow; j++) {
					tmpResultObjs[j] = new Object[resultObjs[j].length];
					System.arraycopy(resultObjs[j], 0, tmpResultObjs[j], 0, resultObjs[j].length);
				}
				for (int j = 0; j <= tempMaxRow; j++) {
					int tempLength;
					int index = j + currentStartRow;
					if (j == 0) {
						tmpResultObjs[index] = new Object[resultObjs[currentStartRow].length + tempObjs[j].length - 1];
						System
								.arraycopy(resultObjs[index], 0, tmpResultObjs[index], 0, currentStartColumn);
						System
								.arraycopy(tempObjs[j], 0, tmpResultObjs[index], currentStartColumn, tempObjs[j].length);

						// Cells right of the expanded one move right by the grid's width minus
						// one, and their recorded columns move with them.
						tempLength = resultObjs[index].length;
						for (int k = currentStartColumn + 1; k < tempLength; k++) {
							tmpResultObjs2 = resultObjs[index][k];
							if (tmpResultObjs2 != null) {
								if (positions.containsKey(tmpResultObjs2)) {
									temp = (int[]) (int[]) positions.get(tmpResultObjs2);
									temp[1] += tempObjs[0].length - 1;
									positions.put(tmpResultObjs2, temp);
								}
								tmpResultObjs[index][(k + tempObjs[j].length - 1)] = tmpResultObjs2;
							}
						}
					} else {
						tmpResultObjs[(currentStartRow + j)] = new Object[currentStartColumn + tempObjs[j].length];
						System.arraycopy(resultObjs[index], 0, tmpResultObjs[index], 0,
								Math.min(currentStartColumn, resultObjs[index].length));
						System
								.arraycopy(tempObjs[j], 0, tmpResultObjs[index], currentStartColumn, tempObjs[j].length);

					}
				}
				for (int j = currentStartRow + tempMaxRow + 1; j < resultObjs.length; j++) {
					tmpResultObjs[j] = resultObjs[j];
				}
			} else {
				// Only rows beyond those already opened are added; with offsets at 0 or -1, that
				// is every extra row of the grid.
				int needOffsets;
				if (offsets > 0)
					needOffsets = tempMaxRow - offsets;
				else
					needOffsets = tempMaxRow;

				tmpResultObjs = new Object[resultObjs.length + needOffsets][];

				for (int j = 0; j < currentStartRow; j++) {
					tmpResultObjs[j] = new Object[resultObjs[j].length];
					System.arraycopy(resultObjs[j], 0, tmpResultObjs[j], 0, resultObjs[j].length);
				}
				// Nothing opened yet: the start row is widened, the new rows hold only the grid
				// with empty cells to its left, and every later row moves down along with its
				// recorded row.
				if (offsets <= 0) {
					int tempLength;
					for (int j = 0; j <= needOffsets; j++) {
						int index = j + currentStartRow;
						if (j == 0) {
							tmpResultObjs[index] = new Object[resultObjs[index].length + tempObjs[j].length - 1];
							System
									.arraycopy(resultObjs[index], 0, tmpResultObjs[index], 0, currentStartColumn);
							System
									.arraycopy(tempObjs[j], 0, tmpResultObjs[index], currentStartColumn, tempObjs[j].length);

							tempLength = resultObjs[index].length;
							for (int k = currentStartColumn + 1; k < tempLength; k++) {
								tmpResultObjs2 = resultObjs[index][k];
								if (tmpResultObjs2 != null) {
									if (positions.containsKey(tmpResultObjs2)) {
										temp = (int[]) (int[]) positions.get(tmpResultObjs2);
										temp[1] += tempObjs[0].length - 1;
										positions.put(tmpResultObjs2, temp);
									}
									tmpResultObjs[index][(k + tempObjs[j].length - 1)] = tmpResultObjs2;
								}
							}
						} else {
							tmpResultObjs[(currentStartRow + j)] = new Object[currentStartColumn + tempObjs[j].length];
							System.arraycopy(tempObjs[j], 0, tmpResultObjs[(currentStartRow + j)],
									currentStartColumn, tempObjs[j].length);
						}
					}
					for (int j = currentStartRow + 1; j < resultObjs.length; j++) {
						tempLength = resultObjs[j].length;
						tmpResultObjs[(j + needOffsets)] = new Object[resultObjs[j].length];
						System
								.arraycopy(resultObjs[j], 0, tmpResultObjs[(j + needOffsets)], 0,
										resultObjs[j].length);
						for (int k = 0; k < tempLength; k++) {
							if (resultObjs[j][k] != null && positions.containsKey(resultObjs[j][k])) {
								temp = (int[]) (int[]) positions.get(resultObjs[j][k]);
								temp[0] += needOffsets;
							}
						}
					}
				} else {
					int tempLength;
					// Rows already opened keep their cells left of the start column and take the
					// grid row from there on.
					for (int j = 0; j <= offsets; j++) {
						int index = j + currentStartRow;
						if (j == 0) {
							tmpResultObjs[index] = new Object[resultObjs[index].length + tempObjs[j].length - 1];
							System
									.arraycopy(resultObjs[index], 0, tmpResultObjs[index], 0, currentStartColumn);
							System
									.arraycopy(tempObjs[j], 0, tmpResultObjs[index], currentStartColumn, tempObjs[j].length);

							tempLength = resultObjs[index].length;
							for (int k = currentStartColumn + 1; k < tempLength; k++) {
								tmpResultObjs2 = resultObjs[index][k];
								if (tmpResultObjs2 != null) {
									if (positions.containsKey(tmpResultObjs2)) {
										temp = (int[]) (int[]) positions.get(tmpResultObjs2);
										temp[1] += tempObjs[0].length - 1;
										positions.put(tmpResultObjs2, temp);
									}
									tmpResultObjs[index][(k + tempObjs[j].length - 1)] = tmpResultObjs2;
								}
							}
						} else {
							tmpResultObjs[(currentStartRow + j)] = new Object[currentStartColumn + tempObjs[j].length];
							System.arraycopy(resultObjs[index], 0, tmpResultObjs[index], 0,
									Math.min(currentStartColumn, resultObjs[index].length));
							System.arraycopy(tempObjs[j], 0, tmpResultObjs[index], currentStartColumn,
									tempObjs[j].length);
						}
					}

					// Grid rows beyond the opened ones become new rows.
					for (int j = offsets + 1; j <= tempMaxRow; j++) {
						tmpResultObjs[(currentStartRow + j)] = new Object[currentStartColumn + tempObjs[j].length];
						System.arraycopy(tempObjs[j], 0, tmpResultObjs[(currentStartRow + j)],
								currentStartColumn, tempObjs[j].length);
					}

					// Rows after the old extension move down by the number of rows just added, and
					// their recorded rows move with them.
					for (int j = currentStartRow + offsets + 1; j < resultObjs.length; j++) {
						tempLength = resultObjs[j].length;
						int index = j + tempMaxRow - offsets;
						tmpResultObjs[index] = new Object[resultObjs[j].length];
						System.arraycopy(resultObjs[j], 0, tmpResultObjs[index], 0, resultObjs[j].length);
						for (int k = 0; k < tempLength; k++) {
							if (resultObjs[j][k] != null && positions.containsKey(resultObjs[j][k])) {
								temp = (int[]) (int[]) positions.get(resultObjs[j][k]);
								temp[0] += tempMaxRow - offsets;
							}
						}
					}
				}
			}
			resultObjs = tmpResultObjs;
			// Example: cells at (0,0) and (0,1) that yield 3 and 2 rows; the first opens 2 rows
			// and sets offsets to 2, and the second fits in them and adds none.
			offsets = Math.max(offsets, tempMaxRow);
		}
		tmpResultObjs = null;
		tempObjs = null;
		vectorObj.clear();
		vectorObj = null;
		positions = null;
		tmpResultObjs2 = null;
		return resultObjs;
	}

	/**
	 * A tabular cell is expanded exactly like any other container.
	 */
	private Object[][] cellToArray(DSTabularCell cell) {
		return collect(cell);
	}
	private long layoutTime = 0;
	/**
	 * Layout of the table object is delegated to the shared CsvTable, created lazily from the
	 * export cache; the table is registered before its cell grid is requested.
	 */
	private Object[][] tableObjectToArray(DSTableObject table, int currentStartRow, int currentStartCol) {
		table.hasInlinePanel();

		if (csvTable == null)
			csvTable = ExportLayoutFactory.getInstance(cache);

		csvTable.register(table);
		Object[][] cells = csvTable.getTableObject(table);

		return cells;
	}

	/**
	 * Appends objs to the right of orign_objs; the first grid's width comes from its first row,
	 * and the appended part is as wide as its widest row. Example: 2 by 3 plus rows of widths 1, 2
	 * and 2 gives 3 by 5, with appended cells from column 3. A null or empty objs returns
	 * orign_objs unchanged.
	 */
	private Object[][] concatColumns(Object[][] orign_objs, Object[][] objs) {
		if (objs == null || objs.length == 0)
			return orign_objs;
		int newMaxColumn = -1;
		int temp_Row = objs.length;

		for (int i = 0; i < temp_Row; i++) {
			if (newMaxColumn < objs[i].length)
				newMaxColumn = objs[i].length;
		}

		Object[][] resultObjs = null;
		if (orign_objs == null) {
			resultObjs = new Object[temp_Row][newMaxColumn];
			for (int i = 0; i < temp_Row; i++) {
				System.arraycopy(objs[i], 0, resultObjs[i], 0, objs[i].length);
			}
		} else {
			int maxColumn = orign_objs[0].length;
			int maxRow = orign_objs.length;
			if (objs.length > maxRow)
				maxRow = objs.length;
			resultObjs = new Object[maxRow][newMaxColumn + maxColumn];
			for (int i = 0; i < orign_objs.length; i++)
				System.arraycopy(orign_objs[i], 0, resultObjs[i], 0, orign_objs[i].length);
			for (int i = 0; i < objs.length; i++)
				System.arraycopy(objs[i], 0, resultObjs[i], maxColumn, objs[i].length);
		}
		return resultObjs;
	}

	/**
	 * Sorts the distinct (pos, dim) pairs and numbers them into bands, rewriting the table so each
	 * pair's key maps to its Integer band; returns the band count, or 0 for an empty table.
	 */
	private int countPositions(Hashtable PDItable) {
		int count = 0;
		if (PDItable.size() == 0)
			return 0;

		PDI[] pdis = new PDI[PDItable.size()];

		for (Enumeration e = PDItable.elements(); e.hasMoreElements();) {
			PDI pdi = (PDI) e.nextElement();
			int i = 0;
			while (true) {
				if (i < count) {
					// Insertion sort by pos ascending, with the larger dim first when pos ties, so
					// each band starts with its widest member.
					if (pdi.pos < pdis[i].pos || (pdi.pos == pdis[i].pos && pdi.dim > pdis[i].dim)) {
						// insert element i
						System.arraycopy(pdis, i, pdis, i + 1, count - i);
						pdis[i] = pdi;
						count++;
						break;
					}
					i++;
				} else {
					// append
					pdis[count++] = pdi;
					break;
				}
			}
		}

		// A band stays open while a pair starts before its first member's pos plus half that
		// member's dim. Example: (0,20), (5,10) and (30,10) give a limit of 10; 5 joins band 0,
		// and 30 starts band 1 with a limit of 35, so the result is 2.
		int upperLimit = pdis[0].pos + pdis[0].dim / 2, index = 0;
		PDItable.clear();
		PDItable.put(keyOf(pdis[0]), new Integer(0));
		for (int i = 0; i < count; i++) {
			if (pdis[i].pos < upperLimit)
				PDItable.put(keyOf(pdis[i]), new Integer(index));
			else {
				index++;
				PDItable.put(keyOf(pdis[i]), new Integer(index));
				upperLimit = pdis[i].pos + pdis[i].dim / 2;
			}
		}
		return index + 1;
	}

	/**
	 * Builds the same 'pos*dim' key that buildGrid uses for its tables.
	 */
	private String keyOf(PDI pdi) {
		return (pdi.pos + "*" + pdi.dim);
	}

	private long toStringTime = 0;

	/**
	 * Turns the grid into a string table and writes it. A cell holding a Vector spreads its
	 * entries down one row each, so extra rows are reserved up front; fields may be cut down to
	 * the lines they cover.
	 */
	private void writeRows(Object[][] pObjs) {
		int[][] lineBreakPos;
		int startLine;
		int endLine;
		String tempString;
		String text;

		if (pObjs == null || pObjs.length == 0)
			return;
		int temp_Row = pObjs.length;
		int maxColumn = 0;

		int listRow = 0;
		// First pass: the widest row sets the column count, and each row reserves as many extra
		// rows as its largest Vector has entries.
		for (int i = 0; i < temp_Row; i++) {
			int tempLength = 0;
			int tempColumn = pObjs[i].length;
			if (maxColumn < tempColumn)
				maxColumn = tempColumn;

			for (int j = 0; j < tempColumn; j++) {
				if (pObjs[i][j] instanceof Vector) {
					Vector tempV = ((Vector) pObjs[i][j]);
					if (tempV.size() > tempLength) {
						tempLength = tempV.size();
					}
				}
			}
			listRow += tempLength;
		}

		String[][] resultObjs = new String[temp_Row + listRow][maxColumn];
		boolean[] lineExists = new boolean[temp_Row + listRow];
		int offsetRow = 0;
		// offsetRow counts the reserved rows that earlier Vectors used, so grid row i is written
		// to string row i plus offsetRow.
		for (int i = 0; i < temp_Row; i++) {
			int index = i + offsetRow;
			maxColumn = pObjs[i].length;
			for (int j = 0; j < maxColumn; j++) {
				if (pObjs[i][j] == null)
					continue;
				if (pObjs[i][j] instanceof TextValue) {
					resultObjs[index][j] = ((TextValue) pObjs[i][j]).text;
					lineExists[index] = true;
				} else if (pObjs[i][j] instanceof DSField) {
					DSField field = ((DSField) pObjs[i][j]);
					long btime = System.currentTimeMillis();
					tempString = field.toStringPipe();
					long etime = System.currentTimeMillis();
					toStringTime += (etime - btime);
					lineBreakPos = field.getLineBreakPos();
					if (lineBreakPos != null) {
						tempString = Painter.adjustString(tempString);
						// Type 257 fields whose start line lies outside the known lines are left
						// out and clear the row's flag; a negative end line keeps the whole text,
						// and an end line past the last line is clamped to it.
						if (field.getObjectType() == 257) {
							startLine = field.getStartLine();
							if (startLine < 0 || startLine >= lineBreakPos.length) {
								lineExists[index] = false;
								continue;
							}
							endLine = field.getEndLine();
							if(endLine>=0){
								endLine=Math.min(lineBreakPos.length - 1, endLine)<0?0:Math.min(lineBreakPos.length - 1, endLine);
								tempString = tempString.substring(lineBreakPos[startLine][0], lineBreakPos[endLine][0]
										+ lineBreakPos[endLine][1]);
							}
						} else if (tempString.length() > 50) {
							// Other fields longer than 50 characters are cut the same way; a
							// negative end line is logged, and the field is left out.
							startLine = field.getStartLine();
							endLine = field.getEndLine();
							if (endLine < 0) {
								JRLog.error(2, 2405109, new Object[] { new Integer(tempString.length()),
										new Integer(endLine) });
								lineExists[index] = false;
								continue;
							}
							endLine=Math.min(lineBreakPos.length - 1, endLine)<0?0:Math.min(lineBreakPos.length - 1, endLine);
							tempString = tempString.substring(lineBreakPos[startLine][0], lineBreakPos[endLine][0]
									+ lineBreakPos[endLine][1]);
						} else if (field.getStartLine() > 0) { // a multi line field, the following lines are skipped
							lineExists[index] = false;
							continue;
						}
					}

					resultObjs[index][j] = tempString;
					lineExists[index] = true;
				} else if (pObjs[i][j] instanceof Vector) {
					int size = ((Vector) pObjs[i][j]).size();
					// Entries fill rows index through index plus size minus one; offsetRow grows
					// only when this Vector is the largest so far in the row, so a row holding
					// Vectors of 2 and 3 entries pushes the next grid row down by 3 extra rows.
					if (index - i + size > offsetRow)
						offsetRow = index - i + size;
					for (int k = 0; k < size; k++) {
						Object entry = ((Vector) pObjs[i][j]).elementAt(k);
						if (entry instanceof TextValue) {
							resultObjs[(index + k)][j] = ((TextValue) entry).text;
							lineExists[index + k] = true;
						} else if (entry instanceof DSParagraph) {
							resultObjs[(index + k)][j] = getParagraphValue((DSParagraph) entry);
							lineExists[index + k] = true;
						} else {
							// Vector entries of other types produce no text and are only logged.
							JRLog.print("********************** this : "+resultObjs[(index + k)][j]);
						}
					}
				} else if (pObjs[i][j] instanceof DSParagraph) {
					resultObjs[index][j] = getParagraphValue((DSParagraph) pObjs[i][j]);
					lineExists[index] = true;
				}
				// deal with the TextGeneratable and hyperlink results
				else {
					text = null;
					Object obj = pObjs[i][j];

					// Objects that generate their own text, and hyperlinks through their
					// displayValue property, supply the cell text; anything else is logged and the
					// cell stays empty.
					if (obj instanceof TextGeneratable) {
						text = ((TextGeneratable) obj).toText();
					} else if (obj instanceof JHyperLinkRslt) {
						text = (String) ((JHyperLinkRslt) obj).getPropertyByName("displayValue").getObject();
					} else {
						JRLog.print("********************** this : "+obj);
					}
 
					// Set the text value
					if (text != null) {
						resultObjs[index][j] = text;
						lineExists[index] = true;
					}
				}
			}
		}
		// writeText also receives reserved rows that stayed empty; their false flags let
		// compression drop them.
		writeText(resultObjs, lineExists);
	}

	/**
	 * Sections are collected and written like bodies, but without timing.
	 */
	protected void writeSection(DSSection section, int sectionHeight, boolean add_RefLine_ShuntedOffRight) {
		writeRows(collect(section));
	}

	/**
	 * Returns the zero-based row from the 1-based RowIndex property, computed once per template
	 * and then cached; a paragraph before row 1 is treated as row 0. Other results can come back
	 * negative, and callers check for that.
	 */
	private int rowIndex(JRObjectResult result) {
		int rowIndex;
		Integer temprowIndex = (Integer) rowIndexes.get(result.getTemplate());
		if (temprowIndex != null) {
			rowIndex = temprowIndex.intValue();
		} else {
			rowIndex = ((Integer) result.getPropertyByName("RowIndex").getObject()).intValue() - 1;
			if (rowIndex < 0 && result instanceof DSParagraph) {
				rowIndex = 0;
			}
			Integer idxrow = new Integer(rowIndex);
			rowIndexes.put(result.getTemplate(), idxrow);
		}
		return rowIndex;
	}

	/**
	 * Works like rowIndex, using the ColumnIndex property and the colIndexes cache.
	 */
	private int columnIndex(JRObjectResult result) {
		int columnIndex;
		Integer tempcolIndex = (Integer) colIndexes.get(result.getTemplate());
		if (tempcolIndex != null) {
			columnIndex = tempcolIndex.intValue();
		} else {
			columnIndex = ((Integer) result.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
			if (columnIndex < 0 && result instanceof DSParagraph) {
				columnIndex = 0;
			}
			Integer colnum = new Integer(columnIndex);
			colIndexes.put(result.getTemplate(), colnum);
		}
		return columnIndex;
	}

	/**
	 * Builds every line in one buffer and prints it once. Delimiters go between columns, but
	 * before the last column only when it has a value: with a comma and quote marks, the row a,
	 * empty, c prints as "a","","c", and with an empty last column as "a","".
	 */
	private void writeText(String[][] resultObjs, boolean[] lineExists) {

		int length = resultObjs.length;
		int childLength;
		String value;
		int localId;

		final StringBuffer sb = new StringBuffer(512);

		for (int i = 0; i < length; i++) {
			childLength = resultObjs[i].length;
			localId = childLength - 1;
			// if not compress or this line exists output it
			if (isCompress && !lineExists[i])
				continue;

			for (int j = 0; j < childLength; j++) {
				value = resultObjs[i][j];
				if (j != 0 && j != localId && useDelimiter)
					sb.append(delimiter);
				if (j == localId) { // the last is special because of no break character
					// With repeat on and compression off, an empty cell takes the previous row's
					// own value, from the third row on; filled values are not stored back, so they
					// carry down only one row.
					if (value == null && isRepeat && isCompress == false && i > 1)
						value = resultObjs[i - 1][j];
					if (value != null) {
						if (useDelimiter && j != 0) // the last is special because of no break character
							sb.append(delimiter);
						if (useQuoteMark)
							sb.append(quoteMark);
						// prepareText runs on every written value, repeated ones included,
						// whenever quoting or CSV mode is on.
						if (useQuoteMark || isCSV) {
							value = prepareText(value);
						}
						sb.append(value);
						if (useQuoteMark)
							sb.append(quoteMark);
					}
				} else {
					// Inner columns are always quoted, even empty ones.
					if (useQuoteMark)
						sb.append(quoteMark);
					if (value != null) {
						if (useQuoteMark || isCSV) {
							value = prepareText(value);
						}
						sb.append(value);
					} else if (isRepeat && isCompress == false) {
						if (i > 1)
							value = resultObjs[i - 1][j];
						if (value != null) {
							if (useQuoteMark || isCSV) {
								value = prepareText(value);
							}
							sb.append(value);
						}
					}

					if (useQuoteMark)
						sb.append(quoteMark);
				}
			}
			// Each row that compression did not drop ends with the base class line separator, even
			// when all its cells are empty.
			addLineSeparator(sb);
		}
		textwriter.print(sb.toString());
	}

	/**
	 * Stacks vertically, in child order, the grids of sections, bodies and nested subreports of
	 * types 33, 37 and 45, copying rows so their lengths may differ; returns null when no child
	 * yields rows.
	 */
	private Object[][] collectSubReport(DSSubReport subQRy, int currentStartRow, int currentStartColumn) {
		Object[][] tempObjs;
		Object[][] result = null;

		Vector v = subQRy.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult temp = (JRObjectResult) v.elementAt(i);
			JRObjectResult object = getFactOject(temp);
			int objectType = object.getObjectType();
			if (canExportToCSV(object) == false)
				continue;
			// Sections (bit 0x200) go through collect like any other container.
			if ((objectType & 0x200) == 512) {
				if (result == null) {
					result = collect((DSSection) object);
				} else {
					tempObjs = collect((DSSection) object);
					if (tempObjs != null) {
						long btime = System.currentTimeMillis();
						Object[][] tempResultObjs = (Object[][]) (Object[][]) result;
						int count = tempResultObjs.length;
						int tempMaxRow = tempObjs.length;
						result = new Object[count + tempMaxRow][];
						for (int j = 0; j < count; j++) {
							result[j] = new Object[tempResultObjs[j].length];
							System.arraycopy(tempResultObjs[j], 0, result[j], 0, tempResultObjs[j].length);
						}
						for (int j = 0; j < tempMaxRow; j++) {
							result[(j + count)] = new Object[tempObjs[j].length];
							System.arraycopy(tempObjs[j], 0, result[(j + count)], 0, tempObjs[j].length);
						}
						long etime = System.currentTimeMillis();
						copyTime += etime - btime;
					}
				}
			} else if (objectType == 262177) {
				tempObjs = collect((DSBody) object);
				if (tempObjs != null) {
					long btime = System.currentTimeMillis();
					if (result != null) {
						Object[][] tempResultObjs = (Object[][]) (Object[][]) result;
						int count = tempResultObjs.length;
						int tempMaxRow = tempObjs.length;
						result = new Object[count + tempMaxRow][];
						for (int j = 0; j < count; j++) {
							result[j] = new Object[tempResultObjs[j].length];
							System.arraycopy(tempResultObjs[j], 0, result[j], 0, tempResultObjs[j].length);
						}
						for (int j = 0; j < tempMaxRow; j++) {
							result[(j + count)] = new Object[tempObjs[j].length];
							System.arraycopy(tempObjs[j], 0, result[(j + count)], 0, tempObjs[j].length);
						}
					} else
						result = tempObjs;
					long etime = System.currentTimeMillis();
					copyTime += etime - btime;
				}
			} else if (objectType == 33 || objectType == 37
					|| objectType == 45) {
				tempObjs = collectSubReport((DSSubReport) object, currentStartRow, currentStartColumn);
				if (tempObjs != null) {
					long btime = System.currentTimeMillis();
					if (result != null) {
						Object[][] tempResultObjs = (Object[][]) (Object[][]) result;
						int count = tempResultObjs.length;
						int tempMaxRow = tempObjs.length;
						result = new Object[count + tempMaxRow][];
						for (int j = 0; j < count; j++) {
							result[j] = new Object[tempResultObjs[j].length];
							System.arraycopy(tempResultObjs[j], 0, result[j], 0, tempResultObjs[j].length);
						}
						for (int j = 0; j < tempMaxRow; j++) {
							result[(j + count)] = new Object[tempObjs[j].length];
							System.arraycopy(tempObjs[j], 0, result[(j + count)], 0, tempObjs[j].length);
						}
					} else
						result = tempObjs;
					long etime = System.currentTimeMillis();
					copyTime += etime - btime;
				}
			}
		}
		return result;
	}

	/**
	 * Builds a text grid from a container's direct DSField children by geometry: fields are banded
	 * into rows by y and into columns by x, and each field lands at the later of its row's next
	 * free slot and its column's index. The result holds each field's text as a TextValue; other
	 * children are ignored.
	 */
	private Object[][] deIndent(DSContainer object) {
		JRObjectResult element;
		Cell foundc;
		CellRow row;
		CellCol col;

		Vector elements;
		int i;
		int j;
		int numrows;
		int numcols;
		JRObjectResult[][] result = null;

		int maxcol = 0;

		// Fresh work lists for rowOf and colOf; each field goes into both, one ordered by y then
		// x, the other by x then y.
		rowCells = new CellRow(1024);
		colCells = new CellCol(1024);

		// collect the field cells into the row list and the column list
		elements = object.getChildren();
		for (i = 0; i < elements.size(); i++) {
			element = (JRObjectResult) elements.elementAt(i);
			if (element instanceof DSField) {
				DSField field = (DSField) element;
				// Cells get zero spans, so two fields at the same point are both kept rather than
				// merged.
				foundc = new Cell(0, field.getX(), field.getY(), field.getWidth(), 13653,
						field);
				rowCells.insert(foundc);
				colCells.insert(foundc);
			}
		}

		// group the cells into rows and columns
		TableRow rows = new TableRow(1024);
		TableCol cols = new TableCol(16);
		// Each pass takes the top-most remaining cell and lets rowOf pull in the rest of its band,
		// until every cell belongs to a row.
		while (rowCells.count > 0) {
			Cell rowCell = rowCells.cells[0];
			rowCells.delete(0);
			rows.add(rowOf(rowCell));
		}

		// Columns are formed the same way, starting from the left-most remaining cell.
		while (colCells.count > 0) {
			Cell colCell = colCells.cells[0];
			colCells.delete(0);
			cols.add(colOf(colCell));
		}

		// Rows start with one slot per column and double in size if their fields need more.
		result = (JRObjectResult[][]) (JRObjectResult[][]) new JRObjectResult[rows.count][cols.count];

		// Place the objects in the rows result[][]
		for (i = 0; i < rows.count; i++) {
			// loop over the rows
			row = rows.rows[i];
			j = 0;
			for (int k = 0; k < row.count; k++) {
				Cell cell = row.cells[k];
				foundc = sentinel;
				// look up through the columns for this object
				for (int m = 0; m < cols.count; m++) {
					col = cols.cols[m];
					foundc = sentinel;
					for (int n = 0; n < col.count; n++) {
						Cell current = col.cells[n];

						// Cell does not override equals, so this matches only the very same Cell
						// object.
						if (cell.equals(current)) {
							foundc = current;
							// try and insert on the line
							if (m <= j) {
								// m <= j means the field's column is at or left of the next free
								// slot, so it is appended at that slot; otherwise it jumps to its
								// column. Example: fields in columns 0 and 2 land at slots 0 and
								// 2, while two fields in column 0 land at slots 0 and 1.
								if (j == result[i].length) {
									// increase the size of the row
									JRObjectResult[] temp2;
									temp2 = new JRObjectResult[result[i].length + result[i].length];
									System.arraycopy(result[i], 0, temp2, 0, result[i].length);
									result[i] = temp2;
								}

								// append to the line
								result[i][j++] = (JRVisiableResult) current.data;
							} else {
								// we are too short so go to the required
								// column
								result[i][m] = (JRVisiableResult) current.data;
								j = m;
								j++;
							}
							// remove the cell so it is not placed again
							cols.cols[m].delete(n);
							// Deleting the cell keeps a later search of this column from matching
							// it again; n is pushed past the end to stop the scan.
							n = col.count;
						}
					}
					// Once the cell has been found, no further columns are searched.
					if (foundc != sentinel) {
						m = cols.count;
					}
				}
			}

			// Record the max column size
			maxcol = maxcol > j ? maxcol : j;

			// note that this may be ragged
		}

		numrows = result.length;

		// build a text array[][]
		TextValue[][] target = new TextValue[numrows][maxcol];

		// convert each placed field to its text
		for (i = 0; i < numrows; i++) {
			// loop over rows
			numcols = result[i].length;
			// Empty slots stay null, and rows narrower than maxcol leave trailing nulls.
			for (j = 0; j < numcols; j++) {
				if (result[i][j] != null) {
					target[i][j] = new TextValue(((DSField) result[i][j]).toStringPipe());
				}
			}
		}

		return target;
	}

	/**
	 * Crosstabs are laid out from field geometry through deIndent.
	 */
	private Object[][] collectCrossTab(DSCrossTab crosstab) {

		return deIndent(crosstab);

	}

	/**
	 * Takes from rowCells every cell whose y lies between the given cell's y and 576 below it,
	 * removing them and keeping the band ordered by x.
	 */
	private CellRow rowOf(Cell cell) {
		int top = cell.y;
		int bottom = top + 576;
		Cell other;
		CellRow result = new CellRow(16);
		result.add(cell);

		// First pass through the rows
		int i = rowCells.count;
		// Walking backwards lets cells be deleted without skipping any.
		while (--i >= 0) {
			other = rowCells.cells[i];
			if (other.y >= top && other.y <= bottom) {
				// Found an object in the same row

				rowCells.delete(i);

				// This is an insertion sort that includes the object being
				// processed
				int k = result.count;
				// Finds the last band member with a smaller x; the new cell goes just after it,
				// ahead of members with an equal or larger x.
				while (--k >= 0) {
					Cell temp = result.cells[k];
					if (temp != null && temp.x < other.x) {
						// If we get here we have dropped out of loop with k at
						// the position to put the object
						break;
					}
				}
				k++;
				result.insert(other, k);
				result.setMax(other.height);

			}
		}
		return result;
	}

	/**
	 * Takes from colCells every cell whose x lies between the given cell's x and half its width to
	 * the right, removing them and keeping the column ordered by y. Example: x 100 with width 40
	 * takes cells with x from 100 to 120.
	 */
	private CellCol colOf(Cell cell) {
		int limit;
		int width = cell.width;

		limit = cell.x + width / 2;

		int left = cell.x;
		Cell other;
		CellCol result = new CellCol(1024);
		result.add(cell);

		// First pass through the columns
		for (int i = 0; i < colCells.count; i++) {
			other = colCells.cells[i];
			if (other.x < left || other.x > limit)
				continue;
			// Found an object in the same column

			colCells.delete(i);
			// Stepping back after the delete keeps the next cell, which is now at index i, from
			// being skipped.
			i--;

			// This is an insertion sort that includes the object being
			// processed
			int k;
			// The new cell goes before the first member with a larger y and after members with an
			// equal y.
			for (k = 0; k < result.count; k++) {
				Cell temp = result.cells[k];
				if (temp.y > other.y) {
					// If we get here we have dropped out of loop with k at the
					// position to put the object
					break;
				}
			}

			result.insert(other, k);
			result.setMax(other.width);
		}
		return result;
	}
	/**
	 * Text already taken from a field, so writeRows can print it without converting again.
	 */
	private class TextValue {
		String text;

		TextValue(String s) {
			text = s;
		}
	}

	/**
	 * A positioned item in deIndent's row and column lists; data is the field, or a Vector when
	 * search merges cells with non-zero spans, which also sets mark to 3.
	 */
	class Cell {
		int x;
		int y;
		int width;
		int height;
		int rowSpan;
		int colSpan;
		Object data; // may be a vector
		int mark;

		Cell() {
		}

		Cell(int mark, int x, int y, int width, int height, Object data) {
			this.mark = mark;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.data = data;
		}
	}

	/**
	 * Growable list of cells, kept ordered by y then x when filled through insert(Cell); add and
	 * insert(Cell, int) place cells without ordering, and max records the largest value passed to
	 * setMax.
	 */
	class CellRow {
		int count;
		int max;
		Cell[] cells;

		CellRow(int size) {
			cells = new Cell[size];
		}

		/**
		 * Doubles the array when full, then inserts at the position search returns; -1 means
		 * search merged the cell into an existing one.
		 */
		void insert(Cell cell) {
			if (count == cells.length) {
				Cell[] temp = new Cell[count + count];
				System.arraycopy(cells, 0, temp, 0, count);
				cells = temp;
			}
			int i = search(cell);
			if (i == 0) {
				System.arraycopy(cells, 0, cells, 1, count);
				cells[0] = cell;
				count++;
			} else if (i == count) {
				cells[count++] = cell;
			} else if (i != -1) {
				System.arraycopy(cells, i, cells, i + 1, count - i);
				cells[i] = cell;
				count++;
			} else {
				// it is already in the array
			}
		}

		/**
		 * Inserts at an index the caller chooses, shifting later cells right.
		 */
		void insert(Cell cell, int i) {
			if (count == cells.length) {
				Cell[] temp = new Cell[count + count];
				System.arraycopy(cells, 0, temp, 0, count);
				cells = temp;
			}
			if (i == count) {
				cells[count++] = cell;
			} else if (i == 0) {
				System.arraycopy(cells, 0, cells, 1, count);
				cells[0] = cell;
				count++;
			} else {
				System.arraycopy(cells, i, cells, i + 1, count - i);
				cells[i] = cell;
				count++;
			}
		}

		/**
		 * Scans backwards from the end. Example: with cells (y 10, x 0) and (y 20, x 5), a cell at
		 * y 20, x 3 goes to index 1, while one at y 20, x 5 with zero spans goes after the equal
		 * cell, to index 2.
		 */
		int search(Cell cell) {
			// Finds the position for this cell in the
			// list. If the cell matches an existing entry merge
			// the cell with that entry and return -1
			int i = count;
			while (--i >= 0) {
				if (cell.y == cells[i].y) {
					if (cell.x < cells[i].x) {
						while (--i >= 0) {
							// Keep searching to the top this entry has left -
							// there may be a better slot
							if (cell.y != cells[i].y || cell.x >= cells[i].x) {
								break;
							}
						}
					} else if (cell.x == cells[i].x) {
						// For the same point the larger spans are kept, and the new cell's data is
						// merged into the existing cell only when a span is non-zero.
						cells[i].rowSpan = cell.rowSpan > cells[i].rowSpan ? cell.rowSpan : cells[i].rowSpan;
						cells[i].colSpan = cell.colSpan > cells[i].colSpan ? cell.colSpan : cells[i].colSpan;
						if (cells[i].rowSpan != 0 || cells[i].colSpan != 0) {
							if (cells[i].data instanceof Vector) {
								Vector temp = (Vector) cells[i].data;
								temp.addElement(cell.data);
								cells[i].data = temp;
							} else {
								Vector temp = new Vector();
								temp.addElement(cells[i].data);
								temp.addElement(cell.data);
								cells[i].data = temp;
								cells[i].mark = 3;
							}
							return (-1); // Ignore this entry
						}
					}
					break;
				} else if (cells[i].y < cell.y) {
					break;
				}
			}
			return (i + 1);
		}

		// insert bulk data
		void add(Cell cell) {
			if (count == cells.length) {
				Cell[] a = new Cell[count + count];
				System.arraycopy(cells, 0, a, 0, count);
				cells = a;
			}
			cells[count++] = cell;
		}

		/**
		 * Removes index i and shifts later cells left; an index at or past count is ignored.
		 */
		void delete(int i) {
			if (count > i) {
				System.arraycopy(cells, i + 1, cells, i, count - i - 1);
				cells[count - 1] = null;
				count--;
			}
		}

		/**
		 * Nulls every used slot, leaving count at zero.
		 */
		void clearAll() {
			if (count > 0) {
				while (count > 0) {
					cells[--count] = null;
				}
			}
		}

		void setMax(int max) {
			if (this.max < max)
				this.max = max;
		}
	}

	/**
	 * Mirror of CellRow ordered by x then y, used to form columns.
	 */
	class CellCol {
		int count;
		int max;
		Cell[] cells;

		CellCol(int size) {
			cells = new Cell[size];
		}

		void insert(Cell cell) {
			if (count == cells.length) {
				Cell[] temp = new Cell[count + count];
				System.arraycopy(cells, 0, temp, 0, count);
				cells = temp;
			}
			int i = search(cell);
			if (i == 0) {
				System.arraycopy(cells, 0, cells, 1, count);
				cells[0] = cell;
				count++;
			} else if (i == count) {
				cells[count++] = cell;
			} else if (i != -1) {
				System.arraycopy(cells, i, cells, i + 1, count - i);
				cells[i] = cell;
				count++;
			} else {
				// it is already in the array
			}
		}

		void insert(Cell cell, int i) {
			if (count == cells.length) {
				Cell[] temp = new Cell[count + count];
				System.arraycopy(cells, 0, temp, 0, count);
				cells = temp;
			}
			if (i == count) {
				cells[count++] = cell;
			} else if (i == 0) {
				System.arraycopy(cells, 0, cells, 1, count);
				cells[0] = cell;
				count++;
			} else {
				System.arraycopy(cells, i, cells, i + 1, count - i);
				cells[i] = cell;
				count++;
			}
		}

		/**
		 * The same search as in CellRow with x and y swapped: x ascending, then y.
		 */
		int search(Cell cell) {
			// Finds the position for this cell in the
			// list. If it matches an existing entry merge
			// that entry and the cell and return -1
			int i = count;
			while (--i >= 0) {
				if (cell.x == cells[i].x) {
					if (cell.y < cells[i].y) {
						while (--i >= 0) {
							// Keep searching to the beginning of the array
							// this
							// entry has left - there may be a better slot
							if (cell.x != cells[i].x || cell.y >= cells[i].y) {
								break;
							}
						}
					} else if (cell.y == cells[i].y) {
						cells[i].rowSpan = cell.rowSpan > cells[i].rowSpan ? cell.rowSpan : cells[i].rowSpan;
						cells[i].colSpan = cell.colSpan > cells[i].colSpan ? cell.colSpan : cells[i].colSpan;
						if (cells[i].rowSpan != 0 || cells[i].colSpan != 0) {
							if (cells[i].data instanceof Vector) {
								Vector temp = (Vector) cells[i].data;
								temp.addElement(cell.data);
								cells[i].data = temp;
							} else {
								Vector temp = new Vector();
								temp.addElement(cells[i].data);
								temp.addElement(cell.data);
								cells[i].data = temp;
								cells[i].mark = 3;
							}
							return (-1); // Ignore this entry
						}
					}
					break;
				} else if (cells[i].x < cell.x) {
					break;
				}
			}
			return (i + 1);
		}

		// insert bulk data
		void add(Cell cell) {
			if (count == cells.length) {
				Cell[] a = new Cell[count + count];
				System.arraycopy(cells, 0, a, 0, count);
				cells = a;
			}
			cells[count++] = cell;
		}

		void delete(int i) {
			if (count > i) {
				System.arraycopy(cells, i + 1, cells, i, count - i - 1);
				cells[count - 1] = null;
				count--;
			}
		}

		void clearAll() {
			if (count > 0) {
				while (count > 0) {
					cells[--count] = null;
				}
			}
		}

		void setMax(int max) {
			if (this.max < max)
				this.max = max;
		}
	}

	/**
	 * Growable array of row bands for deIndent; doubles when full.
	 */
	class TableRow {
		int count;
		CellRow[] rows;

		TableRow(int size) {
			rows = new CellRow[size];
		}

		void add(CellRow row) {
			if (count == rows.length) {
				CellRow[] a = new CellRow[count + count];
				System.arraycopy(rows, 0, a, 0, count);
				rows = a;
			}
			rows[count++] = row;
		}
	}
	/**
	 * Growable array of column groups for deIndent; doubles when full.
	 */
	private class TableCol {
		int count;
		CellCol[] cols;

		TableCol(int size) {
			cols = new CellCol[size];
		}

		void add(CellCol col) {
			if (count == cols.length) {
				CellCol[] a = new CellCol[count + count];
				System.arraycopy(cols, 0, a, 0, count);
				cols = a;
			}
			cols[count++] = col;
		}
	}
	private class CRInfor {

	}

	/**
	 * A position and size pair that buildGrid and countPositions store as table values; equals
	 * compares both fields.
	 */
	private class PDI {
		int pos, dim;

		PDI(int i, int j) {
			pos = i;
			dim = j;
		}

		public boolean equals(Object obj) {
			if (obj instanceof PDI) {
				PDI pdi = (PDI) obj;
				if (pdi.pos == pos && pdi.dim == dim) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		/**
		 * A constant hash keeps equal PDIs on equal hashes; the tables hold these objects as
		 * values, not keys.
		 */
		public int hashCode() {
			return 0;
		}
	}

	/**
	 * The tool is created by class name through ToolLoader; if that fails, columnedTool stays null
	 * and collect skips setSubCor.
	 */
	private void ensureTool() {
		if (needsLoad) {
			ToolLoader loader = new ToolLoader();
			columnedTool = (ExportColumnedTool) loader.create();
			needsLoad = false;
		}
	}

	/**
	 * A ClassLoader subclass with the default parent, so loadClass delegates the lookup; creation
	 * needs an accessible no-argument constructor, and any failure is logged and yields null.
	 */
	private class ToolLoader extends ClassLoader {
		Object create() {
			Class c;
			Object o = null;
			try {
				c = loadClass("jet.export.excel.ColumnedRptTool");
				o = c.newInstance();
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402110);
				}
			}
			return o;
		}
	}

	/** Writes the pages to the file; returns the file names written. */
	public List exportToFile(String exportFilename) throws ExpException {
		// The file stream is closed when exporting ends, even on failure, and an IOException is
		// wrapped together with the file name.
		try (OutputStream out = new java.io.FileOutputStream(exportFilename)) {
			exportToStream(out);
		} catch (IOException e) {
			throw new ExpException(exportFilename, e);
		}
		// Only the one named file is reported.
		List files = new ArrayList();
		files.add(exportFilename);
		return files;
	}
	/**
	 * Wraps the caller's stream in a buffer and, after publish, flushes both the writer and the
	 * buffer, leaving the caller's stream open; stop requests and I/O errors come back as
	 * ExpException.
	 */
	public void exportToStream(OutputStream outstream) throws ExpException {
		try {
			BufferedOutputStream out = new BufferedOutputStream(outstream);
			publish(out);
			// textwriter is flushed first so its encoded text reaches the buffer before the buffer
			// itself is flushed.
			textwriter.flush();
			out.flush();
		} catch (IOException | JRStopEngineException e) {
			throw new ExpException("text export", e);
		}
	}

	/**
	 * Releases the base resources, the deIndent work lists and the table layout helper; the index
	 * caches are left in place.
	 */
	protected void free() {
		super.free();
		if (rowCells != null) {
			rowCells.clearAll();
			rowCells = null;
		}
		if (colCells != null) {
			colCells.clearAll();
			colCells = null;
		}
		sentinel = null;
		columnedTool = null;
		if (csvTable != null) {
			csvTable.free();
			csvTable = null;
		}

	}
}
