/*
 * A NameFinder that never reports a name as local: column references keep their names, and any
 * other name becomes a Parameter valued name plus ".DEF_VALUE". Parameters and subqueries resolve
 * to fixed text built from the name.
 */
package toolkit.db.sql;

public class TestNameFinder1 implements NameFinder
{
    public boolean isLocalName(MappingName o)
    {
        if( o instanceof ColumnReference)
        {
            ColumnReference cr = (ColumnReference) o;
            cr.name = cr.name;
            return false;
        }else
        {
            // Retyping here makes PredicateIn treat the name as a parameter.
            o.type = MappingName.Parameter;
            o.paramVal = o.name + ".DEF_VALUE";
            return false;
        }
    }

    public String getParameterValue(String _param)
    {
        return _param + ".PARAM_VALUE";
    }

    public String getFieldName(MappingName _obj)
    {
        return _obj.name;
    }

    public Object prepareSubquery(Subquery _subquery)
    {
        System.out.println("=======TestNameFinder1.prepareSubquery="+_subquery.name);
        return null;
    }

    public String getResolvedStatement(Subquery _subquery)
    {
        return "SUBQUERY_"+_subquery.name;
    }

    public MappingName getFormulaMappingName( MappingName _obj ){
        return null;
    }
}
