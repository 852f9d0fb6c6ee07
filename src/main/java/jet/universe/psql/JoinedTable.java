package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

/**
 * A join placed in a join chain, with the two FROM items it links.
 */
class JoinedTable {
	/** The join. */
	final PsqlJoin join;
	/** The FROM item of the join's From table. */
	final TableIntf fromTable;
	/** The FROM item of the join's To table. */
	final TableIntf toTable;

	JoinedTable(PsqlJoin join, TableIntf from, TableIntf to) {
		this.join = join;
		this.fromTable = from;
		this.toTable = to;
	}
}
