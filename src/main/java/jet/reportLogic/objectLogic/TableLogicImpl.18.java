package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	/**
	 * 根据给出的的行列关键字对显示项进行行列布局，行列安排以 DisplayFieldInfo 的 X 坐标和宽度为基准
	 * @param table 表格信息
	 * @param footer 进行布局的页脚
	 * @param groupFields 排序时参照的显示项
	 * @param excludeFields 需要排除的显示项
	 * @param summaryGroup 汇总分组列表
	 */
	private void getXIndex(TableInfo table, FooterInfo footer, Vector groupFields, Vector excludeFields, Vector summaryGroup) {
		Vector displayFields = footer.getDisplayInfos();
		if(displayFields == null || displayFields.size() == 0)
			return;
		//为汇总项补充标题并调整标题位置
		groupType(table, displayFields);
		insertColumn(displayFields);
		Vector usedSets = getUsedDataSet(footer.getDisplayInfos());
		// Horizontal tables use the simpler row layout with no header matching.
		if(table.isHorizontal()){
			getY(table, footer, usedSets, excludeFields, summaryGroup);
		}else{
			getYIndex(table, footer, usedSets, groupFields, excludeFields, summaryGroup, table.getCreateTableWay() != 1);
			getUnit(footer, usedSets);
		}
	}

	/**
	 * 根据分组优先规定布局
	 * */
	
	private void getY(TableInfo table, Object parent, Vector columnFields, Vector excludeFields, Vector summaryGroup) {
		HeaderInfo header = null;
		FooterInfo footer = null;
		if (parent instanceof HeaderInfo) {
			header = (HeaderInfo) parent;
		} else if (parent instanceof FooterInfo) {
			footer = (FooterInfo) parent;
		} else {
			return;
		}
		//将列布局字段保存到新的列表
		Vector tempList = new Vector();
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			if (!excludeFields.contains(displayFieldInfo))
				tempList.add(displayFieldInfo);
		}
		int columnIndex = summaryGroup.size(); 
		int offsetY = 0;

		//将显示项按组保存到组列表
		Object[] result = hasMoreElements(table, tempList);
		Hashtable groupList = (Hashtable) result[0];
		Hashtable titleList = (Hashtable) result[1];
		Vector fieldNoGroup = (Vector) result[2];
		Hashtable subTotal = (Hashtable) result[3];
		// putAll replaces a groupList entry with the subtotal vector wherever the same aggregate
		// function is a key in both.
		groupList.putAll(subTotal);
		Vector currentList = new Vector(0);
		Enumeration enumeration = groupList.keys();
		// Ungrouped fields each get a row first, then groups follow in Hashtable key order, which
		// is unspecified. Each row advances columnIndex by one.
		while (fieldNoGroup.size() > 0 || enumeration.hasMoreElements()) {
			currentList.clear();
			if (fieldNoGroup.size() > 0) {
				currentList.add((DisplayFieldInfo) fieldNoGroup.get(0));
				fieldNoGroup.remove(0);
			} else {
				String groupName = (String) enumeration.nextElement();
				Object title = titleList.get(groupName);//放入指标的标题
				if (title != null)
					currentList.add(title);
				currentList.addAll((Vector) groupList.get(groupName));
			}
			for (int i = 0; i < currentList.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			int[] lyInfo = null;
			if (footer != null) {
				lyInfo = groupOrder(footer, currentList, false);  //lyInfo : 集合的长与宽
			} else if (header != null) {
				lyInfo = groupOrder(header, currentList, false);
			}else{
				return;
			}
			int x = 0;
			int y = offsetY;
			for (int i = 0; i < currentList.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int width = displayFieldInfo.getWidth();
				displayFieldInfo.setX(x);
				x += width;
				if (displayFieldInfo.getRefClmIndex() < 0) {
					displayFieldInfo.setRefClmIndex(columnIndex );
				}
			}
			offsetY = y + lyInfo[1];
			columnIndex++;
		}
	}
	
	/**
	 * 按组名逐行布局，并参照 groupFields 对汇总项排序
	 */
	private void getYIndex(TableInfo table, Object parent, Vector columnFields ,Vector groupFields, Vector excludeFields, Vector summaryGroup,boolean isGroupCombine) {
		HeaderInfo header = null;
		FooterInfo footer = null;
		// When rows are combined, columns start after all summary groups. Otherwise they start at
		// the parent group's position in summaryGroup, which is -1 if the group is not listed.
		int columnIndex = 0;
		if(isGroupCombine)
			columnIndex = summaryGroup.size();
		if (parent instanceof HeaderInfo) {
			header = (HeaderInfo) parent;
			Object obj = header.getParent();
			if(obj instanceof GroupInfo){
				((GroupInfo)obj).getGroupFieldInfo();
				if(!isGroupCombine)
					columnIndex = summaryGroup.indexOf(obj);
			}
		} else if (parent instanceof FooterInfo) {
			footer = (FooterInfo) parent;
			if(footer.getParent() instanceof GroupInfo){
				((GroupInfo)footer.getParent()).getGroupFieldInfo();
				if(!isGroupCombine)
					columnIndex = summaryGroup.indexOf(footer.getParent());
			}
		} else {
			return;
		}
		
		//将显示项按组保存到组列表
		Object[] result = hasMoreElements(table, columnFields);
		Hashtable groupList = (Hashtable) result[0];  //拆分的成员
		Hashtable titleList = (Hashtable) result[1];  //标题
		Vector fieldNoGroup = (Vector) result[2];  //不需要控制的成员
		
		// With separate summary groups there is no leading header field to skip, so indexOf scans
		// header fields from 0 rather than 1.
		int headerSize = 1;
		if(!isGroupCombine && summaryGroup.size()>0)
			headerSize = 0;
		Hashtable sortedGroupList = indexOf(columnFields, groupList, groupFields, summaryGroup.size(),headerSize);//查找排序
		// indexOf reorders columnFields, so the grouping is rebuilt to match the new order.
		// Otherwise the first result stands.
		if(sortedGroupList.size()>0)//设置排序后的参数
			result = hasMoreElements(table, columnFields);
		groupList = (Hashtable) result[0];  //重新分配
		Hashtable subTotal = (Hashtable) result[3];  //小计
		Vector enumeration = (Vector) result[4];  //按组名
		
		int offsetY = 0;     //行步长
		Vector currentList = new Vector(0);
		Vector currentTitle = new Vector(0);
		Vector fixFieldList = new Vector(0);//固定成员列表，与行步长重设无关
		Vector firstFieldList = new Vector(0);//分组标题在前的成员列表，与行步长重设无关
		Vector resetList = new Vector(0);//与行步长重设相关的成员列表，在指标布局下与未排序成员分离
		
		// Walks backwards and prepends, so fixFieldList and resetList keep the original field
		// order while fieldNoGroup shrinks safely during the loop.
		for(int i = fieldNoGroup.size()-1;i>=0;i--){
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) fieldNoGroup.get(i);
			if(excludeFields.contains(displayFieldInfo)|| displayFieldInfo.isTitle()){
				fixFieldList.add(0,displayFieldInfo);
				fieldNoGroup.remove(displayFieldInfo);
			}else if(displayFieldInfo.isSpecialLayout()){
				resetList.add(0,displayFieldInfo);
				fieldNoGroup.remove(displayFieldInfo);
			}
		}
		
		// Row order is fixed: all fixed fields in one row, then each ungrouped field in its own
		// row, then all special-layout fields in one row, then one row per aggregate group in
		// first-seen order.
		while (resetList.size()>0 || fixFieldList.size() > 0 || fieldNoGroup.size() > 0 || enumeration.size()>0) {
			String groupName = null;
			DisplayFieldInfo group = null;
			currentList.clear();
			currentTitle.clear();
			int index = summaryGroup.size();//重排序时的参照
			boolean fixNextBlank = false; //对X座标的需要查
			if (fixFieldList.size() > 0) {
				currentList.addAll(fixFieldList);
				fixFieldList.clear();
				fixNextBlank = true;
			}else if (fieldNoGroup.size() > 0) {
				currentList.add((DisplayFieldInfo) fieldNoGroup.get(0));
				fieldNoGroup.remove(0);
				index = columnIndex ;
			}else if (resetList.size() > 0) {
				currentList.addAll(resetList);
				resetList.clear();
			}else{
				groupName = (String) enumeration.elementAt(0);
				if(groupList.containsKey(groupName)){
					Object title = titleList.get(groupName);
					if (title != null ) {
				         // A group's title is placed only once. When summary groups exist and rows
				         // are not combined, the title is held apart in group and drawn at the
				         // left of the row. A title that was already placed instead bumps index so
				         // the row's columns start one further along.
				         if(!firstFieldList.contains(title)){//放入指标的标题
				        	 if(summaryGroup.size()>0 && !isGroupCombine)
				        		 group = (DisplayFieldInfo) title;
				        	 else
				        		 currentList.add(title);
				        	 firstFieldList.add(title);//首次放入分组标题
				         }else if(summaryGroup.size()<=0 || isGroupCombine){
				        	index++;
				         }
					}
					currentList.addAll((Vector) groupList.get(groupName));
					Vector summaryList = (Vector) subTotal.get(groupName);//小计
					if(summaryList!=null)
					   currentTitle.addAll(summaryList);
				}else{
				    Object title = titleList.get(groupName);
					if (title != null ) {
					    if(!firstFieldList.contains(title)){//放入指标的标题
					        if(summaryGroup.size()>0 && !isGroupCombine)
					        	group = (DisplayFieldInfo) title;
				        	else
				        		currentList.add(title);
				        	firstFieldList.add(title);
					    }else if(summaryGroup.size()<=0 || isGroupCombine){
				        	index++;
				        }
					}
					currentTitle.addAll((Vector) subTotal.get(groupName));
				}
				enumeration.remove(0);
			}
			for (int i = 0; i < currentList.size(); i++) {//调整行位置
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			if(group!=null)//调整汇总标题
				group.setY(group.getY() + offsetY);
			for (int i = 0; currentTitle != null && i < currentTitle.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentTitle.get(i);
				int y = displayFieldInfo.getY() + offsetY;
				displayFieldInfo.setY(y);
			}
			Vector newCurrent = new Vector(currentList);
			newCurrent.addAll(currentTitle);
			int[] lyInfo = null;
			if (footer != null) {
				lyInfo = groupOrder(footer, newCurrent, false);
			} else if (header != null) {
				lyInfo = groupOrder(header, newCurrent, false);
			}else{
				return;
			}
			int x = 0;
			int y = offsetY;
			int width = 0;
			// The next row's Y is taken from the tallest field in this row, subtotals included,
			// before X positions are assigned.
			offsetY = y + lyInfo[1];//计算下一行的位置
			int groundWideth = index;//移动行的列引用 
			//指标的标题
			if(group!=null){
				group.setX(x);
				group.setRefClmIndex(columnIndex );//指标标题的参照
				x = group.getX() + group.getWidth();//对起始x座标进行调整
			}
			
			for (int i = 0; i < currentList.size(); i++) {
               //对列要差的字段的X座标进行调整  
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentList.get(i);
				if(sortedGroupList.containsKey(displayFieldInfo) && x < displayFieldInfo.getX()){
					x = displayFieldInfo.getX();
				}
				width = displayFieldInfo.getWidth();
	            // Fixed fields keep their own X, but x still advances past them.
	            if (!fixNextBlank)
					displayFieldInfo.setX(x);
			    x += width;
				// Both branches share one rule. A field with no column index takes the running
				// counter and advances it. A field that already has one resets the counter to
				// follow it. Example: starting at 2, indices -1, 5, -1 become 2, 5, 6.
				if(isGroupCombine){
				    if (displayFieldInfo.getRefClmIndex() < 0) {
					   displayFieldInfo.setRefClmIndex(groundWideth ++);
				    }else	
				       groundWideth = displayFieldInfo.getRefClmIndex() + 1;
				}else{
					if (displayFieldInfo.getRefClmIndex() < 0) {
						displayFieldInfo.setRefClmIndex(groundWideth++);
					}else	
					    groundWideth = displayFieldInfo.getRefClmIndex() + 1;
				}
			}  
			    		    
			for (int i = 0; currentTitle != null && i < currentTitle.size(); i++) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) currentTitle.get(i);
				// Subtotals are tied to their detail column, shifted past the summary-group
				// columns.
				displayFieldInfo.setRefClmIndex(summaryGroup.size() + displayFieldInfo.getDetailColumnIndex() );
			}
		}
	}

	/**
	 * Returns an empty vector for a null detail.
	 */
	private Vector gotoDetail(DetailInfo detailInfo){
		Vector detailFields = new Vector(0);
		if(detailInfo != null){
			Vector fields = detailInfo.getDisplayInfos();
			for (int i = 0; i < fields.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) fields.elementAt(i);
				detailFields.add(dfi);
			}
		}
		return detailFields;
	}
	
	/**
	 * Only type-10 header fields match. With a blank field name the match is by BL name; otherwise
	 * it is by aggregate function plus summed-on field. Returns the first match or -1.
	 */
	private int groupBy(Vector details, DisplayFieldInfo dfi, String func){
		int matchIndex = -1;
		if(dfi.getFieldType()!=10)
			return matchIndex;
		String c = dfi.getFieldName();
		if(c == null || c.trim().length()==0){
			for (int ii = 0; ii < details.size(); ii++) {
				DisplayFieldInfo detailField = (DisplayFieldInfo) details.get(ii);
				if(detailField.getBLName().equals(dfi.getBLName())){
					matchIndex = details.indexOf(detailField);
					break;
				}
			}
		}else{
			for (int ii = 0; ii < details.size(); ii++) {
				DisplayFieldInfo df = (DisplayFieldInfo) details.get(ii);
				if(df.getAggFunc().equals(func) && df.getSumOnFieldName().equals(c)){
					matchIndex = details.indexOf(df);
					break;
				}
			}
		}
		return matchIndex;
	}
	
	/**
	 * 	计算当前布局的长宽
	 * @param parent 目标布局
	 * @param displayFields 已进行布局的显示项
	 * @param threshold 下限约束：为 true 时，表示显示项将进行竖版布局，为 false 时，表示显示项将进行行版布局
	 * @return int[]，0-- 代表长，1-- 代表宽，国为元素均为水平布局或竖直布局，长/宽为所有显示项宽度/高度之和，另一个为显示项中最长/最高者
	 */
	private int[] groupOrder(Object parent,Vector displayFields,boolean threshold){
		int width = 0;int height = 0;
		for (int j = 0,length = displayFields.size(); j < length; j++) {
			DisplayFieldInfo eleInfo = (DisplayFieldInfo) displayFields.get(j);
			if(threshold){
				width = eleInfo.getWidth()>width?eleInfo.getWidth():width;
				height += eleInfo.getHeight();
				if(eleInfo.getTitleAttachingPlace() == parent)
					height += eleInfo.getHeight();//标题单独成行时的高
			}else{
				width += eleInfo.getWidth();
				height = eleInfo.getHeight()>height?eleInfo.getHeight():height;
				if(eleInfo.getTitleAttachingPlace() == parent)
					width += eleInfo.getWidth();//标题单独成列时的宽
			}
		}
		return new int[] {width,height};
	}
	
	private void groupType(TableInfo table, Vector displayFields) {
		if(table.getDataSet().getDataResourceType() != 1)
			return;
		for (int i = 0; i < displayFields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) displayFields.get(i);
			// Titles created below are type 9, so skipping that type keeps titles from receiving
			// titles.
			if(df.getFieldType()==9 )
				continue;
			// Adds a title only to column-style summaries that have none, and only when hasNext
			// allows it.
			if(df.isSummary() && df.getShowSummaryColumn() == 1 && df.getTitle() == null){
				DisplayFieldInfo dfTitle = null;
				if(hasNext(table)){
					dfTitle = new DisplayFieldInfo(null, null,df.getDisplayName() ,null);
					dfTitle.setFieldType(9);
				}
				if(dfTitle !=null){
					Object pa = df.getParent();
					hide(pa, dfTitle);
					dfTitle.setProperty("LogicColumn", "2");
					df.setTitle(dfTitle);
				}
			}
		}
	}
	
	/**
	 * Returns null for null input. Otherwise it returns: groups by aggregate function for
	 * column-style summaries, titles by function, remaining fields in original order, subtotals by
	 * function, and function names in first-seen order.
	 */
	private Object[] hasMoreElements(TableInfo table, Vector columnFields){
		if(columnFields == null)
			return null;
		
		Object[] result = new Object[5];
		Hashtable groupList = new Hashtable(0);
		Hashtable titleList = new Hashtable(0);
		Vector fieldNoGroup = new Vector(0);
		Hashtable subTotal = new Hashtable(0);
        Vector groupFields = new Vector();
		
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			// Skips type-9 title fields so they are never grouped as summaries.
			if(displayFieldInfo.getFieldType()==9 )
				continue;
			if(!displayFieldInfo.isSummary())
				continue;
			String group = displayFieldInfo.getAggFunc();
			// A missing aggregate function is resolved from the data set before grouping.
			if(group == null){
				height(table.getDataSet(), displayFieldInfo);
				group = displayFieldInfo.getAggFunc();
			}
			if(displayFieldInfo.getShowSummaryColumn() == 1){
				// These fields are left ungrouped and untitled here, and are laid out later as
				// their own special-layout row.
				if(hasNext(table)){
					displayFieldInfo.setSpecialLayout(true);//作独立成列处理
					if(displayFieldInfo.getTitle() != null){
						displayFieldInfo.getTitle().setSpecialLayout(true);
					}
					continue;
				}
				Vector tempList = (Vector) groupList.get(group);
				if (tempList == null) {
					tempList = new Vector(0);
					groupList.put(group, tempList);
				}
				tempList.add(displayFieldInfo);
			}else if(displayFieldInfo.getShowSummaryColumn() == 2){
				Vector tempList = (Vector) subTotal.get(group);
				if (tempList == null) {
					tempList = new Vector(0);
					subTotal.put(group, tempList);
				}
				tempList.add(displayFieldInfo);
			}
			DisplayFieldInfo field = displayFieldInfo.getTitle();
			if(field != null && columnFields.contains(field)){
				field.setProperty("LogicColumn", "2");
				titleList.put(group, field);			
			}
			if (!groupFields.contains(group))
				groupFields.add(group);
		}
		
		for (int i = 0; i < columnFields.size(); i++) {
			DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) columnFields.elementAt(i);
			if (!titleList.containsValue(displayFieldInfo)
					&& !insertElementAt(groupList, displayFieldInfo)
					&& !insertElementAt(subTotal, displayFieldInfo))
				fieldNoGroup.add(displayFieldInfo);
		}
		
		result[0] = groupList;
		result[1] = titleList;
		result[2] = fieldNoGroup;
		result[3] = subTotal;
		result[4] = groupFields;
		return result;
	}
	
	/**
	 * True only when the data resource type or table environment is 1 and the table was not
	 * created in way 1.
	 */
	private boolean hasNext(TableInfo table){
		boolean hasNext = false;
		if(( table.getDataSet().getDataResourceType() == 1 
			|| table.getTableEnv() == 1)
			&& table.getCreateTableWay() != 1){
			hasNext = true;
		}
		return hasNext;
	}

	private void height(DataSet ds,DisplayFieldInfo displayFieldInfo){
		String c = displayFieldInfo.getFieldName();
		if(c!=null){
			JetUResourceEntity objUniverseObj = ds.getCurrentUniverse().getResourceByName(c);
			if(objUniverseObj instanceof JetUSummary){//从字段名获得计算信息
				c=((JetUSummary)objUniverseObj).getFieldName();
				displayFieldInfo.setSummaryInfo(true, ((JetUSummary)objUniverseObj).getFunction(), "");
				Object refObj=ds.getResourceByName(c);
				// Follows summaries defined on other summaries until a non-summary field name is
				// reached, which becomes the summed-on field.
				while(refObj instanceof JetUSummary){
					c=((JetUSummary)refObj).getFieldName();
					refObj=ds.getResourceByName(c);
				}
				displayFieldInfo.setSumOnFieldName(c);
			}else{
			   displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(),"", displayFieldInfo.getBreakFieldName());
			}
		}else{
			String tableEnvBLName = displayFieldInfo.getBLName();
			if(tableEnvBLName != null){
				BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, tableEnvBLName);
				if(node == null)
					{displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(),"", displayFieldInfo.getBreakFieldName());} 
				else if(node.getElementType()==5){
					displayFieldInfo.setSummaryInfo(true,((MeasureInfo)node).getAggFunction(), null);
					displayFieldInfo.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}
			}
		}
	}
	
	/**
	 * Adds field to a header, footer or detail container; null or any other parent is ignored.
	 */
	private void hide(Object pa, DisplayFieldInfo field){
		if(pa == null)
			return;
		if(pa instanceof HeaderInfo){
			((HeaderInfo)pa).addDisplayInfo(field);
		}else if(pa instanceof FooterInfo){
			((FooterInfo)pa).addDisplayInfo(field);
		}else if(pa instanceof DetailInfo){
			((DetailInfo)pa).addDisplayInfo(field);
		}
	}
        
	/**
	 * Removes field from a header, footer or detail container; null or any other parent is
	 * ignored.
	 */
	private void horizontal(Object pa, DisplayFieldInfo field){
	    if(pa == null)
			return;
		if(pa instanceof HeaderInfo){
			((HeaderInfo)pa).removeDisplayInfo(field);
		}else if(pa instanceof FooterInfo){
			((FooterInfo)pa).removeDisplayInfo(field);
		}else if(pa instanceof DetailInfo){
			((DetailInfo)pa).removeDisplayInfo(field);
		}
	}
	
	/**
	 * Aligns each aggregate group's members with the matching header fields, reordering
	 * columnFields in place. Returns a map from each moved member to the header field it matched;
	 * an empty map means columnFields was left alone.
	 */
	private Hashtable indexOf(Vector columnFields,Hashtable groupList, Vector headerFields, int columnIndex, int headerSize){
	    Hashtable resultList = new Hashtable();
	    Enumeration enumeration = groupList.keys();
		while(enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			Vector currentList = (Vector) groupList.get(key);
				
			if(currentList.size() <= 0) 
				continue;
			// Here lastMatch, an offset built from a column count plus headerSize, is used as a
			// position in columnFields. The three branches below move df relative to that position
			// according to how matchCount compares with df's place inside its group.
			int lastMatch = columnIndex + headerSize;
			int matchCount = 0;
			for (int j = headerSize; j < headerFields.size(); j++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) headerFields.get(j);
                int matchIndex = groupBy(currentList ,dfi,key);
		             if(matchIndex<0)
			             continue;
		             DisplayFieldInfo df = (DisplayFieldInfo) currentList.get(matchIndex);
		             // A member copies the header field's location and gets refClmIndex
		             // columnIndex + j only when its group has no more members than the header
		             // fields scanned from headerSize.
		             if(currentList.size() <= headerFields.size() - headerSize){//成员个数与散列中的成员个数相等时
		            	 df.setX(dfi.getLocationX());
		            	 df.setY(dfi.getLocationY());
		            	 df.setRefClmIndex(columnIndex + j);
					}
		             int currentIndex = lastMatch + matchCount ;
		             int lci = columnFields.indexOf(df);
		             if(matchCount > currentList.size()-1){
		            	 columnFields.add(lastMatch + currentList.size(),df);
		            	 columnFields.remove(lci);
		             }else if(matchCount>currentList.indexOf(df)){
		            	 columnFields.add(lastMatch + matchCount +1, df);
		            	 columnFields.remove(lci);
		             }else if(matchCount < currentList.indexOf(df)){
		            	 columnFields.add(currentIndex, df);
		            	 // Removes lci + 1 rather than lci, on the basis that the insert at
		            	 // currentIndex lands ahead of df's old slot and pushes it one place up.
		            	 columnFields.remove(lci + 1);
		             }
		             resultList.put(df,dfi);
		             matchCount ++ ;
				}
			}
	    return resultList;
	}
	
	private void insertColumn(Vector displayFields) {
		Vector tempList = new Vector(0);
		for (int i = 0; i < displayFields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) displayFields.get(i);
			if(df.isSummary() && df.getShowSummaryColumn() == 0)
				continue;
			Object field = df.getTitle();
			if(field !=null && !tempList.contains(field)){
				if( (displayFields.contains(field)) 
					|| (df.getTitleAttachingPlace() == null || df.getTitleAttachingPlace() == df.getParent()) ){
				displayFields.remove(field);
				// The title is removed first, then reinserted just before df. If df shifts right
				// it is visited again, and tempList stops its title from being processed twice.
				displayFields.add(displayFields.indexOf(df), field);
				if (((DisplayFieldInfo)field).getParent() == null)
					((DisplayFieldInfo)field).setParent(df.getParent());
				}
				tempList.add(field);
			}
		}
	}
	
	/**
	 * True if que is in any of the table's vectors.
	 */
	private boolean insertElementAt(Hashtable table, Object que) {
		boolean rtn = false;
		for (Enumeration en = table.keys(); en.hasMoreElements();) {
			Vector st = (Vector) table.get(en.nextElement());
			if (st.contains(que)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}
	
	private Hashtable insertGridColumn(DisplayFieldInfo field) {
		Hashtable properties = new Hashtable();
		if (field.getProperty("FontFace") != null)
			properties.put("FontFace", field.getProperty("FontFace"));
		if (field.getProperty("FontSize") != null)
			properties.put("FontSize", field.getProperty("FontSize"));
		if (field.getProperty("HorizontalAlignment") != null) {
			properties.put("HorizontalAlignment", field
					.getProperty("HorizontalAlignment"));
		}
		if (field.getProperty("VerticalAlignment") != null) {
			properties.put("VerticalAlignment", field
					.getProperty("VerticalAlignment"));
		}
		return properties;
	}

	/**
	 * Same four properties as insertGridColumn, each converted with toUnitString.
	 */
	private Hashtable insertGridRow(JetRptField field) {
		Hashtable properties = new Hashtable();
		if (field.getProperty("FontFace") != null)
			properties
					.put("FontFace", field.getProperty("FontFace")
							.toUnitString());
		if (field.getProperty("FontSize") != null)
			properties
					.put("FontSize", field.getProperty("FontSize")
							.toUnitString());
		if (field.getProperty("HorizontalAlignment") != null) {
			properties.put("HorizontalAlignment", field.getProperty(
					"HorizontalAlignment").toUnitString());
		}
		if (field.getProperty("VerticalAlignment") != null) {
			properties.put("VerticalAlignment", field.getProperty(
					"VerticalAlignment").toUnitString());
		}
		return properties;
	}
	
	/**
	 * A null or empty groups leaves vec unchanged.
	 */
	private void insertGroup(Vector vec, Vector groups) {
		if(groups == null || groups.size() == 0)
			return;
		for (int i = 0; i < groups.size(); i++) {
			vec.add(groups.get(i));
		}
	}
}
