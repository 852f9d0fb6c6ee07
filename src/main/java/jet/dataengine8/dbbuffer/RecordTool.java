package jet.dataengine8.dbbuffer;

import java.sql.Types;

import jet.connect.DbColDesc;

/** Sizes of records. */
public class RecordTool {
	private RecordTool() {
	}

	/**
	 * @return the bytes a record of the columns takes in memory, about: 8 per number or date, 16
	 *         per decimal, 2 per character of text (precision, at least 16) and 16 per value object
	 */
	public static int getRecordLen(DbColDesc[] descs) {
		int len = 16;
		for (int i = 0; i < descs.length; i++) {
			switch (descs[i].sqlType) {
			case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
			case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				len += 8 + 16;
				break;
			case Types.DECIMAL: case Types.NUMERIC:
				len += 16 + 16;
				break;
			default:
				len += 2 * Math.max(16, descs[i].precision) + 16;
			}
		}
		return len;
	}
}
