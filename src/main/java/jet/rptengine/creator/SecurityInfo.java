package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named page list plus a map from group panel to a Vector of items. Only the first count slots
 * of pages are in use.
 */
class SecurityInfo {
	String name;
	int count;
	int[] pages;
	Hashtable groups; // group panel -> Vector of items
SecurityInfo(String aname) {
	super();
	name = aname;
}
/**
 * Copies the other entry's pages and a shallow clone of its group table. The item Vectors stay
 * shared.
 */
SecurityInfo(String aname, SecurityInfo aor) {
	this(aname);
	if (aor.count > 0){
		count = aor.count;
		pages = new int[count];
		System.arraycopy(aor.pages, 0, pages, 0, count);
	}//end of if
	if (aor.groups != null)
		groups = (Hashtable)aor.groups.clone();
}
/**
 * Inserts a page number keeping the pages sorted; duplicates are ignored.
 */
void insertPage(int pageNumber) {
	// Capacity starts at 4 and doubles when full.
	if (pages == null){
		pages = new int[4];
	}else if (count == pages.length){		
		int[] newPages = new int[count+count]; // double size
		System.arraycopy(pages, 0, newPages, 0, count);
		pages = newPages;
	}//end of if

	if (count == 0)
		pages[count++] = pageNumber;
	else{
		// Scans from the end for the last smaller page and inserts after it. Order is kept only if
		// the list was sorted already.
		for (int i = count; --i >= 0; ){
			if (pages[i] == pageNumber)
				return;
			else if (pages[i] < pageNumber){
				if (i == count - 1)
					pages[count++] = pageNumber;
				else{
					++i;
					System.arraycopy(pages, i, pages, i+1, count-i);
					pages[i] = pageNumber;
					++count;
				}//end of if
				return;
			}//end of if
		}//end of for
		// No smaller page exists, so the new page goes first.
		System.arraycopy(pages, 0, pages, 1, count);
		pages[0] = pageNumber;
		++count;
	}//end of if-else
}
/**
 * Appends a page number if it is not present yet.
 */
void addPage(int pageNumber) {
	// Appends without sorting, so the order follows the calls.
	if (indexOfPage(pageNumber) == -1){
		if (pages == null){
			pages = new int[4];
		}//end of if
		if (count == pages.length){
			int[] newPages = new int[count+count]; // double size
			System.arraycopy(pages, 0, newPages, 0, count);
			pages = newPages;
		}//end of if
		pages[count++] = pageNumber;
	}//end of if
}
void addGroupItem(jet.report.JetRptGroupPanel agroup, Object aitem) {
	if (groups == null)
		groups = new Hashtable();
	Vector items = (Vector)groups.get(agroup);
	if (items == null){
		items = new Vector();
		groups.put(agroup, items);
	}//end of if
	if (!items.contains(aitem))
		items.addElement(aitem);
}
void removePage(int page) {
	// Removes one match, shifting the tail left to keep the order.
	for (int i = count; --i >= 0; ){
		if (pages[i] == page){
			if (i < count - 1)
				System.arraycopy(pages, i+1, pages, i, count-i-1);
			--count;
			break;
		}//end of if
	}//end of for
}
int[] getPages() {
	// Returns a copy trimmed to count. With no pages it returns an empty array.
	int[] pageCopy = new int[count];
	if (count != 0)
		System.arraycopy(pages, 0, pageCopy, 0, count);
	return pageCopy;
}
Hashtable getGroups(){
	return groups;
}
int indexOfPage(int page){
	for (int i = count; --i>= 0;){
		if (pages[i] == page)
			return i;
	}//end of for
	return -1;
}//end of method
void mergeFrom(SecurityInfo other) {
	for (int i = 0; i < other.count; i ++){
		insertPage(other.pages[i]);
	}//end of for
	
	if (other.groups != null){
		Enumeration oGroups = other.groups.keys();
		jet.report.JetRptGroupPanel key = null;
		Vector vct = null;
		while(oGroups.hasMoreElements()){
			key = (jet.report.JetRptGroupPanel)oGroups.nextElement();
			vct = (Vector)other.groups.get(key);
			for (int i = 0; i < vct.size(); i ++)
				addGroupItem(key, vct.elementAt(i));
		}//end of while
	}//end of if
}
}
