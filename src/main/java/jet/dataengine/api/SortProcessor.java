/*
 * Sorts a group tree at two levels. Group-level sort infos reorder the subgroups of matching
 * groups, and detail-level sort infos reorder the record index list of matching leaf groups.
 * doSort walks the tree once through collectGroups, which resets each group and collects the
 * groups whose group index has a sort info; it then sorts each list and drops the per-call state.
 * Detail sorting runs in memory with SortObject and Arrays.sort. When a memory limit is given and
 * a leaf has more records than fit, the records are instead sent through an external MergerSort
 * together with their positions, and the positions are read back in sorted order.
 */
package jet.dataengine.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.externalsort.MergerSort;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * This class is used to build the sort relative to the group and leaf. 
 */
public class SortProcessor {

	public static final int GROUP_LEVL=0;
	public static final int DETAIL_LEVL=1;
	

	private IntKeyHashtable elementSortInfos;
	private IntKeyHashtable appendSortInfos;

	private ArrayList elementGroups;
	private ArrayList appendGroups;

	private static DSLog log=DSLog.getDSLog(SortProcessor.class.getName());
	private int memoryLimit=-1;
	
	/**
	 * @param sortInfos group level and detail level sort infos
	 * @param target the group to sort
	 * @param memoryLimit memory size for sorting in MB, -1 to sort in memory only
	 */
	public void doSort(IntKeyHashtable[] sortInfos, Group target,int memoryLimit) {
		this.memoryLimit=memoryLimit;
		// Index 0 holds the group-level infos and index 1 the detail-level infos, matching
		// GROUP_LEVL and DETAIL_LEVL.
		this.elementSortInfos = sortInfos[0];
		this.appendSortInfos = sortInfos[1];

		// A list is created only when there are infos of that level, and a null list makes every
		// later step skip that level.
		if (elementSortInfos.size() > 0)
			elementGroups = new ArrayList();
		if (appendSortInfos.size() > 0)
			appendGroups = new ArrayList();

		if (elementGroups != null || appendGroups != null) {
			target.getGroupModel().setDataChanged(true);
			collectGroups(target);
		}

		if (elementGroups != null)
			sortElementGroups();

		if (appendGroups != null)
			sortAppendGroups();

		// Clears the per-call lists and infos so the next doSort starts fresh, while memoryLimit
		// stays until it is set again.
		clear();
	}
	
	public void resetWholeGroup(Group target){

		resetGroup(target); 
		
	} 
	
	private void resetGroup(Group group){
		// Group type 1 is handled as a LeafGroup and every other type as a MidGroup, and each
		// resets its own ordering before recursing into subgroups and siblings.
		if(group.getGroupType() == 1)
			((LeafGroup)group).resetRecords();
		else
			((MidGroup)group).resetSubgroups();
			
		Vector subGroups = group.getSubgroups();
		int size = subGroups!=null?subGroups.size():0;

		// Resets the sub-groups
		for(int i=0;i<size;i++){
			resetGroup((Group)subGroups.elementAt(i)); 
		}
		
		Vector siblings = group.getSiblings();
		size = siblings!=null ? siblings.size():0 ;
		for(int i=0;i<size;i++){
			resetGroup((Group)siblings.elementAt(i)); 
		}
	}

	private void clear() {
		elementGroups = null;
		elementSortInfos = null;
		appendGroups = null;
		appendSortInfos = null;
	}

	private void collectGroups(Group group) {

		if (group.getGroupType() == 1) {
			LeafGroup lgroup = (LeafGroup) group;
			lgroup.resetRecords();
		} else {
			MidGroup mgroup = (MidGroup) group;
			mgroup.resetSubgroups();
		}

		// Only available groups are collected, but the walk still descends into the children of
		// unavailable ones.
		if (group.isAvail()) {
			int index = group.getGroupModel().getGroupIndex();
			// The contains check stops a group from being added twice to the element list, while
			// the append list has no such check.
			if (elementGroups != null && elementSortInfos.containsKey(index)
					&& !elementGroups.contains(group))
				elementGroups.add(group);
			if (appendGroups != null && appendSortInfos.containsKey(index))
				appendGroups.add(group);
		}

		Vector subgroups = group.getSubgroups();
		int size = subgroups != null ? subgroups.size() : 0;

		for (int i = 0; i < size; i++)
			collectGroups((Group) subgroups.elementAt(i));

		Vector siblings = group.getSiblings();
		size = siblings != null ? siblings.size() : 0;
		for (int i = 0; i < size; i++)
			collectGroups((Group) siblings.elementAt(i));
	}

	private void sortElementGroups() {
		int size = elementGroups.size();

		for (int i = 0; i < size; i++) {
			GroupImpl group = (GroupImpl) elementGroups.get(i);
			SortInfo sortInfo = (SortInfo) elementSortInfos.get(group
					.getGroupModel().getGroupIndex());
			// Only the first sort type of the group's sort info is passed to sortGroup.
			group.sortGroup(true, sortInfo.getSortType()[0]);
		}
	}

	private void sortAppendGroups() {
		long addTime=0;
		long sum=0;
		
		int size = appendGroups.size();
		for (int i = 0; i < size; i++) {
			LeafGroup group = (LeafGroup) appendGroups.get(i);
			IntVector indexes = group.getRecordIndexs();
			int orgSize=indexes.size();
			SortInfo sortInfo = (SortInfo) appendSortInfos.get(group
					.getGroupModel().getGroupIndex());
			// The leaf's sort group is created before its temporary record is read.
			group.getGroupModel().createSortGroupInLeaf(
					sortInfo.getSortColDesc(), sortInfo.getSortType());
			SortObject[] sos = null; 
			JRecord tempRecord=null;
			// Models of type 5 are read through ParaLeafGroupModel, and all others through
			// LeafGroupModel.
			if(group.getGroupModel().getType()!=5)
			    tempRecord= ((LeafGroupModel) group.getGroupModel())
				.getTempRecordForOuter();
			else
			    tempRecord= ((ParaLeafGroupModel) group.getGroupModel())
				.getTempRecordForOuter();
			if (memoryLimit==-1){
				addTime=System.currentTimeMillis(); 
				sos = buildSortObjects(group, tempRecord, sortInfo);
				applySortedPositions(group, sos);
				// The elapsed times are summed only for the trace output at the end.
				sum += System.currentTimeMillis()-addTime;
			}else{
					int[] orderType=null; 
					long addTime1=System.currentTimeMillis(); 
					DbColDesc[] descs=sortInfo.getSortColDesc(); 
					DbColDesc[] temp=new DbColDesc[descs.length+1]; 
					int[] sortType=sortInfo.getSortType(); 
					orderType=new int[sortType.length]; 
					// A sort type of 0 becomes direction 1 and any other value becomes -1, the
					// same mapping used in buildSortObjects.
					for(int j=0;j<orderType.length;j++){
						if(sortType[j]==0)
							orderType[j]=1; 
						else
							orderType[j]=-1; 
						temp[j]=(DbColDesc)descs[j].clone(); 
						
						if(JRLog.isTrace(5)) {
							JRLog.trace(5,"Sort Type "+j+" is:"+orderType[j]); 
							JRLog.trace(5,"DbColDesc "+j+" is:"+temp[j].toString()); 							
						}
					}
					// Extra column holding the record position
					DbColDesc dc=new DbColDesc(null,4,255,0,2); 
					// The extra column is placed after all sort columns at index sortType.length,
					// and feedSorter and collectPositions read the position from that last column.
					temp[sortType.length]=dc; 
					
					if(JRLog.isTrace(5))
						JRLog.trace(5,"DbColDesc of record position "+sortType.length+" is:"+dc.toString());							

					RecordModelInfo rmi=new RecordModelInfo(temp); 
					int recordLen=RecordTool.getRecordLen(rmi.getColDescs()); 
					int ms4Sort=0; 
					// Limits below 4 MB, including 0, are raised to 4 MB.
					if(memoryLimit<4)
						ms4Sort=4; 
					else
						ms4Sort=memoryLimit; 
					// The cast to long keeps large limits from overflowing int. For example, 4 MB
					// with a record length of 100 bytes gives 4194304 / 100 = 41943 records, so a
					// leaf of 41942 records is sorted in memory and one of 41943 or more goes to
					// the merge sort.
					long recordsCanHold=((long)ms4Sort*1024*1024)/recordLen;					
					if(recordsCanHold>orgSize){
						sos = buildSortObjects(group, tempRecord, sortInfo);
						applySortedPositions(group, sos);
						addTime=System.currentTimeMillis(); 
						sum +=addTime-addTime1;
					}else{
						MergerSort mergeSort=new MergerSort(rmi,ms4Sort,orderType); 
						try{
							try{
								JDbBufferCursor csor=feedSorter(mergeSort, group, tempRecord, rmi); 
								collectPositions(group,csor); 
							}finally{
								// The sorter is closed even when feeding or reading fails. A
								// DSException is logged, and in that case the leaf keeps its
								// current index list.
								mergeSort.close(); 
							}
						}catch(DSException ex){
							log.error(4152, ex); 
						}
						addTime=System.currentTimeMillis();
						sum +=addTime-addTime1;
						if(JRLog.isTrace(5))
							JRLog.trace(5,"MemorySize for sort tool:"+ms4Sort);
					}
			}
			if(JRLog.isTrace(5))
				JRLog.trace(5, "Sort record counts are:" + orgSize+" for leaf group(GroupValue):"+group.getGroupValue());
		}
		if(JRLog.isTrace(5))
			JRLog.trace(5, "Sort detail action elapses:"+sum);	
		
	}

	private void applySortedPositions(LeafGroup group, SortObject[] sortObjects) {
		int size = sortObjects.length;
		IntVector indexes = new IntVector(); 
		
		for (int i = 0; i < size; i++) 
			indexes.addElement(sortObjects[i].getPos()); 
		group.setRecordIndexs(indexes);
	}
	
	/**
	 * Appends the sort columns and the record position of each record in the leaf group to the sorter.
	 * 
	 * @param tool the sorter
	 * @param leafGroup the leaf group whose records are sorted
	 * @param tempRecord record used to read the leaf group's data
	 * @param rmi model of the records passed to the sorter
	 * @return the cursor over the sorted records
	 * @throws DSException
	 */
	private JDbBufferCursor feedSorter(MergerSort tool, LeafGroup leafGroup,JRecord tempRecord,RecordModelInfo rmi) throws DSException {
		IntVector indexes = leafGroup.getRecordIndexs();
		int size = indexes.size();
		DbColDesc[] descs=rmi.getColDescs(); 
		RecordImpl rec=null; 
		int[] sortColIndex=null; 
		// The last descriptor is the position column, so the sort columns are every descriptor
		// except the last one.
		sortColIndex=new int[descs.length-1]; 
		for(int i=0;i<sortColIndex.length;i++)							
			sortColIndex[i]=tempRecord.indexOfCell(descs[i].getColName());						
		
		for(int i=0;i<size;i++){
			tempRecord.setPosition(indexes.elementAt(i)); 
			tempRecord.refresh(true); 
			rec=new RecordImpl(rmi);
			for(int j=0;j<descs.length-1;j++){								
				// Values are cloned because tempRecord is moved to a new position and refreshed
				// for each record.
				rec.getCell(j).set((DbValue)tempRecord.getCell(sortColIndex[j]).clone()); 
			}
			((DbInteger)rec.getCell(descs.length-1)).set(tempRecord.getPosition());					
			tool.appendRecord(rec); 
		}
		return tool.finish();
	}
	
	private void collectPositions(LeafGroup leafGroup,JDbBufferCursor csor) throws DSException{
		JRecord rec=csor.createRecord(); 
		// The position is stored in the last column of each sorted record.
		int index=rec.columnCount()-1; 
		IntVector indexes=new IntVector(); 
		int pos=0;
		while(csor.next()){
			rec.setPosition(csor.getPosition());
			rec.refresh(true);
			// Positions come out in sorted order and become the leaf's new index list.
			indexes.addElement(((DbInteger)rec.getCell(index)).get()); 
		}
		leafGroup.setRecordIndexs(indexes); 
	}

	private SortObject[] buildSortObjects(LeafGroup leafGroup, JRecord tempRecord,
			SortInfo sortInfo) {

		IntVector indexes = leafGroup.getRecordIndexs();
		int size = indexes.size();
		SortObject[] sos = new SortObject[size];
		
		int[] sortType = sortInfo.getSortType();
		int[] sTypes = new int[sortType.length];
		int[] columnIndex=new int[sTypes.length];
		DbColDesc[] descs=sortInfo.getSortColDesc(); 

				for(int i=0;i<sTypes.length;i++){
					if(sortType[i]==0)
						sTypes[i]=1; 
					else	
						sTypes[i]=-1; 
					// Column indexes are looked up by name once, so the record loop uses direct
					// indexes.
					columnIndex[i]=tempRecord.getCell(descs[i].getColName()).getColDesc().getColIndex(); 
				}
										
				for(int i=0;i<size;i++){
					tempRecord.setPosition(indexes.elementAt(i)); 
					tempRecord.refresh(true); 
					DbValue[] dbValues=new DbValue[sTypes.length]; 
					for(int j=0;j<dbValues.length;j++){
						// Values are cloned because the same tempRecord is reused for every
						// position.
						dbValues[j]=(DbValue)tempRecord.getCell(columnIndex[j]).clone(); 
					}
					sos[i]=new SortObject(dbValues,sTypes,tempRecord.getPosition());
				}
			// Arrays.sort on objects is stable, so records with equal keys keep their current leaf
			// order.
			Arrays.sort(sos);
		return sos;
	}

}
