/*
 * Holds the SecuRowInfo rows read from a security file and converts them into a JetRecordSecurity.
 * add accepts only SecuRowInfo objects, skips duplicates and makes the store each row's parent,
 * while remove clears that parent again. convert walks the rows in order, splits any user, role,
 * email or title field that holds the value separator into a list, and registers users, roles and
 * filters on the result according to which fields are present. deepDupWithoutCopyProperties copies
 * the store and its children and records each original and copy pair in the two tables the caller
 * passes in.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.UserInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datasource.oracle.MyStringTokenizer;
import jet.log.JRLogger;

import toolkit.db.DbTools;

public class RcdSecuStore extends JetObject implements JetContainable{
	Vector rows = new Vector(1);
	String valueSeparator=RSTextReader.DEFAULT_VALUE_SEPARATOR;
	/**
	 * Shared by every store, unlike valueSeparator, which each store takes from its reader.
	 */
	static String quoteChar=DbTools.sQuoteChar;

	private static  JRLogger logger = JRLogger.getLogger( RcdSecuStore.class.getName() );


	/** Adds specified object to this store if it is not already contained
	  * @param obj JetObject
	  * @return JetObject the given object
	  */
	public JetObject add(JetObject obj){
		// Duplicates are detected through Vector.contains, that is, through the rows' equals
		// method.
		if ((obj instanceof SecuRowInfo) && (!rows.contains(obj))){
				rows.addElement(obj);
				obj.setParent(this);
		}
		return obj;
	}

	/**
	 * Works like add but skips the duplicate check, so every child copy made during duplication is
	 * appended.
	 */
	public JetObject add1(JetObject obj){
		if (obj instanceof SecuRowInfo){
				rows.addElement(obj);
				obj.setParent(this);
		}
		return obj;
	}

	public JetObject remove(JetObject obj){
		// The parent link is cleared only when the row was actually present and removed.
		JetObject o=(rows.removeElement(obj)) ? obj:null;
		if (o!=null){
			obj.setParent(null);
		}
		return o;
	}

	public void removeAll(){
		// Walks backwards because each removal shifts later elements down one place.
		for (int i=rows.size()-1; i>-1; i--)
			remove((JetObject)rows.elementAt(i));
	}

        public void broadcast(JetObject param1, int param2){

	}

	public Vector getChildren() { return rows; }

	public boolean canBeBrowse() { return false; }

	public JetRecordSecurity convert(){
		JetRecordSecurity security = new JetRecordSecurity();
		Vector vecUsers;
		Vector vecRoles;
		Vector vecEmails;
		Vector vecTitles;		

		for (int rowIndex=0; rowIndex<rows.size(); rowIndex++){
			SecuRowInfo secuRow = (SecuRowInfo) rows.elementAt(rowIndex);
			String userLine = secuRow.getUser();
			String roleLine = secuRow.getRole();
			String emailLine = secuRow.getEmail();
			String titleLine = secuRow.getTitle();			
			JetSecuFilterInfo secuFilter = secuRow.getFilter();

			// A field becomes a list only when the separator appears after its first character;
			// for example "a|b" gives ["a","b"], while "a" leaves the vector null and the raw
			// string is used.
			vecUsers = hasMultipleValues(userLine) ? splitValues(userLine) : null;
			vecRoles = hasMultipleValues(roleLine) ? splitValues(roleLine) : null;
			vecEmails = hasMultipleValues(emailLine) ? splitValues(emailLine) : null;
			vecTitles = hasMultipleValues(titleLine) ? splitValues(titleLine) : null;			

			// For a multi-valued field the last list element serves as the fallback; for example,
			// emails "x|y" give a default of "y".
			String defaultEmail = (null==vecEmails) ? emailLine : (String) vecEmails.lastElement(); 
			String defaultRole = (null==vecRoles) ? roleLine : (String) vecRoles.lastElement(); 
			String defaultTitle = (null==vecTitles) ? null : (String) vecTitles.lastElement();			

			// For multiple users, each non-blank name is added. With no role and no filter the
			// user is made an admin, with only a filter the user gets that filter, and otherwise
			// every role is linked to the user, together with the filter when one exists.
			if (vecUsers != null) {
				for (int vuIndex = 0; vuIndex < vecUsers.size(); vuIndex ++) {
					String userName = (String) vecUsers.elementAt(vuIndex);
					if (isNotBlank(userName)) {
						UserInfo userInfo;
						if (!isNotBlank(defaultRole)){
							if (null == secuFilter){
								userInfo = security.addUser(userName);
								((JetUserInfo) userInfo).setAdmin(); //make the user as admins because no roles and filter are defined for it.
							}
							else
								userInfo = security.addUserSecu(userName, secuFilter);
						}
						else {
							userInfo = security.addUser(userName);
							if(vecRoles != null){
								for(int vr = 0; vr < vecRoles.size(); vr++){
									roleLine = (String) vecRoles.elementAt(vr);
									if (secuFilter == null)
										security.addUserRole(userName, roleLine);
									else
									    security.addRole(roleLine, userName, secuFilter);

								}
							}
							else{
								if (roleLine != null){
									if (secuFilter == null)
										security.addUserRole(userName, roleLine);
									else 
									    security.addRole(roleLine, userName, secuFilter);
								}								
							}
						}
						// Emails and titles pair with users by position; for example, users
						// "a|b|c" with emails "x|y" give c the default "y".
						userInfo.setEmail( (vecEmails!=null && vuIndex < vecEmails.size())? (String)vecEmails.elementAt(vuIndex) : defaultEmail);
						userInfo.setTitle( (vecTitles!=null && vuIndex < vecTitles.size())? (String)vecTitles.elementAt(vuIndex) : defaultTitle);

					}
				}
			}
			else if (isNotBlank(userLine)){
				UserInfo userInfo = security.addUser(userLine);
				userInfo.setEmail(defaultEmail);
				userInfo.setTitle(defaultTitle);				
				if (!isNotBlank(defaultRole)) {
					if (secuFilter!=null)
						userInfo.addSecuFilterInfo(secuFilter);
					else
						((JetUserInfo) userInfo).setAdmin();//make the user as admins because no roles and filter are defined for it.
				}
				if(vecRoles != null){
					for(int vr= 0; vr < vecRoles.size(); vr++){
						roleLine= (String) vecRoles.elementAt(vr);
						security.addRole(roleLine, userLine, secuFilter);
					}
				}
				else{
					if (isNotBlank(defaultRole))
							security.addRole(defaultRole, userLine, secuFilter);
				} 
			}
			else if (vecRoles != null){
				for(int vr= 0; vr < vecRoles.size(); vr++){
					String roleLine2= (String) vecRoles.elementAt(vr);
					if (secuFilter == null)
						security.addRole(roleLine2);
					else
						security.addRoleSecu(roleLine2, secuFilter);
				}


			}
			else if (isNotBlank(defaultRole)){
				// For a single role without a user, the role is registered with the row's filter,
				// which may be null.
				security.addRole(defaultRole, secuFilter);
			}
		}
		return security;
	}

	private boolean hasMultipleValues(String v){
		if (isNotBlank(v)) {
			// Requiring an index above 0 means a leading separator alone does not count, so "|a"
			// returns false.
			return v.indexOf(valueSeparator)>0;
		}
		return false;
	}

	private Vector splitValues(String v){

		// Uses the same quote handling as RSTextReader.parse, but with this store's value
		// separator and the shared quoteChar; it returns null when the tokenizer yields no tokens.
		MyStringTokenizer st=new MyStringTokenizer(v,valueSeparator);
		Vector vec=new Vector();
		while(st.hasMoreTokens())
		{
			String token=st.nextToken();
			if (token!=null){
				if (token.startsWith(quoteChar)){
					while((token.length()<2*quoteChar.length() || !token.endsWith(quoteChar)) && st.hasMoreTokens()) token+=st.nextToken();
					boolean closed=token.length()>=2*quoteChar.length() && token.endsWith(quoteChar);
					token=token.substring(quoteChar.length(),closed ? token.length()-quoteChar.length() : token.length());
				}else token=token.trim();
			}
			vec.addElement(token);
		}
		return vec.size()>0? vec : null;
	}

	private boolean isNotBlank(String str){
	 return RSTextReader.isNotBlank(str);
	}

	public boolean isEmpty(){
		return (rows==null) || (rows.size()==0);
	}
	public String toString(){
		String ret="";
		for (int i=0; i<rows.size(); i++) ret+=i+": "+rows.elementAt(i).toString()+"\n";
		return ret;
	}


	public String getInstancePrefix(){

		return "SecurityStore";
	}


	/**
	 * The copy is created by reflection, so the class needs an accessible no-argument constructor.
	 * The pair is recorded in both tables, then each child is deep-copied and appended through
	 * add1. Any exception is logged, and whatever copy exists at that point, possibly null or with
	 * only some children, is returned.
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable htOriginal2Copy, Hashtable htCopy2Original, boolean copyTemplate, boolean copyInstanceNameProp){
		JetObject copy=null;
		try{
			copy = (JetObject) this.getClass().newInstance();

			if(copyInstanceNameProp){
				copy.setInstName(this.getInstName());
			}
			if(copyTemplate){
				copy.setTemplate(this.getTemplate());
			}
			htOriginal2Copy.put(this,copy);
			htCopy2Original.put(copy,this);

			if(this instanceof JetContainable){
				Vector childs = ((JetContainable)this).getChildren();

				for(int i =0; i <childs.size(); i ++){
					JetObject child = (JetObject) childs.elementAt(i);
					JetObject copyOfChild = child.deepDupWithoutCopyProperties(htOriginal2Copy, htCopy2Original, copyTemplate, copyInstanceNameProp);
					((RcdSecuStore)copy).add1(copyOfChild);
				}
			}
		}catch(Exception e){
			if(logger.isErrorEnabled()) 
			logger.error("", e);
		}
		return copy;
	}
	
}
