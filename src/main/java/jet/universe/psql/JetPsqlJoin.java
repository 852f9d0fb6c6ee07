package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * The stored form of a join: each side's table (position, mapping name, correlation name) and
 * column mapping name, the operator, the outer-join type and whether it is written as SQL-92.
 */
public class JetPsqlJoin extends JetObject {
	public JetNumber fromIndex = new JetNumber(this, "FromIndex");
	public JetString fromTable = new JetString(this, "FromTable");
	public JetString fromCorr = new JetString(this, "FromCorr");
	public JetString fromColumn = new JetString(this, "FromColumn");
	public JetNumber toIndex = new JetNumber(this, "ToIndex");
	public JetString toTable = new JetString(this, "ToTable");
	public JetString toCorr = new JetString(this, "ToCorr");
	public JetString toColumn = new JetString(this, "ToColumn");
	public JetString operator = new JetString(this, "Operator", "=");
	/** 0 inner, 1 right, 2 full, 4 left outer. */
	public JetNumber outerJoin = new JetNumber(this, "OuterJoin");
	public JetBoolean sql92 = new JetBoolean(this, "Sql92", true);

	public JetPsqlJoin() {
	}

	public JetPsqlJoin(PsqlJoin j) {
		fromIndex.setInt(j.getIndexOfTableFrom());
		fromTable.set(j.getTableFrom().getMappingName());
		fromCorr.set(j.getTableFrom().getCorrelationName());
		fromColumn.set(j.getColumnFrom().getMappingName());
		toIndex.setInt(j.getIndexOfTableTo());
		toTable.set(j.getTableTo().getMappingName());
		toCorr.set(j.getTableTo().getCorrelationName());
		toColumn.set(j.getColumnTo().getMappingName());
		operator.set(j.getOperator());
		outerJoin.setInt(j.isLeftOuterJoin() ? 4 : j.isRightOuterJoin() ? 1 : j.isFullOuterJoin() ? 2 : 0);
		sql92.set(j.isSql92());
	}

	/** The join over stand-in tables and columns that the query's join resolution replaces by its own. */
	public PsqlJoin makePsqlJoin(int ver) {
		PsqlJoin j = new PsqlJoin(null, table(fromTable, fromCorr), table(toTable, toCorr), column(fromColumn),
				column(toColumn), operator.get());
		j.setIndexOfTableFrom(fromIndex.get());
		j.setIndexOfTableTo(toIndex.get());
		j.setOuterJoin(outerJoin.get());
		j.setSql92(sql92.get());
		return j;
	}

	private static PsqlTable table(JetString mapping, JetString corr) {
		PsqlTable t = new PsqlTable(mapping.get(), mapping.get());
		String c = corr.get();
		t.setCorrelationName(c == null || c.length() == 0 ? null : c);
		return t;
	}

	private static PsqlColumn column(JetString mapping) {
		PsqlColumn c = new PsqlColumn();
		c.setName(mapping.get());
		c.setMappingName(mapping.get());
		return c;
	}
}
