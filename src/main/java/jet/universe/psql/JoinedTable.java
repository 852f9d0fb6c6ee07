package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

/**
 * A join placed in a join chain, with the two FROM items it links.
 */
class JoinedTable {
	/** The join. */
	final PsqlJoin I;
	/** The FROM item of the join's From table. */
	final TableIntf Z;
	/** The FROM item of the join's To table. */
	final TableIntf C;

	JoinedTable(PsqlJoin join, TableIntf from, TableIntf to) {
		this.I = join;
		this.Z = from;
		this.C = to;
	}
}
