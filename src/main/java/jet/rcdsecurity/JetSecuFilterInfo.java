/*
 * Holds one record-security filter as a column/operator/value predicate, a free-form where clause,
 * or both, each stored in a JetString property that belongs to this object. Every constructor
 * calls initProperties first, so the setters always find their JetString fields already created.
 * equals and toString read through the getters, so they reflect whatever the properties currently
 * hold.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetSecuFilterInfo extends JetObject implements SecurityFilterInfo {

	JetString columnName;
	JetString operator;
	JetString value;
	JetString whereClause;

	public JetSecuFilterInfo() {
		initProperties();
	}

	public JetSecuFilterInfo(String column, String oper, String value) {
		initProperties();
		setColumn(column);
		setOperator(oper);
		setValue(value);
	}

	public JetSecuFilterInfo(String whereClause) {
		initProperties();
		setWhereClause(whereClause);
	}
	
	public boolean setColumn(String column) {
		columnName.set(column);
		return true;
	}

	public String getColumn() {
		return columnName.get();
	}

	public boolean setOperator(String oper) {
		operator.set(oper);
		return true;
	}

	public String getOperator() {
		return operator.get();
	}

	public boolean setValue(String val) {
		value.set(val);
		return true;
	}

	public String getValue() {
		return value.get();
	}

	public String[] getPredicate() {
		return new String[] {columnName.get(), operator.get(), value.get()};
	}

	public boolean setWhereClause(String where) {
		whereClause.set(where);
		return true;
	}

	public String getWhereClause() {
		return whereClause.get();
	}

	/**
	 * Compares all four parts ignoring case, with two nulls counted as equal; for example, column
	 * "Dept" matches "DEPT".
	 */
	public boolean equals(Object obj) {
		SecurityFilterInfo info = (SecurityFilterInfo)obj;
		return equalsIgnoreCaseNullable(getColumn(), info.getColumn())
			&& equalsIgnoreCaseNullable(getOperator(), info.getOperator())
			&& equalsIgnoreCaseNullable(getValue(), info.getValue())
			&& equalsIgnoreCaseNullable(getWhereClause(), info.getWhereClause());
	}

	/**
	 * True when both are null, or both are non-null and equal ignoring case; one null and one
	 * non-null gives false.
	 */
	static boolean equalsIgnoreCaseNullable(String s1, String s2) {
		return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2));
	}

	/**
	 * The predicate is rendered only when a column is set, for example "( dept = 10)"; a where
	 * clause is appended right after it, giving "( dept = 10)region='W'" when both are present.
	 */
	public String toString() {
		String str = "";
		if(getColumn() != null) {
			str = "( "+getColumn()+" "+getOperator()+" "+getValue()+")";
		}
		String WhereClause = getWhereClause();
		if(WhereClause != null) {
			str += WhereClause;
		}
		return str;
	}

	public String getInstancePrefix() {
		return "SecuFilter";
	}

	public String getPrefix() {
		return JResource.getMessage("SecuFilter");
	}

	public boolean canBeBrowse() {return false;}

	// the hashmap indecialMap of JetString
	private static final  HashMap propertyIndexes = new HashMap(4);
	static {
		// Gives each property name a position from 0 to 3 in insertion order; the keys must match
		// the names passed to the JetString constructors in initProperties.
		int i = 0;
		propertyIndexes.put("columnname",new Integer( i++));
		propertyIndexes.put("whereClause",new Integer( i++));
		propertyIndexes.put("operator",new Integer( i++));
		propertyIndexes.put("value",new Integer( i++));
	}
	public HashMap getIndecialMap(){
    return propertyIndexes;
	}

	/**
	 * Must run before any getter or setter, since those dereference these fields.
	 */
	private void initProperties() {
		columnName = new JetString(this, "columnname");
		operator = new JetString(this, "operator");
		value = new JetString(this, "value");
		whereClause = new JetString(this, "whereClause");
	}

}
