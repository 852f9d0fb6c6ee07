/*
 * Turns in-memory object collections into a JDBC-style row stream, one collection per table,
 * reading each column's value from an object through its accessing path. init groups the column
 * descriptors by table, fetches each table's collection, orders the tables by row count and then
 * by the join lists set beforehand, and builds a record model per table plus a DbBuffer for every
 * table but the last. nextRecord calls fillNext, which steps the tables like a counter with the
 * lowest slot moving fastest: earlier tables are read from their iterators into buffers on the
 * first pass and replayed from the buffers afterwards. First-level joins pair rows by a forward
 * merge on join values, second-level joins by hash indexes on the value text, and an optional
 * formula filter decides whether a combined row is returned. setJoinInfo, setFormulaWhereInfo and
 * setDbBufferInfo only take effect when called before init.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class JObjectResultSet implements JResultSetable{
	private static JRLogger LOG = JRLogger.getLogger(JObjectResultSet.class.getName());
	protected ColumnDesc[] descs;
	protected JMetaData meta;
	protected String[] tableNames;
	/**
	 * Slot of the last table in the final order; that table has no buffer, is read only from its
	 * iterator, and reaching its end ends the result.
	 */
	private int appendIndex;
	/**
	 * Number of distinct tables; stays 0 when init found an empty or missing collection, so
	 * nothing else gets set up.
	 */
	protected int tSize;
	
	/**
	 * Builds one info entry per table on that table's first column and appends later columns to
	 * it, then orders the tables and prepares fetching unless some table has no rows; reflective
	 * failures from the accessing path become SQLException.
	 */
	@Override
	public void init(ColumnDesc[] descs) throws SQLException {
		this.descs = descs;
		meta = new JMetaData(descs);
		int index = 1;
		// tableInfos maps a table name to {row count, JCollection, Vector of its ColumnDesc};
		// tableSizes maps a table name to its table index in order of first appearance.
		Hashtable tableInfos = new Hashtable();
		int existsValuedColumn = 0;
		Hashtable tableSizes = new Hashtable(6);
		int count;
		int tableSize;
		
		for(int i = 0; i < descs.length; i++){
			count = 0;
			ColumnDesc desc = descs[i]; 
			// Position in descs, which nextRecord uses to place each table cell into the caller's
			// column array.
			desc.setTmpColumnIndex(i);
										
			String tName = desc.getTableName();							
			Object[] info = (Object[])tableInfos.get(tName);
			
			if(info == null){												
				Vector columns;										
				info = new Object[3];									
				try {
					// Runs the parent's direct accessing path once per table; its result is that
					// table's whole row collection.
					Object value = desc.getParent().getDirectAccessingPath().exec();
					
					JCollection collection = null;   	                    
					
					// Tried as a JCollection, then wrapped as a Vector, then as any Collection; if
					// no cast fits, collection stays null, and a null value also yields null
					// because casting null succeeds.
					try {
	                    collection = (JCollection) value;           
	                } catch (Throwable e) {
	                    try {        
	                    	collection = new VCollection((Vector) value);
	                    } catch (Throwable ce) {
	                    	try {
	                            collection = new CCollection((Collection) value);           
	                        } catch (Throwable ce2) { }
	                    }
	                }
					
					count = 0;

					if(collection != null){
						count = collection.size();
						// index ends at 0 only if every table's collection had rows; one empty
						// table sets it to 1 for good. A null collection sets it to 1 as well.
						if(i == 0){
							index = (count == 0 ? 1: 0);
						}else{
							index = (count == 0 || index != 0 ? 1: 0);
						}
					}else{
						// A table without a usable collection counts as empty, so the whole result
						// is empty.
						index = 1;
					}
										    																
					info[0] = new Integer(count);
					info[1] = collection;
					columns = new Vector(1);									
					// The first column of a table gets column index 0 and the table index is the
					// count of tables seen so far, so these indexes follow first appearance in
					// descs, not the sorted order used later.
					desc.setColumnIndex(0);		
					tableSize = tableSizes.size();
					desc.setTableIndex(tableSize);
					tableSizes.put(tName, new Integer(tableSize));
										
					columns.addElement(desc);
					info[2] = columns;
					tableInfos.put(tName, info);
					
				} catch (ClassNotFoundException e) {					
					if (LOG.isErrorEnabled()) LOG.error("", e);
					throw new SQLException(e.getMessage());
				} catch (IllegalAccessException e) {
					if (LOG.isErrorEnabled()) LOG.error("", e);
					throw new SQLException(e.getMessage());
				} catch (InvocationTargetException e) {
					if (LOG.isErrorEnabled()) LOG.error("", e);
					// Passes on the message of the exception thrown inside the invoked method, not
					// the wrapper's.
					throw new SQLException(e.getTargetException().getMessage());
				} catch (NoSuchMethodException e){
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
			}else{								
				Vector columns = (Vector)info[2];
				// Later columns are numbered by how many the table already holds, e.g. the third
				// distinct column of a table gets 2.
				desc.setColumnIndex(columns.size());
				desc.setTableIndex(((Integer)tableSizes.get(tName)).intValue());								
				
				// A descriptor already listed is not added twice, so the record model gets one
				// cell per distinct descriptor.
				if(columns.indexOf(desc) == -1) columns.addElement(desc);					
			}
		}
		
		// An empty collection (or no columns at all) leaves no rows
		if(index == 1){
			bEnd = true;
		}else{
			tSize = tableInfos.size();		
			appendIndex = tSize - 1;// index of the last table
			
			// Tables must be ordered first, because initFetchData allocates every per-table array
			// in tableNames order.
			rangTable(tableInfos);
			initFetchData(tableInfos);
		}
	
	if(LOG.isDebugEnabled() && tSize > 1){
		}		
	}
	
	/**
	 * Orders tableNames by row count, then lets the join lists reorder them when any join list was
	 * set.
	 */
	protected void rangTable(Hashtable tableInfos){		
		Hashtable sizeMap = rangeTableBySize(tableInfos);
		if(vPsqlJoin != null || vPsqlJoin2 != null) rangeTableByJoin(tableInfos, sizeMap);
	}
	
	/**
	 * Sort the tables by row count, ascending
	 * @param tableInfos
	 * @return table name to row count
	 */
	protected final Hashtable rangeTableBySize(Hashtable tableInfos){
		int[] size = new int[tSize];
		Hashtable sizeMap = new Hashtable(tSize);
		Enumeration enu = tableInfos.keys();
		int count = 0; 
		int s;
		boolean exchanged;
		tableNames = new String[tSize];
		
		// Insertion sort by row count, ascending; the number of tables is small
		while(enu.hasMoreElements()){
			exchanged = false;
			String key = (String)enu.nextElement();								
			Object[] objs = (Object[])tableInfos.get(key);
			s = ((Integer)objs[0]).intValue();			
			sizeMap.put(key, new Integer(s));
			
			// Only a strictly smaller count moves a table forward, so ties keep enumeration order.
			// Example: A=5, B=2, C=9 enumerated in that order give B, A, C: B shifts A to slot 1,
			// and C finds no larger count and goes to slot 2.
			for(int i = 0; i < count & exchanged == false; i ++){
				if(s < size[i]){											
					for(int j = count; j > i; j --){
						size[j] = size[j - 1];
						tableNames[j] = tableNames[j - 1];
					}
					size[i] = s;
					tableNames[i] = key;
					exchanged = true;
				}					
			}
			
			if(exchanged == false){
				tableNames[count] = key;
				size[count] = s;
			}
			count ++;
		}
		return sizeMap;
	}	
	
	/**
	 * Allocates the join bookkeeping with -1 meaning unset; vPsqlJoin must be non-null here, which
	 * rangeTableByJoin ensures. The second-level arrays exist only when a second join list was
	 * set, and columnFrom and columnTo have one slot per buffered table.
	 */
	protected void initJoinData(){
		allCells = new int[tSize];
		colDescs = new int[tSize];
		lastPositions = new int[tSize];
		colIndexes = new DupIntHashtable[tSize];
		tableEnds = new int[tSize];				
		for(int i = 0; i < tSize; i ++) allCells[i] = colDescs[i] = lastPositions[i] = -1;
		firstJoin = new IntHashtable(vPsqlJoin.size());
		if(vPsqlJoin2 != null){
			secondJoin = new IntHashtable(vPsqlJoin2.size());	
			cells = new int[tSize];
			for(int i = 0; i < tSize; i ++) cells[i] = -1;
			colNames = new Object[tSize];
		}
		columnFrom = new IntCircle[appendIndex];
		for(int i = 0; i < appendIndex; i ++) columnFrom[i] = null;
		columnTo = new DbValue[appendIndex];
	}
	
	/**
	 *  Initialize Db record model
	 */
	protected void initFetchData(Hashtable tableInfos){
		// Initialize Db Data for Use
		int tableState = 1;	
		// Every array below is indexed by the table's slot in tableNames; buffers has one slot
		// fewer because the last table is never buffered.
		int tableSizeDoulbe = tSize;		
		
		tableEnds = new int[tableSizeDoulbe];
		iterators = new JIterator[tableSizeDoulbe];
		recordModels  = new DbRecordModel[tableSizeDoulbe];			
		buffers = new DbBuffer[tableSizeDoulbe - 1];
		tableColumns = new ColumnDesc[tableSizeDoulbe][];
		positions = new int[tableSizeDoulbe];		
		// Initialize the record model and the column descriptions of each table
		for(int i = 0; i < tableSizeDoulbe; i ++){
			String key = tableNames[i];
			positions[i] = 0;					
			Object[] objs = (Object[])tableInfos.get(key);
			JCollection collection = (JCollection)objs[1];
			// init gets here only when every table had a non-null collection with rows, so each
			// table gets an iterator and tableEnds starts at its full row count.
			iterators[i] = collection.getIterator();
			int count = ((Integer)objs[0]).intValue();	
			tableEnds[i] = count;
			Vector columns = (Vector)objs[2]; 
			// Cell j of the record model matches column j of tableColumns[i], the order in which
			// init appended the columns.
			DbColDesc[] columnDesc = new DbColDesc[columns.size()];
			tableColumns[i] = new ColumnDesc[columnDesc.length];
			
			for(int j = 0; j < columnDesc.length; j ++){
				tableColumns[i][j] = (ColumnDesc)columns.elementAt(j);
				columnDesc[j] = tableColumns[i][j].createDbColDesc();					
			}
			
			recordModels[i] = new DbRecordModel(columnDesc, (Groupable)null);
			if(i < tableEnds.length - 1){ 
				// Large buffers use dbBufferInfo when it is set and get setNeedWaitFetch(false).
				boolean largeBuffer = isLarge(recordModels[i].getColDescs(), count); 
				if(dbBufferInfo != null && largeBuffer)
					buffers[i] = new DbBuffer(dbBufferInfo[0]==1, recordModels[i], 0, dbBufferInfo[1], dbBufferInfo[2]);					
				else 
					buffers[i] = new DbBuffer(recordModels[i], largeBuffer);
				if(largeBuffer){
					buffers[i].setNeedWaitFetch(false);}
			}
		}
		// The filter is wired only when both the formula and its record model were given to
		// setFormulaWhereInfo.
		if(rptFormula != null && whereModel != null){
			buildFormulaColumns(whereModel.getColDescs(), tableColumns);
		}
	}
	
	/**
	 * Rebuilds tableNames so joined tables sit together: first-level joins in order of combined
	 * row count, then second-level joins, then the extra first-level list, then every table no
	 * join placed, in size order.
	 */
	protected void rangeTableByJoin(Hashtable tableInfos, Hashtable sizeMap){
		if(vPsqlJoin == null) vPsqlJoin = new Vector();
		initJoinData();
		int index = 0;	
		String[] oldNames = new String[tSize];
		// oldNames keeps the size order; putJoinInfo blanks each name it places, so the final loop
		// picks up only the unplaced tables.
		System.arraycopy(tableNames, 0, oldNames, 0, tSize);
		if(vPsqlJoin != null){
			int size = vPsqlJoin.size();
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin, sizeMap);
			tableNames = new String[tSize];
			// vPsqlJoin is refilled only with the joins that actually placed a table.
			vPsqlJoin = new Vector(size);
			for(int j = 0; j < size; j ++){					
				index = putJoinInfo(joins[j], oldNames, index, tableInfos, true);
			}
		}
		
		if(vPsqlJoin2 != null){
			int size = vPsqlJoin2.size();
			// Tables already placed count as size 0, so second-level joins touching them sort
			// first.
			for(int j = 0; j < index; j ++) sizeMap.put(tableNames[j], new Integer(0));
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin2, sizeMap);
			accessingPaths = new IntHashtable(size);
			for(int j = 0; j < size; j ++){
				index = putJoinInfo(joins[j], oldNames, index, tableInfos, false);
			}
		}
		
		if(vPsqlJoin1d != null){
			int size = vPsqlJoin1d.size();
			for(int j = 0; j < size; j ++){
				index = putJoinInfo((PsqlJoin)vPsqlJoin1d.elementAt(j), oldNames, index, tableInfos, true);
			}
		}
		
		if(index < tSize){
			for(int i = 0; i < tSize; i ++){
				String name = oldNames[i];
				if(name.length() > 0){
					tableNames[index] = name;
					index ++;
				}
			}
		}
	}
	
	/**
	 * Places a join's tables into tableNames at index, records which slot each new table is joined
	 * to and which cell holds its join value, and returns the next free index. A join whose tables
	 * are both placed already is dropped and leaves index unchanged.
	 */
	protected int putJoinInfo(PsqlJoin join, String[] oldNames, int index, Hashtable tableInfos, boolean firstTime){
		int tableFrom = -1;
		int tableTo = -1;
		
		String tableFromName = join.getTableFrom().name;
		String tableToName = join.getTableTo().name;
		
		tableFrom = getIndexOfAry(tableFromName, oldNames);
		if(tableFrom > -1) oldNames[tableFrom] = "";
		tableTo = getIndexOfAry(tableToName, oldNames);
		if(tableTo > -1) oldNames[tableTo] = "";					
		
		if(tableFrom == -1 && tableTo == -1) return index;
		
		vPsqlJoin.addElement(join);
		// A column index is -1 when the join column is not among that table's selected columns; to
		// and from are row counts, used as hashtable capacities.
		int colToIndex = getColIndex(join.getColumnTo().name, (Vector)((Object[])tableInfos.get(tableToName))[2]);
		int colFromIndex = getColIndex(join.getColumnFrom().name, (Vector)((Object[])tableInfos.get(tableFromName))[2]);
		int to = ((Integer)((Object[])tableInfos.get(tableToName))[0]).intValue();
		int from = ((Integer)((Object[])tableInfos.get(tableFromName))[0]).intValue();
		// Both tables are new: the one earlier in size order goes first and the later slot maps to
		// it. Example: index 0 with the from table earlier puts from at 0 and to at 1, firstJoin
		// maps 1 to 0, and index becomes 2.
		if(tableFrom > -1 && tableTo > -1){
			if(tableFrom < tableTo){
				tableNames[index] = tableFromName;
				tableNames[index + 1] = tableToName;	
				if(firstTime){
					firstJoin.put(index + 1, index);
					colIndexes[index + 1] = new DupIntHashtable(to);
					allCells[index] = colFromIndex;
					allCells[index + 1] = colToIndex; 
				}else{
					secondJoin.put(index + 1, index);
					colNames[index + 1] = new DupIntHashtable(from);
					cells[index] = colFromIndex;
					cells[index + 1] = colToIndex;
				}
			}else{
					tableNames[index] = tableToName;
					tableNames[index + 1] = tableFromName;
					if(firstTime){
						firstJoin.put(index + 1, index);
						colIndexes[index + 1] = new DupIntHashtable(from);
						allCells[index] = colToIndex;
						allCells[index + 1] = colFromIndex;
					}else{
						secondJoin.put(index + 1, index);
						colNames[index + 1] = new DupIntHashtable(from);
						cells[index] = colToIndex;
						cells[index + 1] = colFromIndex;
					}
			}			
			index += 2;
		}else if(tableFrom > -1){
			// Only the from table is new, so the to table was placed earlier; its slot is looked
			// up and the new table is joined to it.
			tableTo = getIndexOfAry(tableToName, tableNames);
			tableNames[index] = tableFromName;
			if(firstTime){
				firstJoin.put(index, tableTo);
				colIndexes[index] = new DupIntHashtable(from);
				allCells[index] = colFromIndex;
			}else if(cells[tableTo] == colToIndex || cells[tableTo] == -1){
				secondJoin.put(index, tableTo);
				// When the placed table already takes part in a first-level join, it is marked in
				// accessingPaths and a value-index Hashtable is stored for it, under its
				// first-level partner when firstJoin.getKey finds one; indexValue and findIndex
				// read the same slot.
				if(firstJoin.get(tableTo) != -1 || firstJoin.contains(tableTo)){
					accessingPaths.put(tableTo, index);					
					int key = firstJoin.getKey(tableTo);
					if(key != -1) colNames[key] = new Hashtable(to);						
					else colNames[tableTo] = new Hashtable(to);
				}
						
				colNames[index] = new DupIntHashtable(from);
				cells[tableTo] = colToIndex;
				cells[index] = colFromIndex;
			}			
			index ++;
		}else if(tableTo > -1){
			// Mirror of the branch above with the two tables' roles swapped.
			tableFrom = getIndexOfAry(tableFromName, tableNames);
			tableNames[index] = tableToName;
			if(firstTime){
				firstJoin.put(index, tableFrom);
				colIndexes[index] = new DupIntHashtable(to);
				allCells[index] = colToIndex;
			}else if(cells[tableFrom] == colFromIndex || cells[tableFrom] == -1){
				secondJoin.put(index, tableFrom);
				if(firstJoin.get(tableFrom) != -1 || firstJoin.contains(tableFrom)){
					accessingPaths.put(tableFrom, index);
					int key = firstJoin.getKey(tableFrom);
					if(key != -1) colNames[key] = new Hashtable(from);									
					else colNames[tableFrom] = new Hashtable(from);
				}
				colNames[index] = new DupIntHashtable(to);						
				cells[tableFrom] = colFromIndex;
				cells[index] = colToIndex;
			}
			index ++;
		}		
		return index;
	}

	/**
	 * Sort the joins by the summed row count of their tables, ascending
	 * @param vPsqlJoin
	 * @return
	 */
	protected PsqlJoin[] rangePsqlJoin(Vector vPsqlJoin, Hashtable sizeMap){
		int size = vPsqlJoin.size();
		PsqlJoin[] joins = new PsqlJoin[size];
		int[] sums = new int[size];
		int count = 0;		
		// Insertion sort of the joins, ascending
		for(int i = 0; i < size; i ++){
			boolean exchanged = false;
			PsqlJoin join = (PsqlJoin)vPsqlJoin.elementAt(i);
			int sum = ((Integer)sizeMap.get(join.getTableFrom().name)).intValue() + ((Integer)sizeMap.get(join.getTableTo().name)).intValue();
			
			// Only a strictly smaller sum moves a join forward, so ties keep input order. Example:
			// sums 10, 4, 7 end as 4, 7, 10: 4 shifts 10 to slot 1, then 7 goes before 10.
			for(int j = 0; j < i & exchanged == false; j ++){
				if(sum < sums[j]){											
					for(int k = i; k > j; k --){
						sums[k] = sums[k - 1];
						joins[k] = joins[k - 1];
					}
					sums[j] = sum;
					joins[j] = join;
					exchanged = true;
				}					
			}
			
			if(exchanged == false){
				joins[i] = join;
				sums[i] = sum;
			}
		}		
		return joins;
	}
	
	/**
	 * Returns the first column whose name equals colName exactly, case included, or -1.
	 */
	protected static int getColIndex(String colName, Vector columns){
		int index = -1;
		
		for(int i = 0; i < columns.size(); i ++){
			if(((ColumnDesc)columns.elementAt(i)).getColName().equals(colName)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	protected static int getIndexOfAry(String value, String[] Ary){
		for(int i = 0; i < Ary.length; i ++){
			if(Ary[i].equals(value)){
				return i;
			}
		}
		return -1;
	}	
	
	/**
	 * Determine if a dataset is more than 256 kilobytes in size
	 * @param colDescs
	 * @return
	 */
	boolean isLarge(DbColDesc[] colDescs, int count){
		int size = 0;
		for(int i = 0; i < colDescs.length; i ++){
			size += colDescs[i].getPrecision();
		}
		// The product is taken as long so large counts cannot overflow int. Example: precisions
		// 100 and 28 sum to 128; with 3000 rows that is 384000, above 262144, so the table is
		// large.
		return ((long)size * count > 256 * 1024);
	}
	
	@Override
	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}
	
	@Override
	public void getRecord(DbValue[] columns, int pos) throws SQLException{
		// Rows can only be read in order through nextRecord.
		throw new UnsupportedException();
	}
	
	/**
	 * Set when no further combined row can come, either in init or when the last table runs out.
	 */
	protected boolean bEnd = false;
	protected int iRecNum = 0;
	/**
	 * Get all the field values of the next record
	 */
	@Override
	public boolean nextRecord(DbValue[] columns) throws SQLException {
		if(bEnd)
			return false;
		// On the first call the caller's array receives the very DbValue cells of each table's
		// current record, so later rows reach the caller only through changes to those objects.
		if(rowCounter == 0){
			for (int k = 0; k < tableColumns.length; k++) {
				DbValue[] cols = recordModels[k].currentRecord.getValueArray();
				for(int i = 0; i < tableColumns[k].length; i ++){
					columns[tableColumns[k][i].getTmpColumnIndex()] = cols[i];
				}			
			}	
		}
		boolean success;
		// fillNext returns false both for rows failing a join or the filter and for steps that
		// only fill buffers, so it is repeated until it succeeds or sets bEnd; rowCounter counts
		// every attempt, iRecNum only successes.
		do{
			success = fillNext();
			rowCounter++;
			
			if (success)
				iRecNum++;
			
			if (!success){
				if (bEnd)
					return false;	
			}
		}while(!success);

		return true;
	}
	
	@Override
	public JMetaData getMetaData() throws SQLException {
		return meta;
	}
	
	@Override
	public int size() throws SQLException{
		// Counts rows returned so far, not the total the source holds.
		return iRecNum;
	}
	
	/**
	 * First-level joins, second-level joins and an extra first-level list from setJoinInfo;
	 * rangeTableByJoin replaces vPsqlJoin with the joins it kept.
	 */
	protected Vector vPsqlJoin;
	protected Vector vPsqlJoin2 = null;
	protected Vector vPsqlJoin1d = null;
	/**
	 * Row count per table; matchRows lowers it when a joined table runs out of matches.
	 */
	private int[] tableEnds;
	private int[] positions;
	private DbRecordModel[] recordModels;
	private DbBuffer[] buffers;
	private ColumnDesc[][] tableColumns;
	private JIterator[] iterators;
	private int rowCounter;
	private JetRptFormula rptFormula;
	private JavaFormula javaFormula;	
	private DbRecordModel whereModel;
	private Hashtable formulaColumns;
	private int finishColumn;	
	/**
	 * Maps a table slot to the earlier slot it joins on the first level; the code reads -1 from
	 * get as no such join.
	 */
	private IntHashtable firstJoin;
	private IntHashtable secondJoin = null;
	private IntHashtable accessingPaths;
	private int[] allCells;
	private int[] cells;
	/**
	 * colDescs holds, per table, the row where the greatest joined value so far was matched, used
	 * to resume after a rewind; lastPositions holds the last matched row.
	 */
	private int[] colDescs;
	private int[] lastPositions;
	/**
	 * Per child table, maps its buffer row to the partner rows it matched; written by recordJoin,
	 * read by advance and linkRows.
	 */
	private DupIntHashtable[] colIndexes;
	/**
	 * Per table, either a DupIntHashtable of second-level row links or a Hashtable from join value
	 * text to an IntCircle of buffer rows.
	 */
	private Object[] colNames;
	/**
	 * Candidate rows still to visit per buffered table; null means stepping row by row.
	 */
	private IntCircle[] columnFrom;
	private DbValue[] columnTo;
	
	/**
	 * Maps each where-model column whose real name equals a selected column's TABLE_COLUMN name,
	 * compared in upper case, to {table slot, cell}; a column without a real name but with the
	 * formula's name becomes finishColumn. Only the first match counts.
	 */
	private void buildFormulaColumns(DbColDesc[] columnDesc, ColumnDesc[][] tableColumns){
		String finishName = rptFormula.getColDesc().getColName();
		formulaColumns = new Hashtable(columnDesc.length - 2);
		for (int i = 0; i < columnDesc.length; i++) {
			DbColDesc desc = columnDesc[i];
			String colName = desc.getRealColName();
						
			if(colName != null){
				colName = colName.toUpperCase();
				boolean found = false;
				for(int j = 0; j < tableColumns.length; j ++){
					for(int k = 0; k < tableColumns[j].length & found == false; k ++){
						ColumnDesc desc1 = (ColumnDesc)tableColumns[j][k];
						String colName1 = (desc1.getTableName() + "_" + desc1.getColName()).toUpperCase();
						if((colName.compareTo(colName1)) == 0){
							formulaColumns.put(new Integer(desc.getColIndex()), new int[]{j, k});
							found = true;
						}
					}
				}
			}else if(desc.getColName() != null && desc.getColName().equals(finishName)){
				finishColumn = i;
			}
		}
	}
	
	/**
	 * Evaluates the column's accessing path on one source object and stores the result in the
	 * given cell; reflective failures become SQLException.
	 */
	private void setColumnValue(Object record, ColumnDesc columnDesc, DbValue column, int cellIndex) throws SQLException{
		try{
			AbstractAccessingPath accessingPath = columnDesc.getAccessingPath();
			Object[] defautValues = accessingPath.getDefaultValues();
			// An unset first default value is filled once with the cell index; later calls find it
			// set and leave it.
			if(defautValues != null && defautValues[0] == null){
				defautValues[0] = new Integer(cellIndex);
				accessingPath.setDefaultValues(defautValues);
			}
			DataTools.setObject(column, accessingPath.deepExec(record));
		}catch(NoSuchMethodException e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * Join cell of the table's live record; first picks the first-level cell, otherwise the
	 * second-level one.
	 */
	private DbValue getValue(int tableIndex, boolean first){
		return recordModels[tableIndex].currentRecord.getCell(first ? allCells[tableIndex] : cells[tableIndex]);
	}
	
	private DbValue getRecordValue(int tableIndex, int pos, boolean first){
		return positionRecord(tableIndex, pos).getCell(first ? allCells[tableIndex] : cells[tableIndex]);
	}
	
	/**
	 * Moves the buffer's current record to pos and refreshes it; only slots below appendIndex have
	 * a buffer.
	 */
	private Record positionRecord(int tableIndex, int pos){
		Record record = buffers[tableIndex].getRecordModel().currentRecord;
		record.setRecordIndex(pos);
		record.refresh(true);
		return record;
	}
	
	private DbValue getCurrentValue(int tableIndex, int pos, boolean first){
		DbValue value;
		
		// Once a table is exhausted its rows live in the buffer, so the value is read there at
		// pos.
		if(isExhausted(tableIndex)){
			value = getRecordValue(tableIndex, pos, first);
		}else{
			value = getValue(tableIndex, first);
		}
		
		return value;
	}
	
	// DbBuffer's record count
	private int getCurrentEnd(int tableIndex){
		return buffers[tableIndex].getCurrentEnd();
	}
	
	//移动当前
	private boolean advance(int tableIndex, boolean first){
		// Moves the partner of a joined buffered table to the rows linked to this table's row: the
		// first linked row is positioned now and the next one is kept in positions[table]. Returns
		// false when no linked row lies below the partner's end.
		boolean result = true;
		int pos = positions[tableIndex];
		int table;
		DupIntHashtable colIndex;
		
		if(first){
			table = firstJoin.get(tableIndex);
			colIndex = colIndexes[tableIndex];
		}else{
			table = secondJoin.get(tableIndex);
			colIndex = (DupIntHashtable)colNames[tableIndex];
		}
		
		columnFrom[table] = colIndex.getAll(pos);
		columnFrom[table].reStart();
		
		int tablePos = columnFrom[table].hasNext() ? columnFrom[table].next() : tableEnds[table];
		
		positions[table] = columnFrom[table].hasNext() ? columnFrom[table].next() : tableEnds[table];
		if(tablePos < tableEnds[table]){
			// Called only to position the records; the returned values are unused.
			getRecordValue(table, tablePos, first);
			getRecordValue(tableIndex, pos, first);
		}else{
			result = false;
		}
		
		return result;
	}
	
	private void indexValue(int tableIndex, DbValue value, int[] evaluated){
		int table;
		
		// Second-level indexes sit under the first-level partner when there is one, where
		// putJoinInfo stored them.
		if((table = firstJoin.getKey(tableIndex)) != -1) tableIndex = table;
		
		Hashtable colName = (Hashtable)colNames[tableIndex];
		// Values are keyed by their text. Example: value 7 at buffer rows 0 and 3 gives "7" -> {0,
		// 3}; a row already listed is not added again.
		String key = value.toString();
		IntCircle index = (IntCircle)colName.get(key);
		
		if(index == null){
			index = new IntCircle();
			index.addElement(evaluated[0]);
		}else if(!index.contains(evaluated[0])){
			index.addElement(evaluated[0]);
		}
		
		colName.put(key, index);
	}
	
	/**
	 * Returns the first buffer row whose join value text matches, or -1, and keeps the whole list
	 * in columnFrom so the other rows can be visited later.
	 */
	private int findIndex(int tableIndex, DbValue value){
		int index = -1;
		int table;
		
		if((table = firstJoin.getKey(tableIndex)) != -1) tableIndex = table;
		
		Hashtable hashtable = (Hashtable)colNames[tableIndex];
		Object data = hashtable.get(value.toString());
		
		if(data != null){
			IntCircle pos = (IntCircle)data;
			if(pos.size() > 0){
				index = pos.elementAt(0);
				columnFrom[tableIndex] = pos;
			}
		}
		
		return index;
	}
	
	/**
	 * Compares the join cell of tableIndex's live record with its first-level partner's. On a
	 * match the partner's resume row moves when the value beats every earlier match, and a
	 * buffered table links its newest buffered row to the partner's current row.
	 */
	private int compareJoinValues(int tableIndex){
		int pos = firstJoin.get(tableIndex);
		
		DbValue fromValue = getValue(tableIndex, true);
		DbValue colValue = getValue(pos, true);
		int compareValue = fromValue.compareTo(colValue);
		
		if(compareValue == 0){
			if(columnTo[pos] == null || columnTo[pos].compareTo(colValue) == -1){
				colDescs[pos] = positions[pos];
				columnTo[pos] = colValue;	
			}
			
			lastPositions[pos] = positions[pos];
			if(tableIndex < appendIndex){
				recordJoin(tableIndex, -1, getCurrentEnd(tableIndex) - 1);
			}
		}
		
		return compareValue;
	}
	
	// Record<Table, Record> association information
	private void recordJoin(int tableIndex, int pos, int recordPos){
		// Links buffer row recordPos of tableIndex to partner row pos, or the partner's current
		// position when pos is -1; with second-level joins, also indexes the second-level values
		// of both tables under recordPos.
		int table = firstJoin.get(tableIndex);
		
		if(pos == -1) pos = positions[table];
		
		int pos_start = -1;
		DbRecord record = null;
		
		colIndexes[tableIndex].put(recordPos, pos);
		
		if(secondJoin != null){		
			if(accessingPaths.get(tableIndex) != -1){
				DbValue value = getValue(tableIndex, false);
				indexValue(tableIndex, value, new int[]{recordPos});
			}
			
			if(accessingPaths.get(table) != -1){
				DbValue value = getCurrentValue(table, pos, false);
				indexValue(table, value, new int[]{recordPos});
			}
		}
	}
	
	// Have you traversed your indicators
	private boolean isExhausted(int tableIndex){
		// Exhausted means the iterator was dropped, so all rows are buffered, or the position has
		// reached the end.
		return (iterators[tableIndex] == null || positions[tableIndex] >= tableEnds[tableIndex]) ? true: false;
	}
	
	/**
	 * When both tables are fully buffered, rebuilds their candidate lists from stored links, from
	 * the later table's links at pos2 when given, else from pos1, positions both buffers on the
	 * first candidates, and moves every other table joined to the earlier one, except tableIndex2,
	 * to its first linked row. Returns table1's new first row, or pos1 unchanged otherwise.
	 */
	private int linkRows(int table1, int table2, int pos1,  int pos2, int tableIndex2){
		if(isExhausted(table1) && isExhausted(table2)){
			if(pos2 != -1){
				if(table1 > table2)
					columnFrom[table2] = colIndexes[table1].getAll(pos2); 
				else
					columnFrom[table1] = colIndexes[table2].getAll(pos2);			
			}else{					
				IntCircle data = new IntCircle(1);					
				if(table1 > table2){
					data.addElement(pos1);
					columnFrom[table1] = data;
					columnFrom[table2] = colIndexes[table1].getAll(pos1);
				}else{
					columnFrom[table2] = colIndexes[table2].getKeys(pos1);					
					int pos = columnFrom[table2].first();
					columnFrom[table1] = colIndexes[table2].getAll(pos);
				}
			}
			
			pos1 = columnFrom[table1].first();		
			pos2 = columnFrom[table2].first();
			
			positions[table1] = pos1;					
			positionRecord(table1, pos1);
			
			colDescs[table1] = pos1;
			lastPositions[table1] = pos1;
			positions[table2] = pos2;
			positionRecord(table2, pos2);
			
			colDescs[table2] = pos2;
			lastPositions[table2] = pos2;
			
			int from = table1 > table2 ? table2 : table1;// the earlier of the two tables
			
			IntCircle columnKeys = firstJoin.getKeys(from);
			columnKeys.removeElement(from == table1 ? table2 : table1);
			columnKeys.removeElement(tableIndex2);
			
			for(int j = 0; j < columnKeys.size(); j ++){
				int index = columnKeys.elementAt(j);
				DupIntHashtable data = colIndexes[index];
				columnFrom[index] = data.getAll(positions[from]);
				
				int indexPos = columnFrom[index].first();
				positionRecord(index, indexPos);
				positions[index] = indexPos;
			}
			// The earlier table's next position is its next candidate, or its end when none is
			// left.
			positions[from] = columnFrom[from].hasNext() ? columnFrom[from].next() : tableEnds[from];
		}
		
		return pos1;
	}
	
	/**
	 * First-level partner: the table it joins to, else a table joined to it, else -1.
	 */
	private int getJoinKey(int tableIndex){
		int table = firstJoin.get(tableIndex);
		if(table == -1) table = firstJoin.getKey(tableIndex);
		
		return table;
	}
	
	/**
	 * Reads source objects of a table still on its iterator until one matches its fully buffered
	 * partner, then fills the row and records the link. When the iterator or the partner runs out
	 * first it returns false and switches the table to its buffer.
	 */
	private boolean matchRows(int tableIndex, JIterator record, boolean isFirstTime) throws SQLException{
		boolean result = false;
		int posNewValue = -1;
		int table = isFirstTime ? firstJoin.get(tableIndex) : secondJoin.get(tableIndex);
		int oldPos = positions[tableIndex];
		// The partner search starts at its resume row, or 0 before any match.
		int pos = colDescs[table] == -1 ? 0 : colDescs[table];	
		int oldTablePos = pos;
		DbValue compareValue = getCurrentValue(table, pos, isFirstTime);
		int fromCell = (isFirstTime ? allCells[tableIndex] : cells[tableIndex]);
		DbValue[] fromValues = recordModels[tableIndex].currentRecord.getValueArray();
		DbValue fromValue = fromValues[fromCell];
		
		ColumnDesc columnDesc = tableColumns[tableIndex][fromCell];
		// Only the join cell is filled while searching; the other cells follow once a match is
		// found.
		Object data = record.next();
		setColumnValue(data, columnDesc, fromValue, fromCell);
		int compare = -1;
		
		if(isFirstTime){
			// Merge walk: a smaller source value reads the next object, a greater one moves the
			// partner forward through its buffer. Example: source 2, 5 against partner 3, 5: 2 < 3
			// reads 5, 5 > 3 moves the partner to 5, and they match.
			while(true){
				compare = fromValue.compareTo(compareValue);				
				
				if(compare == -1){
					if(oldPos + 1 == tableEnds[tableIndex]){ oldPos ++; break; }
					data = record.next();						
					oldPos ++;
					setColumnValue(data, columnDesc, fromValue, fromCell);
					if(oldPos == tableEnds[tableIndex]) break;
					continue;
				}
				
				if(compare == 1){
					do{
						pos ++;
						if(pos >= tableEnds[table]) break;
						compareValue = getRecordValue(table, pos, true);
						compare = fromValue.compareTo(compareValue);
					}while(compare == 1);
				}
				
				if(compare == 0 || pos == tableEnds[table] || oldPos == tableEnds[tableIndex]) break;
			}
		}else{
			// The candidate lists of the partner and its first-level partner are cleared before
			// the search loop.
			findIndex(table, fromValue);
			columnFrom[table] = null;
			int joinKey = getJoinKey(table);
			columnFrom[joinKey] = null;
			
			// Keeps reading objects until a value text is found in the index; an empty iterator
			// sets oldPos to the table's end.
			while((posNewValue = findIndex(table, fromValue)) == -1){
				if(record.hasNext()){
					data = record.next();	
					setColumnValue(data, columnDesc, fromValue, fromCell);
					
					oldPos ++;
				}else{
					oldPos = tableEnds[tableIndex];
				}
				if(oldPos == tableEnds[tableIndex]) break;
			}
			
			if(posNewValue != -1){
				compare = 0; 
				pos = linkRows(table, joinKey, pos, posNewValue, tableIndex);				
			}
		}
		
		if(compare == 0){
			result = true;
			for(int i = 0; i < tableColumns[tableIndex].length; i ++){
				ColumnDesc desc = tableColumns[tableIndex][i];
				if(!desc.isDiscard()) setColumnValue(data, desc, fromValues[i], i);	//Copy the object's value into the column
			}
			
			// recordPos is the slot this row will take in the buffer, since fillNext adds it after
			// this call returns.
			if(tableIndex < appendIndex){
				// Record which row of the joined table this buffered row belongs to
				int recordPos = rowCounter == 0 ? 0 : getCurrentEnd(tableIndex);					
				if(isFirstTime)
					recordJoin(tableIndex, pos, recordPos);
				else
					((DupIntHashtable)colNames[tableIndex]).put(recordPos, pos);
			}
			
			if(isFirstTime){
				int joinKey = getJoinKey(table);
				// A partner with its own first-level partner is moved by linkRows; otherwise it
				// steps past the matched row and its resume row follows the greatest matched
				// value.
				if(joinKey != -1 && joinKey != tableIndex){
					linkRows(table, joinKey, pos, -1, tableIndex);
				}else{
					positions[table] = pos + 1;
					if(columnTo[table] == null || columnTo[table].compareTo(compareValue) == -1){
						colDescs[table] = pos;
						columnTo[table] = compareValue;
					}
					lastPositions[table] = pos;
				}
			}
			positions[tableIndex] = oldPos + 1;
		}else{
			// No match: the partner returns to where the search began, and a buffered table is
			// finished and loses its iterator.
			positionRecord(table, oldTablePos);
			
			if(tableIndex < appendIndex){
				int pos1 = getCurrentEnd(tableIndex) - 1;
				if(pos1 >= 0) positionRecord(tableIndex, pos1);
				buffers[tableIndex].finish();
				iterators[tableIndex] = null;	
			}
					
			if(isFirstTime){
				// The partner's end shrinks to just after its last matched row and this table's
				// end to its buffered count, so neither is scanned past the matches; both
				// positions go to their ends so fillNext rewinds them.
				int pos1 = lastPositions[table] + 1; 
				tableEnds[table] = pos1;
				tableEnds[tableIndex] = tableIndex < appendIndex ? getCurrentEnd(tableIndex) : positions[tableIndex];
				positions[tableIndex] = tableEnds[tableIndex];
				positions[table] = tableEnds[table];
			}else{
				positions[tableIndex] = oldPos + 1;
			}
			
			if(tableIndex == appendIndex && positions[tableIndex] >= tableEnds[tableIndex]) bEnd = true;			
		}
		
		return result;
	}
	
	
	/**
	 * Next candidate when a list is set, the end once it is used up, else the row after the
	 * current position.
	 */
	private int nextPosition(int tableIndex){
		int pos;
		
		if(columnFrom[tableIndex] != null){
			pos = columnFrom[tableIndex].hasNext() ? columnFrom[tableIndex].next() : tableEnds[tableIndex];
		}else{
			pos = positions[tableIndex] + 1;
		}
		
		return pos;
	}
	
	/**
	 * Builds at most one combined row per call: the first table that can move ends the step, while
	 * a table at its end is rewound and passes the step to the next one. Returns true only when
	 * the last step matched, the last table has produced a row and the filter, if any, passes.
	 */
	protected boolean fillNext() throws SQLException{
		try{
			boolean cont = true;
			DbRecord record = null;
			boolean isMatch = true;		
			
			if(whereModel != null) record = (DbRecord)whereModel.currentRecord;
			for(int i = 0; i < tSize; i ++){
				isMatch = true;
				int pos = positions[i];						
				JIterator iterator = iterators[i];
				
				if(pos >= tableEnds[i]){//past the end of this table: rewind it and advance the next one
					// A table leaving its iterator phase finishes its buffer; the last table has
					// nothing to rewind, so its end ends the result.
					if(iterator != null && i < appendIndex){
						buffers[i].finish();
					}else if(i == appendIndex){
						bEnd = true;
						return false;
					}
					
					// A table another one joins to resumes after its own resume row while that
					// partner still reads from its iterator, otherwise at row 0.
					if(firstJoin != null && firstJoin.getKey(i) != -1){
						if(!isExhausted(firstJoin.getKey(i))){
							if(colDescs[i] + 1 < tableEnds[i]){
								pos = colDescs[i] + 1;
							}else{
								pos = 0;
							}
						}else{
							pos = 0;
						}
						if(iterator != null){
							// When this table's first pass ends, the resume rows of all earlier
							// tables are cleared.
							for(int j = 0; j < i; j ++) colDescs[j] = lastPositions[j] = -1;
						}
					}else{
						pos = 0;
					}
					positionRecord(i, pos);
					if(iterators[i] != null) iterators[i] = null;
					iterator = null;
					positions[i] = pos + 1;	
					
					// Lets the loop move the next table.
					cont = false;						
				}else if(iterator == null){
					// Rows are read back from the buffer
					boolean done = false;	
					// Follows the candidate list; once it is used up the table goes to its end and
					// the step fails.
					if(firstJoin != null && firstJoin.get(i) != -1){	//First-level join				
						done = true;
						if(columnFrom[i] != null){
							if(columnFrom[i].hasNext()){
								positions[i] = columnFrom[i].next();
								isMatch = advance(i, true);
							}else{
								positions[i] = tableEnds[i];
								isMatch = false;
							}
						}else{
							isMatch = advance(i, true);
						}
					}else if(secondJoin != null && secondJoin.get(i) != -1){ //Second-level join
						done = true;								
						isMatch = advance(i, false);
					}else if(firstJoin != null){
						// Walks the buffer until the partner's live join value matches, failing
						// when the partner's value is the smaller; once the partner is buffered
						// too, it steps to its next candidate.
						int pos1 = firstJoin.getKey(i);
						if(pos1 != -1){
							done = true;
							if(!isExhausted(pos1)){
								int compareValue;
								do{
									positionRecord(i, pos);
									pos ++;
									compareValue = compareJoinValues(pos1);
									if(compareValue == -1){
										isMatch = false;
										pos = tableEnds[i];
									}
								}while(compareValue != 0 && pos < tableEnds[i]);
								positions[i] = pos;
							}else{
								DbValue value = getRecordValue(i, positions[i], true);
								positions[i] = nextPosition(i);
							}
						}
					}
					 
					// A table without joins just moves to its next buffered row.
					if(!done){
						positionRecord(i, pos);
						positions[i] = pos + 1;
					}else{
						cont = isMatch;
					}
				}
				
				if(iterator != null){
					boolean done = false;
					if(firstJoin != null && firstJoin.get(i) != -1){
						// A joined table still on its iterator is matched only once its partner is
						// fully buffered; otherwise the step fails.
						isMatch = isExhausted(firstJoin.get(i)) ? matchRows(i, iterator, true) : false;
						cont = isMatch;
					}else if(secondJoin != null && secondJoin.get(i) != -1){
						isMatch = isExhausted(secondJoin.get(i)) ? matchRows(i, iterator, false) : false;
						cont = isMatch;
					}else{
						done = true;
						DbValue[] newValues = recordModels[i].currentRecord.getValueArray();
						Object data = iterator.next();						
						for(int j = 0; j < tableColumns[i].length; j ++){
							ColumnDesc desc = tableColumns[i][j];
							if(!desc.isDiscard()){
								setColumnValue(data, desc, newValues[j], j);
							}
						}
						// Compared only after the joined table has read a row.
						int posValue = firstJoin == null ? -1 : firstJoin.getKey(i);// has joined
						if(posValue != -1 && positions[posValue] > 0){							
							isMatch = compareJoinValues(posValue) == 0;//有值则比较下
						}
						positions[i] = pos + 1;
						cont = isMatch;
					}
					
					// Rows enter the buffer only when matched or read plainly; the last table has
					// no buffer.
					if((isMatch || done) && i < tableEnds.length - 1){
						buffers[i].addRecord(recordModels[i].currentRecord);
					}							
				}
				
				if(cont) break;
				cont = true;
			}
			
			// Until the last table has read a row, steps only fill earlier buffers and report no
			// row.
			boolean result = isMatch && positions[appendIndex] > 0;
			
			if(result && record != null){	//Filter calculations
				DbValue[] values = record.getValueArray();
				Enumeration keys = formulaColumns.keys();
				while(keys.hasMoreElements()){
					Integer key = (Integer)keys.nextElement();
					int[] indexes = (int[])formulaColumns.get(key);
					values[key.intValue()].setValue(recordModels[indexes[0]].currentRecord.getCell(indexes[1]).toString());
				}
				
				// javaFormula is locked while the record is set and the formula run, so callers
				// sharing it do not interleave.
				synchronized(javaFormula){
					javaFormula.setRecord(record);
					javaFormula.setAggObject(null);
					rptFormula.exec(javaFormula);
				}
				
				// The finish column holds the formula's boolean outcome; false drops the row.
				result = ((DbBit)values[finishColumn]).get();
			}
			
			return result;
		}catch(Throwable t){
			// Any failure is logged and reported to the reader, which would otherwise keep
			// reading the same failing row.
			if (LOG.isErrorEnabled()) LOG.error("", t);
			throw new SQLException(t.getMessage());
		}
	}
	
	protected void setFormulaWhereInfo(JetRptFormula rptFormula,  JavaFormula javaFormula, DbRecordModel whereModel){
		this.rptFormula = rptFormula;
		this.javaFormula = javaFormula;
		this.whereModel = whereModel;
	}
	
	/**
	 * The second argument becomes the second-level join list; init reads these lists, so set them
	 * first.
	 */
	protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlJoin1, Vector vPsqlJoin1d){
		this.vPsqlJoin = vPsqlJoin;
		this.vPsqlJoin2 = vPsqlJoin1;
		this.vPsqlJoin1d = vPsqlJoin1d;
	}
		
	protected int[] dbBufferInfo;
	/**
	 * Read in initFetchData for large buffers: entry 0 equal to 1 is passed as a flag, entries 1
	 * and 2 as further arguments.
	 */
	protected void setDbBufferInfo(int[] info){
		this.dbBufferInfo = info;
	}	
}
