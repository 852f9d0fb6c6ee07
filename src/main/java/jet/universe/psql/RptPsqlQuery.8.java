package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;

public class RptPsqlQuery extends PsqlQuery implements  QueryIntf
{
    private static JRLogger C = JRLogger.getLogger(RptPsqlQuery.class.getName());    
    private transient JetUUniverse GetTableByResourceName = null;	
    private transient JetUConnection GetTableOrViewByRealName = null;    
    private transient boolean UTableToPsqlTable = false;
    private transient boolean __sys__USERNAME = false;
    private transient boolean _getLogic = false;
    private transient Vector addElement = new Vector(2);
    private transient Hashtable addPsqlColumn = new Hashtable(5);
    private transient Vector bUnionAll = null;
    private transient Vector charAt = null;

    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String strQuoteChar  =  DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;
    String  dataSourceName = "";
    private String rptUserName;

    /**
     * Translates a formula's where-tree into an SQL expression, or returns null when a node cannot
     * be expressed in SQL. A constant formula is evaluated and returned as a literal instead.
     */
    private String bStateOfUnqualifiedName(JetUFormula f,
                                           SqlwNode n,JavaFormula userelang)
    {
        // When a connection is present, the quoting settings are refreshed from its support info,
        // replacing the DbTools defaults.
        GetTableOrViewByRealName = this.getUConnection();

        if (GetTableOrViewByRealName != null )
        {
            strExtraNameChar = this.getSupportInfo().getExtraNameChar();            
            strQuoteChar     = this.getSupportInfo().getQuoteChar();
            strExtraKeywords = this.getSupportInfo().getExtraKeywords();
        }

        //----------------------------------------------------
        // 首先检查该节点是否属于"REDUCIBLE"节点, 如果是直接获得该值
        //----------------------------------------------------
        if (f != null && f.isConstant())
        {
        	JetRptFormula rf = f.createNewJetRptFmlInstance();
            try
            {
            	if(userelang == null)
            		userelang  = GetTableByResourceName.loadJavaFormula(dataSourceName);
            	userelang.__sys__USERNAME().set(rptUserName);
                // Only ParamDesc entries are passed to the formula, keyed by upper-cased name, so
                // the formula sees parameters regardless of case.
                Hashtable values = new Hashtable(this.addPsqlColumn.size());
                Iterator enu = this.addPsqlColumn.values().iterator();
                while (enu.hasNext())
                {
                    Object obj = enu.next();
                    if (obj instanceof ParamDesc)
                    {
                        ParamDesc pdc   = (ParamDesc) obj;
                        values.put(pdc.getName().toUpperCase(), pdc.getValue());
                    }
                }
				userelang.setParameters(values);
				// 将当前的Formula设为正在执行的Formula, 执行过程中可以访问到它
				DbValue rs = null;
                // A failure while evaluating the constant returns "" at once. A failure anywhere
                // else in this block is only logged, and the tree walk below still runs.
                try{
                	userelang.setCurrentExecutingFormula(rf);
					rs = rf.execConstFML(userelang);
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	return "";
                }
                // One leading and one trailing single quote are stripped from the type name before
                // it is used, so 'X' becomes X.
                String datatype= DataTypeDef.toString(rf.formulainfo.formulatype.getDataType());
                if(datatype.startsWith("'"))
                	datatype  = datatype.substring(1,datatype.length());
                if(datatype.endsWith("'"))
                	datatype  = datatype.substring(0,datatype.length()-1);
                return getValueOfRptParameter(datatype, rs,this.GetTableByResourceName, GetTableOrViewByRealName,false, getSupportInfo());
            }
	        catch(Throwable e)
	        {
	            if (C.isErrorEnabled())
	                C.error("", e);
			}
        }

        if (n == null || GetTableByResourceName == null) return null;

        int dataType = f.formulainfo.formulatype.getDataType();
        String tableName = null;
        String fieldName = null;
        String op;

        switch(n.getAttr())
        {
            case 0:
            	// 字符串类型时使用数据库的字符串连接符
            	if(dataType == 5)
            		op = getConcatOP(getSupportInfo());
            	else
            		op = " + ";
            	break;
            case 1	:op=" - " ;break;
            case 2	:op=" * " ;break;
            case 3	:op=" / " ;break;
            case 6	:op=" < " ;break;
            case 7	:op=" > " ;break;
            case 8	:op=" = " ;break;
            case 9	:op=" <= " ;break;
            case 10	:op=" >= " ;break;
            case 11	:op=" <> " ;break;
            case 12	:op=" AND " ;break;
            case 13	:op=" OR " ;break;
            // NOT uses only the right child.
            case 14:
            	op = bStateOfUnqualifiedName( f, n.getRchild(), userelang);
            	if(op != null)
            	{
            		//必须增加"( )"来保证运算时按正的时候由里向外解
            		op = "( NOT ("+op+"))";
            	}
            	return op;
            // The node value is emitted as it is, without quoting.
            case 20:
            	return n.getValue();
            case 21:
            	JetUResourceEntity res = this.getDatabase().getResourceByName(n.getValue());
            	if( res != null)
            	{
            		if(res instanceof JetUFldQueryField)
            		{
            			JetUFldQueryField field = (JetUFldQueryField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUField)
            		{
            			JetUField field = (JetUField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUParameter)
            		{
            			JetUParameter field = (JetUParameter)res;
            			String name = field.getResourceName();
            			if(name != null)
            			{
            				// Report parameter values here are keyed by the JetUParameter object
            				// itself. When there is no ParamDesc for it, the parameter's own type
            				// and value are used.
            				Object objtmp = this.addPsqlColumn.get(field);
            				if (objtmp instanceof ParamDesc)
            					return getValueOfRptParameter(((ParamDesc)objtmp).type,((ParamDesc)objtmp).getValue(),this.GetTableByResourceName,GetTableOrViewByRealName,false, getSupportInfo());
            				return getValueOfRptParameter(field.type.get(),field.getValue(),this.GetTableByResourceName,GetTableOrViewByRealName,false, getSupportInfo());
            			}
            			return "@"+DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
            		}
            		else if(res instanceof JetUFormula)
            		{
            			JetUFormula formula = (JetUFormula)res;
            			SqlwNode node = null;
            			try
            			{
            				node = formula.getSqlWhere();
            			}
            			catch(Exception ex)	//如果在最新的Formula中无法获得节点树,则不处理该节点
            			{
            				return null;
            			}
            			return bStateOfUnqualifiedName(formula,node,userelang);
            		}

            		if(tableName != null && fieldName != null)
            		{
            			return DbTools.quotedWhenNeed(tableName,strExtraNameChar,strQuoteChar,strExtraKeywords)+"."+
            				DbTools.quotedWhenNeed(fieldName,strExtraNameChar,strQuoteChar,strExtraKeywords);
            		}
            	}
            	return null;
            default:
            	return null;
        }

        // Children are built before the operator is known to matter, and the right child is placed
        // first, so a node with left child a, right child b and attr 1 yields "(b - a)". Either
        // side being null drops the whole node to null.
        String left = bStateOfUnqualifiedName( f, n.getLchild(), userelang);
        String right = bStateOfUnqualifiedName( f, n.getRchild(), userelang);
        if(left != null && right != null)
        {
        	//必须增加"( )"来保证运算时按正的时候由里向外解; 右子节点写在运算符之前
        	return "("+right+op+left+")";
        }
        return null;
    }

    public static   String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,JetUSupportInfo supportinfo)
    {
    	return getSqlStringOfNode(f,n,params,universe,connection,supportinfo,"",null);
    }
    
    public static String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,JetUSupportInfo supportinfo,String fmlusername,JavaFormula jetUserLanguage)
    {
        return getSqlStringOfNode(f,n,params,universe,connection,false,supportinfo,fmlusername,jetUserLanguage);
    }    

    /**
     * The static form of the translation: quoting settings come from supportinfo. When supportinfo
     * is null, names are quoted with a double quote and there are no extra name chars or keywords.
     */
    public static String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,boolean dbkeyassql,JetUSupportInfo supportinfo,String fmlusername,JavaFormula jetUserLanguage)
    {
        String extraNameChar = "";
        String quoteChar     = "\"";
        String extraKeywords = "";

        if (supportinfo != null )
        {
            extraNameChar = supportinfo.getExtraNameChar();
            quoteChar     = supportinfo.getQuoteChar();
            extraKeywords = supportinfo.getExtraKeywords();
        }

        //----------------------------------------------------
        // 首先检查该节点是否属于"REDUCIBLE"节点, 如果是直接获得该值
        //----------------------------------------------------
        if (f != null && f.isConstant())
        {
            JetRptFormula rf = f.createNewJetRptFmlInstance();
            // Any failure while evaluating the constant is only logged. The method then falls back
            // to translating the node tree.
            try
            {
            	if(jetUserLanguage == null)                	
            		jetUserLanguage = universe.loadJavaFormula(f.getDatabase().getResourceName());                	
                jetUserLanguage.__sys__USERNAME().set(fmlusername);
                Hashtable values = new Hashtable(params.size());
                for(Enumeration enu = params.keys();enu.hasMoreElements();)
                {
                	Object key = enu.nextElement();
                	// 参数以大写的资源名作为键
                	Object name;
	                // Keys become upper-case resource names for parameters and are kept as they
	                // are otherwise. Values come from a ParamDesc first, then the parameter's own
	                // ParamDesc, then toString.
	                if(key instanceof JetUParameter)
	                	name = ((JetUParameter)key).getResourceName().toUpperCase();
	                else
	                	name = key;
            		Object valfortmp = params.get(key);
            		if(valfortmp instanceof ParamDesc)
            			values.put(name,((ParamDesc)valfortmp).getValue());
            		else if(key instanceof JetUParameter)
            			values.put(name,((JetUParameter)key).getParamDesc().getValue());
            		else
            			values.put(name,valfortmp.toString());
                }
                jetUserLanguage.setParameters(values);
				// 将当前的Formula设为正在执行的Formula, 执行过程中可以访问到它
                jetUserLanguage.setCurrentExecutingFormula(rf);
				DbValue rs = rf.execConstFML(jetUserLanguage);
				String datatype= DataTypeDef.toString(rf.formulainfo.formulatype.getDataType());
				if(datatype.startsWith("'"))
					datatype  = datatype.substring(1,datatype.length());
				if(datatype.endsWith("'"))
					datatype  = datatype.substring(0,datatype.length()-1);
				return getValueOfRptParameter(datatype, rs,universe, connection,dbkeyassql, supportinfo);
            }
	        catch(Throwable e)
            {
            	if (C.isErrorEnabled())
                	C.error("", e);
			}
        }

        if (n == null || universe == null) return null;

        int dataType = f.formulainfo.formulatype.getDataType();
        String tableName = null;
        String fieldName = null;
        String op;

        switch(n.getAttr())
        {
            case 0:
            	// 字符串类型时使用数据库的字符串连接符
            	if(dataType == 5)
            		op = getConcatOP(supportinfo);
            	else
            		op = " + ";
            	break;
            case 1	:op=" - " ;break;
            case 2	:op=" * " ;break;
            case 3	:op=" / " ;break;
            case 6	:op=" < " ;break;
            case 7	:op=" > " ;break;
            case 8	:op=" = " ;break;
            case 9	:op=" <= " ;break;
            case 10	:op=" >= " ;break;
            case 11	:op=" <> " ;break;
            case 12	:op=" AND " ;break;
            case 13	:op=" OR " ;break;
            case 14:
            	// Recursive calls use the six-argument overload, so dbkeyassql, the user name and
            	// the JavaFormula given here are not passed down to nested nodes or formulas.
            	op = getSqlStringOfNode( f, n.getRchild(),params,universe,connection, supportinfo);
            	if(op != null)
            	{
            		//必须增加"( )"来保证运算时按正的时候由里向外解
            		op = "( NOT ("+op+"))";
            	}
            	return op;
            case 20:
            	return n.getValue();
            case 21:
            	JetUResourceEntity res = connection.getDatabase().getResourceByName(n.getValue());
            	if( res != null)
            	{
            		if(res instanceof JetUFldQueryField)
            		{
            			JetUFldQueryField field = (JetUFldQueryField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUField)
            		{
            			JetUField field = (JetUField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUParameter)
            		{
            			String name = ((JetUParameter)res).getResourceName();
            			if(name == null || params == null)
            				return "@"+DbTools.quotedWhenNeed(name,extraNameChar,quoteChar,extraKeywords);
            			// Here parameter values are looked up by the upper-cased resource name. A
            			// parameter with no ParamDesc under that key falls through and yields
            			// null.
            			Object paramVal = params.get(name.toUpperCase());
            			if(paramVal instanceof ParamDesc)
            				return getValueOfRptParameter(((ParamDesc)paramVal).type,((ParamDesc)paramVal).getValue(),universe,connection,false, supportinfo);
            		}
            		else if(res instanceof JetUFormula)
            		{
            			JetUFormula formula = (JetUFormula)res;
            			SqlwNode node = null;
            			try
            			{
            				node = formula.getSqlWhere();
            			}
            			catch(Exception ex)	//如果在最新的Formula中无法获得节点树,则不处理该节点
            			{
            				return null;
            			}
            			return getSqlStringOfNode(formula,node,params,universe,connection,supportinfo);
            		}

            		if(tableName != null && fieldName != null)
            		{
            			return DbTools.quotedWhenNeed(tableName,extraNameChar,quoteChar,extraKeywords)+"."+
            				DbTools.quotedWhenNeed(fieldName,extraNameChar,quoteChar,extraKeywords);
            		}
            	}
            	return null;
            default:
            	return null;
        }

        // The right child is placed before the operator, so left a, right b and attr 3 give "(b /
        // a)". A null from either child makes the whole node null.
        String left = getSqlStringOfNode( f, n.getLchild(),params,universe,connection, supportinfo);
        String right = getSqlStringOfNode( f, n.getRchild(),params,universe,connection, supportinfo);
        if(left != null && right != null)
        {
        	//必须增加"( )"来保证运算时按正的时候由里向外解; 右子节点写在运算符之前
        	return "("+right+op+left+")";
        }
        return null;
    }

    public static  int isWhichDB(JetUSupportInfo supportinfo)
    {
    	// Returns 0 when there is no support info.
    	int retVar = 0;
    	if(supportinfo != null)
    		retVar = DbTools.isWhichDB(supportinfo.getDatabaseName());
    	return retVar;
    }

    public void setModified()
    {
        UTableToPsqlTable = true;
    }

    public void setReparse()
    {
        __sys__USERNAME = false;
        _getLogic = false;
    }

    /**
     * 删除没有被任何选择列用到的表
     * @return false: 没有变化, true: 经过pruning
     */
    public boolean removeUnselectedTables()
    {
        boolean changed = false;

        // The loop runs backwards so that removing a table does not skip the next one. A table is
        // kept if at least one select column's getPsqlTable is that same object.
        for (int i = vTables.size()-1; i >= 0; i--)
        {
            PsqlTable pt = (PsqlTable)vTables.elementAt(i);
            int found = 0;

            for (int j = 0; j != vSelCols.size(); j++)
            {
                PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(j);

                if (psc.getPsqlTable() != pt) continue;

                found++;
                break;  // only need once
            }

            if (found == 0)
            {
                vTables.removeElement(pt);
                changed = true;
            }
        }

        // The table removals shifted positions in vTables, so the join indexes must be rebuilt.
        if (changed) charAt();

        return changed;
    }

    /**
     * 删除psqlTable及其选择列
     * @return false: 没有变化, true: 经过pruning
     */
    public boolean removePsqlTable(PsqlTable table)
    {
        if(table==null)
        	return false;
        for (int i = vSelCols.size()-1; i >= 0; i--)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psc.getPsqlTable()==table)
            {
            	vSelCols.removeElement(psc);
            }
        }
        vTables.removeElement(table);
        charAt();
        return true;
    }
    
    /**
     * 移除没有被字段引用也不参与连接的表
     * @return false: 没有删除任何表
     */
    public boolean removeUnusedTables()
    {
        boolean changed = false;
        
        Vector vt = getRefTablesVectorOfJoins();
        for(int i = 0;i<vt.size();i++)
        {
            PsqlTable ptj = (PsqlTable)vt.elementAt(i);
		}
        Vector unused = bUnionAll(true);
        int num = unused.size();
        for(int i = 0; i<num;i++)
        {
            PsqlTable ptj = (PsqlTable)unused.elementAt(i);
        	if(!vt.contains(ptj))
            {
                vTables.removeElement(ptj);
                changed = true;
            }
        }
        if (changed) charAt();

        return changed;
    }
    
    /**
     * needsrc为true时返回没有被选择列引用的表, 否则返回被引用的表
     */
    private Vector bUnionAll(boolean needsrc)
    {
        Vector collection = new Vector();
        Vector vtables    = (Vector) this.vTables.clone();
        
        for (int i = 0, n = this.vSelCols.size(); i != n; i++)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            
            if (psc == null) continue;
            
            // For a formula column, the tables referenced by the formula with the same resource
            // name are counted. A name with no formula contributes nothing.
            if (psc.isCompCol())
            {
                JetUFormula frmentity = this.getDatabase().getFormulaByResourceName(psc.getName());

                if (frmentity != null)
                {                	
                    Vector tables =  RptPsqlTools.getRefTablesOfFormula(GetTableByResourceName,frmentity);
                    PsqlTable table = null;

                    for (int j = 0, n1 = tables.size(); j < n1; j++)
                    {
                        table = getTableByUTable( (JetUTableView)tables.elementAt(j));
                        if (table != null)
                        {
                            if (vtables.contains(table))
                            {
                                vtables.removeElement(table);
                                if (!needsrc) collection.addElement(table);
                            }
                        }
                    }
                }
            }
            else
            {
                PsqlTable table = psc.getPsqlTable();
                
                if (table != null)
                {
                    if (vtables.contains(table))
                    {
                        vtables.removeElement(table);
                        if (!needsrc) collection.addElement(table);
                    }
                }
            }
        }
        
        if (needsrc)
            return vtables;
        else
            return collection;
    }


    /**
     * 从vTables中获得参与给定Joins的表, 为删除无用的表格之用
     */
        public Vector getRefTablesVectorOfJoins()
    {
        Vector  tables = new Vector();
        PsqlJoin join   = null;
        PsqlTable table;
        int fromIndex, toIndex, size, i;
        
        size = this.vTables.size();
        for (i=vPsqlJoin.size()-1; i>=0; --i)
        {
            join = (PsqlJoin)vPsqlJoin.elementAt(i);
            fromIndex = join.getIndexOfTableFrom();
            if (fromIndex < size)
            {
                table = (PsqlTable)vTables.elementAt(fromIndex);
                if (table != null)
                {
                    if (!tables.contains(table))
                        tables.addElement(table);
                
                    toIndex  = join.getIndexOfTableTo();
                    if (toIndex < size)
                    {
                        table = (PsqlTable)vTables.elementAt(toIndex);
                        if (table != null && !tables.contains(table))
                            tables.addElement(table);
                    }
                }
            }
        }
        
        return tables;
    }

    /**
     * Matches by qualifier, owner and resource name. Returns null for a null table.
     */
    public PsqlTable getTableByUTable(JetUTableView table)
    {
        if (table != null)
            return PsqlTable.getTableByName(this.vTables, table.getQualifier(), table.getOwner(), table.getResourceName(), true);
        else
            return null;
    }

    /**
     * True when the addElement vector holds any entries.
     */
    public boolean isMergedQueries()
    {
        return addElement.size() > 0;
    }

    public void clearMergedQueries()
    {
        addElement.removeAllElements();
    }

    /**
     * 删除引用了已不存在的表的连接, 并更新其余连接中表的索引
     */
    private void charAt()
    {
        Vector     validJoins    = getPsqlJoinsVector();
        PsqlJoin   psqlJoin      = null;
        PsqlTable  table;
        int        i;
        
        for (i=validJoins.size()-1; i>=0; --i)
        {
            psqlJoin = (PsqlJoin)validJoins.elementAt(i);
            table    = psqlJoin.getTableFrom();
            
            if (vTables.contains(psqlJoin.getTableFrom()))
            {
                psqlJoin.setIndexOfTableFrom(vTables.indexOf(table));
                psqlJoin.setTableFrom(table);
                table    = psqlJoin.getTableTo();
                if (vTables.contains(table))
                {
                    psqlJoin.setIndexOfTableTo(vTables.indexOf(table));
                    psqlJoin.setTableTo( table);
                }
                else
                {
                    validJoins.removeElementAt(i);
                }
            }
            else
            {
               validJoins.removeElementAt(i);
            }
        }
    }
    
    /**
     * A null column can always be removed. A column referenced by any formula column cannot be.
     * The list is rebuilt on every call.
     */
    public boolean canRemove(PsqlSelColumn psc)
    {
        if (psc == null) return true;
        
        if (getRefSelColsOfFmlCols().contains(psc))
            return false;
        else
            return true;
    }
    
    /** 从公式字段中获得所参阅的简单字段. */
    public Vector getRefSelColsOfFmlCols()
    {
        Vector vcols = new Vector();

        for (int i = 0, n = this.vSelCols.size(); i != n; i++)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            if (psc instanceof RptPsqlFormulaColumn)
                checkId((RptPsqlFormulaColumn)psc, vcols);
        }

        return vcols;
    }
    
    /**
     * Only names that resolve to a JetUField are matched. They are matched against the select
     * columns by the string "table.field", and parameters, formulas and unknown names are ignored.
     */
    private void checkId(PsqlSelColumn psc, Vector outRefs)
    {
        if (psc == null || outRefs == null) return;
        
        if (psc instanceof RptPsqlFormulaColumn)
        {
        	RptPsqlFormulaColumn  pfc= (RptPsqlFormulaColumn) psc;
        	Vector refColumns = new Vector();
        	
        	RptPsqlTools.getColumnsOfFormula(GetTableByResourceName, pfc.getUFormulaEntity(), refColumns);
        	
        	PsqlSelColumn psc1 = null;
            JetUResourceEntity res = null;
            JetUField     field = null;
            String name  = null;
            
            for (int i = 0, n = refColumns.size(); i < n; i++)
            {
            	name = (String) refColumns.elementAt(i);
            	
            	if (name == null) continue;

                res  = this.getDatabase().getResourceByName(name);
                
                if (res != null && res instanceof JetUField)
                {
                    field = (JetUField) res;
                    psc1 = PsqlSelColumn.getSelColByDBColumnName(this.vSelCols, field.getTable().getTableName()+"."+field.getFldName());
                    if (psc1 != null) outRefs.addElement(psc1);
                }
            }
        }
    }
}
