package jet.datasource.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Calls a stored procedure with parameters. INPARAMVALUE holds the IN values, separated by ',',
 * bound in order as parameters; OUTPARAM, when given, is the 1-based position of a REF CURSOR
 * OUT parameter that gives the rows. Without OUTPARAM the rows are the call's own result set.
 */
public class OracleSeamlessUDS extends AbstractUds {
	public OracleSeamlessUDS(Connection activeConnection, Connection givenConnection, JdbcDriversConfig jdbcDriversConfig) {
		super(activeConnection, givenConnection, jdbcDriversConfig);
	}

	protected ResultSet call(String procedure, Properties props) throws SQLException {
		List values = new ArrayList();
		String in = props.getProperty("INPARAMVALUE");
		if (in != null) {
			MyStringTokenizer st = new MyStringTokenizer(in, ",");
			while (st.hasMoreTokens())
				values.add(st.nextToken());
		}
		String out = props.getProperty("OUTPARAM");
		int outIndex = out == null ? 0 : Integer.parseInt(out.trim());
		int count = values.size() + (outIndex > 0 ? 1 : 0);
		StringBuffer sql = new StringBuffer("{call ").append(procedure).append('(');
		for (int i = 0; i < count; i++)
			sql.append(i == 0 ? "?" : ",?");
		statement = activeConnection.prepareCall(sql.append(")}").toString());
		for (int i = 1, v = 0; i <= count; i++) {
			if (i == outIndex)
				statement.registerOutParameter(i, Types.REF_CURSOR);
			else
				statement.setString(i, (String) values.get(v++));
		}
		boolean hasRows = statement.execute();
		if (outIndex > 0)
			return statement.getObject(outIndex, ResultSet.class);
		return hasRows ? statement.getResultSet() : null;
	}
}
