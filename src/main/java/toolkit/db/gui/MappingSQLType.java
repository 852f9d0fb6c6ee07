package toolkit.db.gui;

import java.sql.Types;

/**
 * Maps between the parameter type names of reports and SQL types.
 */
public class MappingSQLType
{
	private static final String[] NAMES = { "Integer", "Number", "Currency", "Boolean", "String",
		"Date", "Time", "DateTime", "Binary", "BigInt" };
	private static final int[] TYPES = { Types.INTEGER, Types.DOUBLE, Types.DECIMAL, Types.BIT,
		Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BINARY, Types.BIGINT };

	/** The SQL type of a parameter type name (case ignored); VARCHAR for any other name. */
	public static int mergeParamTypeToSQLType(String type)
	{
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(type))
				return TYPES[i];
		return Types.VARCHAR;
	}
}
