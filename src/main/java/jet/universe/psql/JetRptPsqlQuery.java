/*
 * Saves a PsqlQuery as flag and text properties plus a vector of stored child parts.
 * initFromPsqlQuery copies the query's settings, clears the children, and then adds children in
 * this order: one per table, select column, join, AND condition, search condition group and union.
 * The children vector is the shared state that add, remove, removeAll, broadcast and getChildren
 * all work on, and add also makes this object each child's parent. Tables go in first and in
 * vTables order, so each column's stored tableIndex matches the position of its stored table.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * The stored form of a catalog query's SQL model: its settings as properties, and its tables,
 * select columns, joins, AND conditions, search condition groups and unions as children.
 */
public class JetRptPsqlQuery extends JetObject implements JetContainable {
	/**
	 * Starts at 1; initFromPsqlQuery overwrites it with the query's own version.
	 */
	public JetNumber ver = new JetNumber(this, "Ver", 1);
	public JetString mappingName = new JetString(this, "MappingName");
	/** Resource name of the catalog connection. */
	public JetString connection = new JetString(this, "Connection");
	public JetBoolean bDistinct = new JetBoolean(this, "Distinct");
	public JetBoolean bIgnorePredicateIfParamIsNull = new JetBoolean(this, "IgnorePredicateIfParamIsNull");
	public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "UnqualifiedName");
	public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "JoinOnForeignKeys");
	public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "JoinOnPrimaryKey");
	public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "JoinOnLikeName");
	public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "ProhibitCartesianProducts");
	public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "ShowTableNames");
	public JetBoolean bShowMappingName = new JetBoolean(this, "ShowMappingName");
	public JetString extWhere = new JetString(this, "ExtWhere");
	public JetString replWhere = new JetString(this, "ReplWhere");
	public JetString username = new JetString(this, "UserName");
	public JetString password = new JetString(this, "Password");
	public JetBoolean share = new JetBoolean(this, "Share");
	public JetString userDefinedQueryStmt = new JetString(this, "UserDefinedQueryStmt");
	/** Mapping names of the columns the user-defined statement selects. */
	public JetVector parsedMappingNames = new JetVector(this, "ParsedMappingNames");

	/**
	 * getChildren hands out this vector itself, so changes made through the returned reference
	 * change the stored children.
	 */
	private final Vector children = new Vector();

	public String getUserDefinedQueryStmt() {
		return userDefinedQueryStmt.get();
	}

	public Vector getParsedMappingNames() {
		// The names are copied into a new Vector, so a caller can change the result without
		// touching the property.
		return new Vector(parsedMappingNames.get());
	}

	/** Takes the settings and parts of the query (its mapping name and connection stay as set). */
	public void initFromPsqlQuery(PsqlQuery q) {
		ver.setInt(q.ver);
		bDistinct.set(q.bDistinct);
		bIgnorePredicateIfParamIsNull.set(q.bIgnorePredicateIfParamIsNull);
		bStateOfUnqualifiedName.set(q.bStateOfUnqualifiedName);
		bStateOfJoinOnForeignKeys.set(q.bStateOfJoinOnForeignKeys);
		bStateOfJoinOnPrimaryKey.set(q.bStateOfJoinOnPrimaryKey);
		bStateOfJoinOnLikeName.set(q.bStateOfJoinOnLikeName);
		bStateOfProhibitCartesianProducts.set(q.bStateOfProhibitCartesianProducts);
		bStateOfShowTableNames.set(q.bStateOfShowTableNames);
		bShowMappingName.set(q.bShowMappingName);
		extWhere.set(q.sExtWhere);
		replWhere.set(q.sReplWhere);
		username.set(q.username);
		password.set(q.password);
		share.set(q.share);
		userDefinedQueryStmt.set(q.userDefinedQueryStmt);
		// A query with no parsed names is stored as an empty vector rather than null.
		parsedMappingNames.set(q.vecSelColMappingNames == null ? new Vector() : q.vecSelColMappingNames);
		// Clearing first keeps a second call from appending a duplicate set of parts after the old
		// ones.
		removeAll();
		for (int i = 0; i < q.vTables.size(); i++)
			add(new JetPsqlTable((PsqlTable) q.vTables.elementAt(i)));
		for (int i = 0; i < q.vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) q.vSelCols.elementAt(i);
			// This is -1 when the column's table is not in vTables; the index is also written back
			// onto the query's own column object.
			c.tableIndex = q.vTables.indexOf(c.table);
			// Computed columns are stored as JetStmtSelCol and the rest as JetPsqlSelColumn; the
			// cast gives both branches of the conditional one type.
			add(c.isCompCol() ? (JetObject) new JetStmtSelCol(c) : new JetPsqlSelColumn(c));
		}
		for (int i = 0; i < q.vPsqlJoin.size(); i++)
			add(new JetPsqlJoin((PsqlJoin) q.vPsqlJoin.elementAt(i)));
		// vAndExpression holds four strings per AND condition, and the i + 3 test drops an
		// incomplete tail. For example, with 10 entries only i = 0 and i = 4 are read, and the
		// last two strings are ignored.
		for (int i = 0; i + 3 < q.vAndExpression.size(); i += 4)
			add(new JetPsqlAndCondition((String) q.vAndExpression.elementAt(i), (String) q.vAndExpression.elementAt(i + 1),
					(String) q.vAndExpression.elementAt(i + 2), (String) q.vAndExpression.elementAt(i + 3)));
		Vector groups = q.convertExpression2Vector(q.searchConditionExpression);
		// A ConditionException from any group ends the loop. Groups already added stay, later
		// groups are skipped, and the message is appended to q.errors instead of being thrown.
		try {
			for (int i = 0; i < groups.size(); i++)
				add(new JetSCGroup((Vector) groups.elementAt(i)));
		} catch (ConditionException e) {
			q.errors += e.getMessage() + "\n";
		}
		for (int i = 0; i < q.vUnion.size(); i++) {
			PsqlUnion u = (PsqlUnion) q.vUnion.elementAt(i);
			JetPsqlUnion ju = new JetPsqlUnion();
			ju.unionQueryName.set(u.getUnionQuery());
			ju.bUnionAll.set(u.isUnionAll());
			add(ju);
		}
	}

	public JetObject add(JetObject obj) {
		children.addElement(obj);
		// The child's parent is set on every add, and obj is returned so callers can keep using
		// the added part.
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// Only the first occurrence is removed; null is returned when obj was not a child.
		return children.removeElement(obj) ? obj : null;
	}

	public void removeAll() {
		children.removeAllElements();
	}

	public void broadcast(JetObject source, int code) {
		// Only children that are JetContainable receive the broadcast, with source and code passed
		// on unchanged; others are skipped.
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetContainable)
				((JetContainable) children.elementAt(i)).broadcast(source, code);
	}

	public Vector getChildren() {
		return children;
	}
}
