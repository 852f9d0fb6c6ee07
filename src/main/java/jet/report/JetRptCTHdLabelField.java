/*
 * Header label cell of a crosstab's row, column or corner area, built on JetRptCTHdTextField. It
 * adds a read-only Index number, starts with null text and takes SuppressAggreate away from
 * external changes and from the editor's Others group. Its property index and property groups are
 * cached statically in the same way as its parent's, with Index numbered after the parent's
 * entries.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetNumber;
import jet.util.HashVector;

/**
 * 报表交叉表行/列/左上角区域控件
 * 
 */
public class JetRptCTHdLabelField extends JetRptCTHdTextField {
	public JetNumber index;

	/**
	 * 初始化表头控件
	 */
	public JetRptCTHdLabelField() {
		// Index is created before the text is cleared, and SuppressAggreate is then locked against
		// changes by others.
		initIndex();
		append();
		suppressAggreate.setCanChangeByOthers(false);
	}

	public String getInstancePrefix() {
		return "CTLabelField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTLabelField");
	}

	public String toString() {

		return "\n***********(x=" + x + ",y=" + y + ",w=" + width + ",h="
				+ height + ",\n***********depth=" + depth + ",index=" + index
				+ " )";

	}

	private static HashMap indexMap = null;

	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (this.getClass()) {
				if (indexMap == null) {
					HashMap ht = new HashMap();
					HashMap parentHash = super.getIndecialMap();
					ht.putAll(parentHash);
					int offset = parentHash.size();

					// Index takes the parent's entry count as its position, e.g. 40 when the
					// parent map has 40 entries.
					ht.put("Index", new Integer(offset++));

					indexMap = ht;
				}
			}
		}

		return indexMap;

	}

	private void initIndex() {
		index = new JetNumber(this, "Index");
		index.setEditFlag(0);
		index.setCanChangeByBL(false);
	}

	private void append() {
		text.set((String) null);
	}
	
	private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDescDirectly() {
		if(this.bEditable){
			if(propGrpsCache!=null) return propGrpsCache;
			
			// The cached copy relies on the parent groups holding Others and Accessibility lists;
			// SuppressAggreate is removed from Others, and Accessibility is taken out and put
			// back.
			propGrpsCache = duplicatePropGrpsDesc( super.getPropGrpsDescDirectly() );//调用父类的属性说明
			if(propGrpsCache==null)
				propGrpsCache = new HashVector();
			
			List others = (List)propGrpsCache.get("Others");
			others.remove( "SuppressAggreate" );
			//把Accessibility组移到最后
			String name = "Accessibility";
			List l = (List)propGrpsCache.get( name );
			propGrpsCache.remove( name );
			propGrpsCache.put( name, l );
			



			return propGrpsCache;
		}
		return null;

	}
}
