package jet.universe.psql;

import com.mirevo.api.datatypes.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;
import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private static JRLogger C = JRLogger.getLogger(RptPsqlQuery.class
			.getName());
	private transient boolean GetQueryByResourceName = false;
	private transient JetUUniverse GetTableByResourceName = null;
	private transient JetUConnection GetTableOrViewByRealName = null;
	private transient Hashtable addPsqlColumn = new Hashtable(5);
	private transient Hashtable addPsqlJoin = new Hashtable(5);
	private transient Hashtable addUFieldEntity = new Hashtable(5);
	private transient Hashtable addUFldQueryFieldEntity = new Hashtable(5);
	private transient CritNode convert = null;
	private transient String convertDateString = null;
	private transient String convertStringString = null;
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;
	String dataSourceName = "";
	private String rptUserName;
	private transient Vector elementAt = null;
	private String strFormula;

	@SuppressWarnings({ "unchecked", "unchecked" })
	private String bStateOfJoinOnPrimaryKey(String s) {
		GetTableOrViewByRealName = getUConnection();
		if (GetTableOrViewByRealName != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		if (GetTableByResourceName == null) {
			return "@" + s;
		}
		JetUResourceEntity resourceByName = getDatabase().getResourceByName(
				SqlTools.removeQuotes(s));
		if (resourceByName != null) {
			if (resourceByName instanceof JetUField) {
				JetUField field = (JetUField) resourceByName;
				return DbTools.quotedWhenNeed((sqlMapInfo == null) ? field
						.getTable().getTableName()
						: (String) (sqlMapInfo.getTabMap().get(field.getTable()
								.getResourceName().toUpperCase())),
						strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(field.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			} else if (resourceByName instanceof JetUFldQueryField) {
				JetUFldQueryField field = (JetUFldQueryField) resourceByName;
				return DbTools.quotedWhenNeed(field.getTable().getTableName(),
						strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(field.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			}
		}
		return "@" + s;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getParameterValuePairs() {
		return addPsqlColumn;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getParameterObjectPairs() {
		return addPsqlJoin;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getFormulaValuePairs() {
		return addUFieldEntity;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getMappingNameFormulaPairs() {
		return addUFldQueryFieldEntity;
	}

	/**
	 * 为映射名设置参数值，并把参数传递给联合查询。
	 */
	@SuppressWarnings("unchecked")
	private void bStateOfProhibitCartesianProducts() {
		Object entity = null;

		Enumeration enumeration = addPsqlJoin.keys();
		while (enumeration.hasMoreElements()) {
			Object mn = (Object) enumeration.nextElement();
			Object obj = addPsqlJoin.get(mn);

			if (obj != null && obj instanceof JetUParameter) {
				bStateOfShowTableNames(((MappingName[]) mn)[0], addPsqlColumn
						.get(obj), (JetUParameter) obj);
			}
		}

		int size = vUnion.size();
		if (size > 0) {
			Object mn = null;
			Object mn2 = null, mn1 = null;
			for (int i = 0; i < size; i++) {
				PsqlUnion union = (PsqlUnion) vUnion.elementAt(i);
				JetUQuery query = GetTableByResourceName
						.GetQueryByResourceName(dataSourceName, union
								.getUnionQuery());
				if (query != null) {
					RptPsqlQuery psqlQuery = query.getPsqlQuery();
					Enumeration enumeration1 = psqlQuery.addPsqlJoin.keys();
					while (enumeration1.hasMoreElements()) {
						Object mn3 = (Object) enumeration1.nextElement();
						psqlQuery.addPsqlJoin.put(mn3, (JetUParameter) convert(
								addPsqlJoin, (MappingName[]) mn3));
					}
					Enumeration enumeration2 = psqlQuery.addPsqlColumn.keys();
					while (enumeration2.hasMoreElements()) {
						Object param = (Object) enumeration2.nextElement();
						psqlQuery.addPsqlColumn.put(param, addPsqlColumn
								.get(param));
					}
					psqlQuery.bStateOfProhibitCartesianProducts();
				}
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void bStateOfShowTableNames(Object obj, Object param,
			JetUParameter parameter) {
		if (C.isDebugEnabled()) {
			String s = (parameter == null) ? "" : parameter.name.get();
			C.debug(this.toName() + "\t" + "setParameterValue..." + " for "
					+ "parameter:" + s);
		}
		if (obj != null) {
			if (obj instanceof MappingName) {
				String paramValue = "";
				DbValue pVal = null;
				if (param != null && param instanceof ParamDesc) {
					pVal = ((ParamDesc) param).getValue();
				} else {
					pVal = parameter.getValue();
				}
				if (pVal instanceof fArray && ((fArray) pVal).isAll()) {
					((MappingName) obj).isAll4Parm = true;
				} else {
					((MappingName) obj).paramVal = this
							.getValueOfRptParameter(parameter.type.get(),
									pVal, GetTableByResourceName,
									GetTableOrViewByRealName,
									((MappingName) obj).isSqlParam,
									getSupportInfo(), true);
					((MappingName) obj).isAll4Parm = false;
				}

				if (((MappingName) obj).paramVal != null) {
					((MappingName) obj).localId = false;
				}
			} else if (obj instanceof ValueExpressionPrimary) {
				if (param != null && param instanceof ParamDesc) {
					((ValueExpressionPrimary) obj).paramValue = this
							.getValueOfRptParameter(((ParamDesc) param).type,
									((ParamDesc) param).getValue(),
									GetTableByResourceName,
									GetTableOrViewByRealName,
									((MappingName) obj).isSqlParam,
									getSupportInfo());
				}
			} else {
				return;
			}
		}
	}

	/**
	 * 将公式转换为SQL文本。
	 * <p>
	 * 
	 * @param formula
	 *            公式。
	 * @param contexts
	 *            上下文信息
	 * @param info
	 *            数据源特定信息。
	 * @return 返回SQL文本；无法转换时返回"@"加公式的资源名。
	 */

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, JetUJdbcSupportInfo info) {
		return getSqlStringOfFormula(formula, contexts, theQuery,
				theConnection, false, info);
	}

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, boolean useOuterJoins,
			JetUJdbcSupportInfo info) {
		return getSqlStringOfFormula(formula, contexts, theQuery,
				theConnection, useOuterJoins, info, "", null);
	}

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, boolean useOuterJoins,
			JetUJdbcSupportInfo info, String userID, JavaFormula javaFormula) {
		SqlwNode where = null;
		String s = null;

		if (formula.isConstant()) {
			s = getSqlStringOfNode(formula, where, contexts, theQuery,
					theConnection, useOuterJoins, info, userID, javaFormula);
		} else {
			try {
				where = formula.getSqlWhere();
			} catch (Exception e) {
				if (C.isErrorEnabled()) {
					C.error("", e);
				}
			}
			s = getSqlStringOfNode(formula, where, contexts, theQuery,
					theConnection, info);

		}
		return (s == null) ? "@" + formula.getResourceName() : s;

	}

	@SuppressWarnings("unchecked")
	public void getSqlWhereOfFormula(Hashtable contexts, JavaFormula javaFormula) {
		Object mn1 = null;
		SqlwNode where = null;
		Object object = null, mn = null;
		String aWhere = null;
		Enumeration enumeration = addUFieldEntity.keys();// 公式实体和公式的where子句都在
		while (enumeration.hasMoreElements()) {
			JetUFormula formula = (JetUFormula) enumeration.nextElement();
			if (formula != null) {
				if (formula.isConstant()) {
					aWhere = getSqlStringOfNode(formula, where, contexts,
							GetTableByResourceName, GetTableOrViewByRealName,
							(JetUJdbcSupportInfo) this.getSupportInfo(),
							rptUserName, javaFormula);
					addUFieldEntity.put(formula,
							(aWhere == null) ? "" : aWhere);
				} else {
					try {
						where = formula.getSqlWhere();
					} catch (Exception npw) {
						if (C.isErrorEnabled()) {
							C.error("", npw);
						}
						continue;
					}
					aWhere = getSqlStringOfNode(formula, where, contexts,
							GetTableByResourceName, GetTableOrViewByRealName,
							(JetUJdbcSupportInfo) this.getSupportInfo(),
							rptUserName, javaFormula);
					addUFieldEntity.put(formula,
							(aWhere == null) ? "" : aWhere);
				}
			}
		}
	}

	/**
	 * 取每个公式的where子句，并保存其SQL文本。
	 */
	@SuppressWarnings("unchecked")
	public void getSqlWhereOfFormula(JavaFormula javaFormula) {
		Object mn1 = null, param = null, formula = null, mn = null;
		SqlwNode where = null;
		String aWhere = null;
		Enumeration enumeration = addUFieldEntity.keys(); // 公式实体和公式的where子句都在
		while (enumeration.hasMoreElements()) {
			JetUFormula formula2 = (JetUFormula) enumeration.nextElement();
			if (formula2 != null) {
				try {
					where = formula2.getSqlWhere();// 第一步取公式where子句
				} catch (Exception npw) {

					if (C.isErrorEnabled()) {
						C.error("", npw);
					}
					continue;
				}
				aWhere = this.bStateOfUnqualifiedName(formula2, where,
						javaFormula);
				addUFieldEntity.put(formula2, (aWhere == null) ? "" : aWhere);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void resolveFormulaWhere(JavaFormula javaFormula) {
		this.getSqlWhereOfFormula(javaFormula);
		Object param = null;
		Object formula = null, appuser = null, mn = null;
		Enumeration enumeration = this.addUFldQueryFieldEntity.keys();
		while (enumeration.hasMoreElements()) {
			MappingName maping = (MappingName) enumeration.nextElement();
			JetUFormula formula1 = (JetUFormula) this.addUFldQueryFieldEntity
					.get(maping);
			if (formula1 == null || maping == null) {
				continue;
			}
			String sWhere = (String) this.addUFieldEntity.get(formula1);
			if (sWhere != null && sWhere.length() > 0) {
				maping.paramVal = sWhere;
				maping.localId = false;
			} else {
				maping.localId = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void resolveFormulaWhere(Hashtable contexts, JavaFormula javaFormula) {
		this.getSqlWhereOfFormula(contexts, javaFormula);
		Object param = null;
		Object formula = null, appuser = null, mn = null;
		Enumeration enumeration = this.addUFldQueryFieldEntity.keys();
		while (enumeration.hasMoreElements()) {
			MappingName maping = (MappingName) enumeration.nextElement();
			JetUFormula formula1 = (JetUFormula) this.addUFldQueryFieldEntity
					.get(maping);
			if (formula1 == null || maping == null) {
				continue;
			}
			String sWhere = (String) this.addUFieldEntity.get(formula1);
			if (sWhere != null && sWhere.length() > 0) {
				if (sWhere == "ALLVALUE") {
					maping.isAll4Parm = true;
				} else {
					maping.paramVal = sWhere;
					maping.isAll4Parm = false;
				}
				maping.localId = false;
			} else {
				maping.localId = true;
			}
		}
	}

	public String getFormulaString() {
		return strFormula;
	}

	/**
	 * 生成公式的SQL文本；公式无法在SQL中处理时返回true。
	 */

	public boolean getLocalId(JetUFormula aFormula) {
		if (isMirevoObjProtocal()) // Jinfonet协议时不进行此操作
		{
			return true;
		}
		boolean flag = false;
		SqlwNode where = null;
		if (aFormula != null) {
			if (aFormula.isConstant()) {
				Vector vParamName = aFormula.getRefParamFld();
				int iSize = vParamName.size();
				for (int i = 0; i < iSize; i++) {
					String sParam = (String) vParamName.elementAt(i);
					JetUParameter param = (JetUParameter) GetTableByResourceName
							.getResourceByName(dataSourceName, mappingName,
									sParam);
					addPsqlColumn.put(param, param.getParamDesc());
				}

				return false;
			} else {
				try {
					where = aFormula.getSqlWhere();
				} catch (Exception e) {
					return true;
				}
				strFormula = getSqlStringOfNode(aFormula, where, null,
						GetTableByResourceName, GetTableOrViewByRealName,
						this.getSupportInfo(), rptUserName, null);
				if (strFormula == null) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns the actual String which should be interpolated in the SQL.
	 */
	@SuppressWarnings("unchecked")
	public static String getValueOfRptParameter(final String stype,
			final DbValue value, final JetUUniverse theQuery,
			JetUConnection theConnection, boolean isSqlParameter,
			JetUSupportInfo info) {
		return getValueOfRptParameter(stype, value, theQuery, theConnection,
				isSqlParameter, info, false);
	}

	@SuppressWarnings("unchecked")
	public static String getValueOfRptParameter(final String stype,
			final DbValue value, final JetUUniverse theQuery,
			JetUConnection theConnection, boolean isSqlParameter,
			JetUSupportInfo info, boolean isEscapeCharacters) {
		String s = null;
		if (value.bNull) {
			if (value instanceof fArray) {
				s = getMutiValueParameterNullStringValue(theConnection,
						((fArray) value).getSqlType(), theQuery, info);
			} else {
				s = value.toString();
			}
		} else {
			if (value instanceof fArray && ((fArray) value).isAll()) {
				s = getMutiValueParameterNullStringValue(theConnection,
						((fArray) value).getSqlType(), theQuery, info);
				s = s + " or 1=1";
			} else {
				if (stype.equalsIgnoreCase("string")) {
					String strEscapeCharacters = null;
					String strEscapeReplaced = null;

					if (isEscapeCharacters
							&& theConnection instanceof JetUJDBCConnection) {
						strEscapeCharacters = ((JetUJDBCConnection) theConnection)
								.getEscapeCharacter();
						strEscapeReplaced = ((JetUJDBCConnection) theConnection)
								.getEscapeReplaced();
					}

					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;

						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							String item = new CharBinaryFormat("XX")
									.format(vm[i]);
							if (strEscapeCharacters != null && item != null) {
								String oriVal = item;
								item = item.replace(strEscapeCharacters,
										strEscapeReplaced);
								if (C.isDebugEnabled()) {
									C
											.debug("\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of multi parameter's value: oriVal ="
													+ oriVal
													+ ", newVal ="
													+ item
													+ "; strEscapeCharacters ="
													+ strEscapeCharacters
													+ ", strEscapeReplaced="
													+ strEscapeReplaced);
								}
							}
							sb.append(convertStringString(item));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = new CharBinaryFormat("XX").format(value);
						if (isSqlParameter) {
							return s;
						} else {
							if (strEscapeCharacters != null && s != null) {
								String oriVal = s;
								s = s.replace(strEscapeCharacters,
										strEscapeReplaced);
								if (C.isDebugEnabled()) {
									C
											.debug("\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of parameter's value: oriVal ="
													+ oriVal
													+ ", newVal ="
													+ s
													+ "; strEscapeCharacters ="
													+ strEscapeCharacters
													+ ", strEscapeReplaced="
													+ strEscapeReplaced);
								}
							}
							s = convertStringString(s);
						}
					}
				} else if (stype.equalsIgnoreCase("date")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getDateFormat()),
									theQuery, theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection.getDateFormat()),
								theQuery, theConnection, info);
					}
				} else if (stype.equalsIgnoreCase("time")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getTimeFormat()), theQuery,
									theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection.getTimeFormat()),
								theQuery, theConnection, info);
					}
				} else if (stype.equalsIgnoreCase("datetime")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getTimestampFormat()),
									theQuery, theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection
										.getTimestampFormat()), theQuery,
								theConnection, info);
					}
				} else if (value instanceof fArray && ((fArray) value).isAll()) {
					s = "ALLVALUE";
				} else {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						// the multi-value parameter's real contents list
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(vm[i].toString());
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = value.toString();
					}
				}
			}
		}
		return s;
	}

	public static String getMutiValueParameterNullStringValue(
			JetUConnection theConnection, int stype, JetUUniverse theQuery,
			JetUSupportInfo info) {
		String s = "";
		if (Types.isNumeric(stype)) {
			s = "(1)";
		} else if (Types.isStringType(stype)) {
			s = "('')";
		} else if (Types.isTimeType(stype)) {
			DateFormat dateFormat = null;
			String sDateTime = null;
			if (Types.isDate(stype)) {
				sDateTime = theConnection.getDateFormat();
			} else if (Types.isTime(stype)) {
				sDateTime = theConnection.getTimeFormat();
			} else if (Types.isTimestamp(stype)) {
				sDateTime = theConnection.getTimestampFormat();
			}
			dateFormat = new SimpleDateFormat(sDateTime);
			s = "(" + convertDateString(dateFormat.format(new Date()), theQuery,
					theConnection, info) + ")";
		} else if (Types.isBoolean(stype)) {
			s = "(1)";
		}
		return s;
	}

	/**
	 * Gets date or time string to an expression which should be embedded in the
	 * SQL statement.
	 * 
	 * @return Date or time string in DBMS escape format.
	 */
	public static String convertDateString(String dateTimeValue,
			JetUUniverse theQuery, JetUConnection theConnection,
			JetUSupportInfo info) {
		int dbid = isWhichDB(info);
		Object o = null;
		String converted;
		switch (dbid) {
		case 2:
		case 4:
			converted = "cdate('" + dateTimeValue + "')";
			break;
		default:
			converted = "'" + dateTimeValue + "'";
			break;
		}

		return (converted);
	}

	/**
	 * 得到当前数据库类型的字符串连接符
	 */

	public static String getConcatOP(JetUSupportInfo info) {
		int dbid = isWhichDB(info);
		String concat = " || ";
		switch (dbid) {
		case 1:
		case 2:
			concat = " + ";
			break;
		default:
			break;
		}
		return concat;
	}

	public String convertDateString(String dateTimeValue) { 
		return convertDateString(dateTimeValue, GetTableByResourceName,
				GetTableOrViewByRealName, this.getSupportInfo());
	}

	/**
	 * Gets the string expression of a constant string.
	 * 
	 * @return Converted expression in DBMS escape format.
	 */
	public static String convertStringString(String any) {
		return (DbTools.makeSqlString(any));
	}
}
