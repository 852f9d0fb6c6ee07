/*
 * Runs a database procedure or query described by a parameter string and returns its result set.
 * getResultSet unescapes the string into key=value lines, loads them as Properties, builds
 * connection details from URL, DRIVER, USER and PSWD, and calls resolveConnection to pick
 * activeConnection. It then hands the properties to OracleUDS or OracleSeamlessUDS and keeps that
 * runner in dataSource, so releaseResultSet can release it later. The runtime and catalog
 * connection details, the plain connection and the drivers config only take part if their setters
 * run before getResultSet.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

/**
 * 
 * 通过UDS参数字符串连接数据库并执行存储过程。参数字符串中的各项以
 * strParaSeparator 分隔，转换为属性格式后读取：	
	URL=链接字符串  
	DRIVER=驱动类  
	USER=用户名  
	PSWD=密码
 * 当 OUTPARAM 与 INPARAMVALUE 都未给出时使用 OracleUDS，
 * 否则使用 OracleSeamlessUDS。
 */

public class OracleProcedureUDS implements JRUserDataSource
{

	ResultSet resultSet = null;
	/**
	 * Ends one key=value entry; a doubled separator, or one preceded by two escape characters,
	 * stands for a literal separator inside a value.
	 */
	public static char strParaSeparator = '&';	
	public static char strParaValueReplaceSymbol = (char)92;//char = '\'
	private AbstractUds dataSource; 
	
	private Connection connection = null;
	private JdbcDriversConfig jdbcDriversConfig = null;
	
	private static JRLogger logger = JRLogger
			.getLogger(OracleProcedureUDS.class.getName());

	/**
	 * The runtime and catalog details come only from their setters, while urlConnectionInfo is
	 * rebuilt from the parameter string on every getResultSet call.
	 */
	private ConnectionInfo runtimeConnectionInfo;
	private ConnectionInfo urlConnectionInfo;
	private ConnectionInfo catalogConnectionInfo;

	//JDBC connection used to execute the query
	Connection activeConnection = null;
	
	public void setConnection(Connection conn){
		this.connection = conn;
	}
	
	public ResultSet getResultSet( String para ) throws JRUserDataSourceException 
	{
		java.util.Vector vsourceparams = new java.util.Vector();
		
		//Parse the parameter list as a String
		String sqlPara = para;

		//the password value is masked before logging
		if (logger.isDebugEnabled())
			logger.debug(OracleProcedureUDS.class.getName()+" parameter:"
					+ para.replaceAll("PSWD=[^&\\n]*", "PSWD=***"));

		char[] chs = sqlPara.toCharArray();
		String temp = "";
		// Example: "URL=a&USER=b" becomes "URL=a\nUSER=b", and "PSWD=x&&y" becomes "PSWD=x&y"
		// because i++ consumes the second separator.
		for (int i = 0; i < chs.length; i++) {
			if (chs[i] == strParaSeparator ) { //only one character can be the separator
				//如果该符号被转移了则直接加入，否则认为是换行符
				if(i >= 2 && chs[i-1] == strParaValueReplaceSymbol && chs[i-2] == strParaValueReplaceSymbol){
					// The two escape characters were appended on earlier passes, so they are the
					// last two characters of temp and are cut off before the literal separator is
					// added.
					String temp1 = temp.substring(0,temp.length() -2);
					temp = temp1 + String.valueOf(strParaSeparator);
				}
				//two continuous separator characters stand for one literal separator
				else if(i + 1 < chs.length && chs[i+1] == strParaSeparator ){
					temp = temp +String.valueOf(strParaSeparator);
					i++;
				}
				else{
					temp = temp+"\n";
				}
			} else{
				temp = temp + String.valueOf((chs[i]));// 将得到一个XX=XX(P, C, S)的字符串
			}
		}
		
		ByteArrayInputStream input = null;
		try {
			// The text goes out and back in as UTF8 so Properties.load reads one entry per line; a
			// backslash still left in temp is treated by load as its own escape.
			input = new ByteArrayInputStream(temp.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e2) {
			throw new JRUserDataSourceException( e2.getMessage() );
		}
		Properties props = new Properties();
		try {
			props.load( new InputStreamReader( input, "UTF8" ) );
		} catch ( IOException e1 ) {
			throw new JRUserDataSourceException( e1.getMessage() );
		}
		// A key missing from the string leaves that field null.
		urlConnectionInfo= new ConnectionInfo(
				props.getProperty("URL"),
				props.getProperty("DRIVER"),
				props.getProperty("USER"),
				props.getProperty("PSWD"));
		
		try {
			resolveConnection();
			
			if(logger.isDebugEnabled()){
				if(activeConnection != null){
					logger.debug("connection driver:"+activeConnection.getMetaData().getDriverName());
					logger.debug("connection version:"+activeConnection.getMetaData().getDriverVersion());
				}else{
					logger.debug("connection is null!");
				}
			}
			
		} catch (SQLException e) {
			throw new JRUserDataSourceException( e.getMessage() );
		} catch (ClassNotFoundException e) {
			throw new JRUserDataSourceException( e.getMessage() );
		}
		
		// The OracleUDS runner is used only when both OUTPARAM and INPARAMVALUE are absent; if
		// either is present, OracleSeamlessUDS runs instead.
		if(props.getProperty("OUTPARAM")==null&&props.getProperty("INPARAMVALUE")==null){
			dataSource= new OracleUDS(activeConnection,connection,jdbcDriversConfig);
			return dataSource.getResultSet(props);
		}else{
			dataSource= new OracleSeamlessUDS(activeConnection,connection,jdbcDriversConfig);
			return dataSource.getResultSet(props);
		}
	}
	
	public OracleProcedureUDS()
	{
	}
	
	// -----------------------------------------------------------------------------
	public void releaseResultSet() throws JRUserDataSourceException {
		// dataSource stays null until getResultSet has reached the runner choice, so releasing
		// before then does nothing.
		if(dataSource!=null)
			dataSource.releaseResultSet();
	}

	// -----------------------------------------------------------------------------
	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
		this.jdbcDriversConfig = jdbcDriversConfig;
		if(jdbcDriversConfig == null && logger.isDebugEnabled()){
			logger.debug(this.getClass().getName()+"set (jdbcDriversConfig == null)");
		}
	}
	
	public void setRuntimeConnectionInfo(String url, String driver, String user, String password){
		runtimeConnectionInfo = new ConnectionInfo(url,driver,user,password);
	}
	
	public void setCatalogConnectionInfo(String url, String driver, String user, String password){
		catalogConnectionInfo = new ConnectionInfo(url,driver,user,password);
	}
	
	/**
	 * <p>Find the most suitable Connection object which will be
	 * used to execute query statement, and assign it to the
	 * variable "activeConnection".
	 * @throws ClassNotFoundException 
	 */
	private void resolveConnection() throws SQLException, ClassNotFoundException {
		// Order of preference: details from the parameter string, then runtime details, then the
		// connection given to setConnection, then catalog details. The first usable one wins, and
		// the SQLException at the end is wrapped by getResultSet.
		if(null!=urlConnectionInfo&&urlConnectionInfo.isUsable()){
			activeConnection = urlConnectionInfo.getConnection();
			return;
		}
		
		//runtime connection info
		if(null!=runtimeConnectionInfo&&runtimeConnectionInfo.isUsable()){
			activeConnection = runtimeConnectionInfo.getConnection();
			return;
		}
		
		if(connection!=null){
			activeConnection = connection;
			return;
		}
		
		if(null!=catalogConnectionInfo&&catalogConnectionInfo.isUsable()){
			activeConnection = catalogConnectionInfo.getConnection();
			return;
		}
		
		throw new SQLException("No usable Connection!");
	}
}
