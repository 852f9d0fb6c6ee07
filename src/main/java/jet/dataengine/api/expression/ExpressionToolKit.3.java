package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;

import java.math.BigDecimal;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.QueryInfo;
import jet.util.CharBinaryFormat;

public class ExpressionToolKit {
   private static final DSLog log;

    /**
     * Finds the parameter named by expParameter and, if it has a value, puts a constant (or a list
     * of constants for an array value) into slot paramIndex of parentEpx. If no parameter matches,
     * or all values are selected, parentEpx is left unchanged and keeps the parameter reference.
     */
    private static void buildOrExpression(ParamDesc[] param, IExpression parentEpx, IParameter expParameter, int paramIndex, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException {
        IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
        IVariableExpression changedparameter = null;
        String paramName = expParameter.getName();
        ParamDesc dstParam = changeParam2Constant(param, paramName);
        if(dstParam != null) {
            IConstant constant = null;
            // "All selected" keeps the parameter in place. No constant is built, so the condition
            // is not narrowed to a value.
            if(dstParam.isAllSelected()) {
                return;
            }

            DbValue dbValue = dstParam.getValue();
            // A null value becomes a null constant named after the parameter, with no data type
            // set.
            if(dbValue.isNull()) {
                constant = factory.createConstant(paramName);
                if(dstParam.getValue().isNull()) {
                    ((IConstant)constant).setNull(true);
                }

                changedparameter = constant;
            } else if(dbValue instanceof fArray) {
                fArray array = (fArray)dbValue;
                IVariableList list = factory.createVariableList("");
                DbValue[] values = array.value;
                int length = values.length;

                for(int index = 0; index < length; ++index) {
                    DbValue v = values[index];
                    constant = factory.createConstant(paramName);
                    if(v.isNull()) {
                        ((IConstant)constant).setNull(true);
                    } else {
                        // The type comes from each element's own column descriptor, so elements of
                        // one array may carry different types.
                        int i = v.getColDesc().getSqlType();
                        if(Types.isTimeType(i)) {
                            // 91, 92 and 93 are the JDBC DATE, TIME and TIMESTAMP codes. The casts
                            // rely on the code matching the value's class. Any other time type
                            // leaves the value unset but still sets the data type.
                            switch(i) {
                            case 91:
                                ((IConstant)constant).setValue(((DbDate)v).toFormatString("yyyy-MM-dd"));
                                break;
                            case 92:
                                ((IConstant)constant).setValue(((DbTime)v).toFormatString("HH:mm:ss.SSS"));
                                break;
                            case 93:
                                ((IConstant)constant).setValue(((DbDateTime)v).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                            }
                        } else {
                            ((IConstant)constant).setValue(v.toString());
                        }

                        ((IConstant)constant).setDataType(i);
                    }

                    list.addConstant((IConstant)constant);
                }

                changedparameter = list;
            } else {
                constant = factory.createConstant(paramName);
                if(dstParam.getValue().isNull()) {
                    ((IConstant)constant).setNull(true);
                } else {
                    int sqlType = dstParam.getValue().getSqlType();
                    String value;
                    if(Types.isTimeType(sqlType)) {
                        switch(sqlType) {
                        case 91:
                            ((IConstant)constant).setValue(((DbDate)dstParam.getValue()).toFormatString("yyyy-MM-dd"));
                            break;
                        case 92:
                            ((IConstant)constant).setValue(((DbTime)dstParam.getValue()).toFormatString("HH:mm:ss.SSS"));
                            break;
                        case 93:
                            ((IConstant)constant).setValue(((DbDateTime)dstParam.getValue()).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                        }
                    } else {
                        DbValue oldVal = dstParam.getValue();
                        // 12 is the JDBC VARCHAR code. Such values are formatted with
                        // CharBinaryFormat("XX") instead of toString().
                        if (oldVal.getSqlType() == 12) {
                        	value = new CharBinaryFormat("XX").format(oldVal);
                        	// Every occurrence of strEscapeCharacters is replaced. For example,
                        	// with "'" and "''", the value a'b becomes a''b. With no escape
                        	// characters given, the formatted value is used as is.
                        	if (strEscapeCharacters != null && value != null) {
                        		String newVal = value.replace(strEscapeCharacters, strEscapeReplaced);
                                if (log.isDebugEnabled()) {
                                    log.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal =" + value 
                                            + ", newVal =" + newVal
                                            + "; paramName =" + paramName
                                            + "; strEscapeCharacters =" + strEscapeCharacters + ", strEscapeReplaced=" + strEscapeReplaced);
                                }
                        		value = newVal; 
                        	}
                        } else {
                        	value = oldVal.toString();
                        }
                        ((IConstant)constant).setValue(value);
                    }

                    ((IConstant)constant).setDataType(sqlType);
                }

                changedparameter = constant;
            }

            // For single, binary and triple parents, paramIndex is 1-based. An index outside 1,
            // 1..2 or 1..3 throws a DSException carrying the index. Other parent kinds, apart from
            // variable lists, get nothing placed.
            if(isSingleExp(parentEpx.expressionType())) {
                if(paramIndex != 1) {
                    throw new DSException(8479, new Object[]{String.valueOf(paramIndex)});
                }

                ((ISingle)parentEpx).setExpression((IExpression)changedparameter);
            } else if(isBinaryExp(parentEpx.expressionType())) {
                if(paramIndex == 1) {
                    ((IBinary)parentEpx).setExpression1((IExpression)changedparameter);
                } else {
                    if(paramIndex != 2) {
                        throw new DSException(8480, new Object[]{String.valueOf(paramIndex)});
                    }

                    ((IBinary)parentEpx).setExpression2((IExpression)changedparameter);
                }
            } else if(isTripleExp(parentEpx.expressionType())) {
                if(paramIndex == 1) {
                    ((ITriple)parentEpx).setExpression1((IExpression)changedparameter);
                } else if(paramIndex == 2) {
                    ((ITriple)parentEpx).setExpression2((IExpression)changedparameter);
                } else {
                    if(paramIndex != 3) {
                        throw new DSException(8481, new Object[]{String.valueOf(paramIndex)});
                    }

                    ((ITriple)parentEpx).setExpression3((IExpression)changedparameter);
                }
            } else if(isVariableList(parentEpx.expressionType())) {
                // For a list parent, paramIndex is passed straight to the list as the position. An
                // array value removes that slot and adds its elements through addConstant rather
                // than inserting them at paramIndex.
                IVariableList list = (IVariableList)parentEpx;
                if(changedparameter instanceof IVariableExpression) {
                    if(changedparameter instanceof IVariableList) {
                        IVariableList list1 = (IVariableList)changedparameter;
                        list.remove(paramIndex);

                        for(int i = 0; i < list1.size(); ++i) {
                            list.addConstant((IConstant)list1.getVariableExp(i));
                        }
                    } else if(changedparameter instanceof IConstant) {
                        list.setConstant((IConstant)changedparameter, paramIndex);
                    }
                }
            }

        }
    }

    /**
     * Matches names ignoring case, and the first match wins. Returns null for an empty array or
     * when no name matches.
     */
    private static ParamDesc changeParam2Constant(ParamDesc[] param,
            String paramName) {
        for (int i = 0, size = param.length; i < size; i++) {
            if(param[i].getName().equalsIgnoreCase(paramName))
                return param[i];
        }
        return null;
    }

    public static IExpression changeConstantEncoding(IExpression innerParamExp, JetUDatabase dataBase) throws DSException{
    	return innerParamExp;
    }

    /*
     *  判断两个表达式的类型是否兼容
     */
    public static void checkIVarExpTypeCompatible(JetUUniverse uu,
            String resName, JBusinessLogic bl, IVariableExpression left, IVariableExpression right, Scope scope) throws ConditionException{
        // Wraps any DSException from the check as ConditionException 8503, keeping the message and
        // cause.
        try {
			checkSPFieldInExp(uu, resName, bl, left, right, scope);
		} catch (DSException e) {
			throw new ConditionException(8503, new String[]{e.getMessage()}, e);
		}
    }

    /*
     * 判断like和notlike的表达式是否合法
     */
    public static void checkLikeOrNotLikeExp(JetUUniverse uu, String resName,
            JBusinessLogic bl, IBinaryConditionOperator op, IVariableExpression exp1,
            IVariableExpression exp2, Scope scope) throws ConditionException{
        // Only LIKE and NOT LIKE are checked; every other operator passes. The left side must
        // resolve to a string type. A constant on the right skips the type check, so any literal
        // pattern is accepted.
        if((OperatorToolKit.isLike(op.operatorType())) || 
                (OperatorToolKit.isNotLike(op.operatorType()))) {
            try {
				if(!Types.isStringType(clone(uu.getDatabase(resName), bl, exp1, scope))) {
				    throw new ConditionException(8504);
				}
				if(!(isConstant(exp2.expressionType())) && !Types.isStringType(clone(uu.getDatabase(resName), bl,						
				        (IVariableExpression)exp2, scope))) {
				    throw new ConditionException(8505);
				}
			} catch (DSException e) {
				throw new ConditionException(8506, new String[]{e.getMessage()}, e);
			}
        }

    }

    /*
     *  check that the types of the two expressions are compatible, otherwise throws exceptions
     */
    private static void checkSPFieldInExp(JetUUniverse uu, String resName
    		, JBusinessLogic bl, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException, DSException {
        // Rules: two sides that are neither constants nor lists must have compatible resolved
        // types. A constant against a field must parse as the field's type. A list is checked
        // element by element against the other side. List against list, and a list against a
        // constant, pass without checks.
        int iChildType = exp1.expressionType();
        int iParentType = exp2.expressionType();

        if(!(isConstant(iChildType)) && !(isVariableList(iChildType)) && 
                !(isConstant(iParentType)) && !(isVariableList(iParentType)) && 
                !(cloneExpression(clone(uu.getDatabase(resName), bl, exp1, scope), clone(uu.getDatabase(resName), bl, (IVariableExpression)exp2, scope)))) {
            throw new ConditionException(8485);
        }

        if(isConstant(iChildType)) {
            if(isConstant(iParentType)) {
                return;
            }

            if(isVariableList(iParentType)) {
                IVariableList i = (IVariableList)exp2;

                for(int size = 0; size < i.size(); ++size) {
                    checkSPFieldInExp(uu, resName,
                    		bl, exp1, i.getVariableExp(size), scope);
                }
            } else if(!(containedTupleExp(clone(uu.getDatabase(resName), bl, (IVariableExpression)exp2, scope), (IConstant)exp1))) {
                throw new ConditionException(8486);
            }
        }

        if(isConstant(iParentType)) {
            if(isConstant(iChildType)) {
                return;
            }

            if(isVariableList(iChildType)) {
                return;
            }

            if(!(containedTupleExp(clone(uu.getDatabase(resName), bl, exp1, scope), (IConstant)exp2))) {
                throw new ConditionException(8487);
            }
        }

        if(isVariableList(iChildType)) {
            if(isVariableList(iParentType)) {
                return;
            }

            IVariableList childList = (IVariableList)exp1;

            for(int index = 0; index < childList.size(); ++index) {
                checkSPFieldInExp(uu, resName,
                		bl, childList.getVariableExp(index), exp2, scope);
            }
        }

        if(isVariableList(iParentType)) {
            if(isVariableList(iChildType)) {
                return;
            }

            IVariableList parentList = (IVariableList)exp2;

            for(int index = 0; index < parentList.size(); ++index) {
                checkSPFieldInExp(uu, resName,
                		bl, exp1, parentList.getVariableExp(index), scope);
            }
        }

    }

    /**
     * Resolves an expression to a type code, in this order: data container reference, parameter
     * (type of its current value), formula looked up in the universe, then reference. Any other
     * kind throws ConditionException 5869 with the kind.
     */
    private static int clone(JetUDatabase ju, JBusinessLogic bl, IVariableExpression exp, Scope scope) throws ConditionException, DSException {
        int iType = exp.expressionType();
        String sName = exp.getName();
        if(isDataContainerReference(iType)) {
            IDataContainerReference idc = (IDataContainerReference)exp;
            // A data type of 0 counts as unset and falls back to code 3 (DECIMAL).
            return idc.getDataType() == 0 ? Types.sqlTypeToType(3) : Types.sqlTypeToType(idc.getDataType());
        } else if(!isReference(iType) && !(isQueryInfoReference(iType))) {
            if(isParameter(iType)) {
                return Types.sqlTypeToType(ju.getParameterByResourceName(sName).getParamDesc().getValue().getSqlType());
            } else {
                if(isFormula(iType) || isQueryInfoFormula(iType)) {
                	QueryInfo queryInfo = null;
                	String resName;
                	if(isQueryInfoFormula(iType)) {
                		IQueryInfoFormula ice1 = (IQueryInfoFormula)exp;
                		queryInfo = ice1.getQueryInfo();
                		resName = queryInfo.getDSName();
                	} else {
                		resName = ju.getResourceName();
                	}
                	JetUUniverse uuni = (JetUUniverse)ju.getParent();
                	JetUResourceEntity res = uuni.getResourceByName(resName, null, sName);
                	// A formula name that resolves to no JetUFormula falls through to the 5869
                	// exception.
                	if(res != null && res instanceof JetUFormula) {
                		JetUFormula uf = (JetUFormula)res;
                		String mapName = uf.getResourceName();
                		
                		 return (new Formula(mapName, uf)).getDataType();
                	}
                }
                throw new ConditionException(5869, new String[]{String.valueOf(iType)});
            }
        } else {
            IReference reference = (IReference)exp;
        	QueryInfo info = null;
            // Only qualified names go through the business logic. Unqualified ones go directly to
            // the column lookup at the end.
            if(reference.isQualifyName()) {
            	JBusinessLogic refLogic = null;
                if(isReference(iType)) {
                    refLogic = bl;
                } else {
                    JetUUniverse universe = (JetUUniverse)ju.getParent();
                    info = ((IQueryInfoReference)exp).getQueryInfo();
                    // Query type 2 is resolved through getBC. Other types go through the
                    // queriable, and no match there leaves refLogic null.
                    if(info.getQueryType() == 2) {
                        refLogic = universe.getBC(info.getDSName(), info.getBCName());
                    } else {
                    	JetUQueriable qe = universe.getQueriableByResourceName(info.getDSName(), info.getQueryName());
                        if(qe != null) {
                            refLogic = UniverseToolkit.getBLofQuery(qe, info.getQueryType() != 4);
                        }
                    }
                }
                if(refLogic != null) {
                	// A known data element replaces sName with its mapping name, so the final
                	// column lookup uses the mapped name.
                	DataElementInfo dei = (DataElementInfo)refLogic.get(sName);
                    if(dei != null) {
                        sName = dei.getRefMappingName();
                    } else {
                        // Names unknown to the business logic are looked up in the report scope as
                        // on-the-fly formulas or measures.
                        BLNode rfe = scope.getBLNodeByBLQualifyName(sName);                 
                        if(rfe != null && rfe instanceof JetRptFlyFormula) {
                            JetUFormula  uf1 = ((JetRptFlyFormula)rfe).getJetUFormula();
                            if(uf1 != null) {
                                String re1 = uf1.getResourceName();
                                return Types.sqlTypeToType((new Formula(re1, uf1)).getDataType());
                            }
                        } else if(rfe != null && rfe instanceof JetRptFlyMeasure) {
                        	JetRptFlyMeasure ad = (JetRptFlyMeasure)rfe;
                            String aggFunction = ad.getAggFunction();
                            String rn = ad.getBasedFieldName();
                            JetUResourceEntity jf = null;
                            BLNode blFormula = scope.getBLNodeByQualifiedDisplayName(rn);
                            if(blFormula != null) {
                            	if(blFormula instanceof JetRptFlyFormula) {
                            		JetUFormula jue = ((JetRptFlyFormula)blFormula).getJetUFormula();
                            		if(jue != null) {
                                        String flyMapName = jue.getResourceName();
                                        return Types.sqlTypeToType((new Formula(flyMapName, jue)).getDataType());
                            		}
                            	}  else if (blFormula instanceof DataElementInfo) {
                            		jf = ju.getResourceByName(((DataElementInfo)blFormula).getRefMappingName());
                            	}
                            }
                            // A measure's type is derived from its aggregate function applied to
                            // the base field's SQL type.
                            if(jf != null) {
                                return Types.getFuncSqlType(aggFunction,jf.getColDesc().getSqlType());
                            }
                        }
                    }
                }
            }
            // Query info is set only for qualified query-info references. Every other reference is
            // looked up in the database's own resource.
            String dsName;
            if(info != null) {
                dsName = info.getDSName();
            } else {
                dsName = ju.getResourceName();
            }
            return Types.sqlTypeToType(((JetUUniverse)ju.getParent()).getResourceByName(dsName, null, sName).getColDesc().getSqlType());
        }
    }

    /**
     * Two type codes count as compatible if both are in the integer group, both are in the
     * floating/decimal group, or they are equal. For example, INTEGER (4) and BIGINT (-5) pass,
     * while INTEGER (4) and DOUBLE (8) fail.
     */
    private static boolean cloneExpression(int childType, int parentType) {
        if(containedSortExp(childType) && containedSortExp(parentType)) {
            return true;
        } else if(containedTopNExp(childType) && containedTopNExp(parentType)) {
            return true;
        } else {
            return childType == parentType;
        }
    }

    /**
     * JDBC INTEGER, BIGINT, SMALLINT and TINYINT.
     */
    private static boolean containedSortExp(int type) {
        return type == 4 || type == -5 || type == 5 || type == -6;
    }

    /**
     * JDBC DOUBLE, FLOAT and DECIMAL.
     */
    private static boolean containedTopNExp(int type) {
        return type == 8 || type == 6 || type == 3;
    }

    /**
     * Tells whether a constant's text is a valid literal of the given JDBC type. Parsing enforces
     * the range. For example, "200" fails for TINYINT (-6) because a byte tops out at 127, and
     * "1.5" fails for INTEGER (4).
     */
    private static boolean containedTupleExp(int parentType,
            IConstant parentValue) throws DSException, ConditionException {
        String strValue = parentValue.getValue();
        switch(parentType) {
        // BIT (-7) accepts true/false, yes/no and 1/0 in any letter case. Anything else is
        // rejected.
        case -7:
            if(!(strValue.equalsIgnoreCase("false")) && !(strValue.equalsIgnoreCase("no")) && !(strValue.equalsIgnoreCase("0"))) {
                if(!(strValue.equalsIgnoreCase("true")) && !(strValue.equalsIgnoreCase("yes")) && !(strValue.equalsIgnoreCase("1"))) {
                    return false;
                }

                return true;
            }

            return true;
        case -6:
            try {
                Byte.parseByte(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case -5:
            try {
                Long.parseLong(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 3:
            try {
                new BigDecimal(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 4:
            try {
                Integer.parseInt(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 5:
            try {
                Short.parseShort(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 6:
            try {
                Float.parseFloat(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 8:
            try {
                Double.parseDouble(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        // Any text is a valid VARCHAR literal.
        case 12:
            return true;
        // Date and time constants are not parsed here. The constant is retyped, and only an
        // exception from setDataType rejects it.
        case 91:
            try {
                parentValue.setDataType(91);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 92:
            try {
                parentValue.setDataType(92);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 93:
            try {
                parentValue.setDataType(93);
                return true;
            } catch (Exception e) {
                return false;
            }
        // An unlisted type is an error (DSException 5868 naming the type), not a mismatch.
        default:
            throw new DSException(5868, new String[]{Types.getDataTypeName(parentType)});
        }
    }

    /**
     * Every name in the tree must exist in the resource, ignoring case. Building the container
     * uses an empty ParameterValueList, and a failure there becomes ConditionException 8484.
     */
    public static void checkExpAllName(JetUUniverse uu, String resName, IExpression exp) throws ConditionException {
        Object rc = null;

        try {
            rc = new ResourceContainer(uu, resName, new ParameterValueList());
        } catch (DSException e) {
            throw new ConditionException(8484, new String[]{e.getMessage()}, e);
        }

        containsIgnoreCase((ResourceContainer)rc, exp);
    }

    /**
     * Walks set, single, binary and triple nodes down to their variables. Null children are
     * skipped, and other node kinds are not descended.
     */
    private static void containsIgnoreCase(ResourceContainer container, IExpression exp) throws ConditionException {
        if(exp != null) {
            if(isSetExp(exp.expressionType())) {
                containsIgnoreCase(container, ((ISetExpression)exp).getExpression());
            } else if(isVariableExp(exp.expressionType())) {
                createBinaryConditionExp(container, (IVariableExpression)exp);
            } else if(isSingleExp(exp.expressionType())) {
                containsIgnoreCase(container, ((ISingle)exp).getExpression());
            } else if(isBinaryExp(exp.expressionType())) {
                containsIgnoreCase(container, ((IBinary)exp).getExpression1());
                containsIgnoreCase(container, ((IBinary)exp).getExpression2());
            } else if(isTripleExp(exp.expressionType())) {
                containsIgnoreCase(container, ((ITriple)exp).getExpression1());
                containsIgnoreCase(container, ((ITriple)exp).getExpression2());
                containsIgnoreCase(container, ((ITriple)exp).getExpression3());
            }

        }
    }

    /**
     * Constants and lists carry no resource name to check. Any other variable whose name is
     * missing throws 8483 with that name.
     */
    private static void createBinaryConditionExp(ResourceContainer container, IVariableExpression exp) throws ConditionException {
        if(isConstant(exp.expressionType())) {
            return;
        } else if(isVariableList(exp.expressionType())) {
            return;
        } else if(!(container.containsIgnoreCase(exp.getName()))) {
            throw new ConditionException(8483, new String[]{exp.getName()});
        }
    }

    /**
     * Null in gives null out. An expression of a kind not matched below also yields null.
     */
    public static IExpression cloneExpression(IExpression exp) throws ConditionException {
        if(exp == null) {
            return null;
        } else {
            return createBinaryConditionOp(exp);
        }
    }

    private static IExpression createBinaryConditionOp(IExpression exp) throws ConditionException {
        IExpression mlo = null;
        if(isUnCheckedExp(exp.expressionType())) {
            mlo = createFormula(exp);
        } else if(isSetExp(exp.expressionType())) {
            mlo = createBinaryLogicExp((ISetExpression)exp);
        } else if(isVariableExp(exp.expressionType())) {
            mlo = createMultiLogicExp((IVariableExpression)exp);
        } else if(isCalculateExp(exp.expressionType())) {
            mlo = createMultiLogicOp((ICalculateExpression)exp);
        } else if(isTupleExp(exp.expressionType())) {
            mlo = createDataContainerReference(exp);
        } else if(isRelationExp(exp.expressionType())) {
            mlo = createNotOp(exp);
        }

        return (IExpression)mlo;
    }
}
