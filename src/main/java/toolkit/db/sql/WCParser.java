/*
 * Parses a where-condition string into a CritNode tree with SQLSearchConditionParser, either
 * directly through parse or through run using the fields that parse sets. The class also acts as a
 * NameFinder that resolves nothing, and it is used when no finder is given. Failures are logged
 * and collected in errors instead of being thrown, so a null result means getErrors should be
 * checked.
 */
package toolkit.db.sql;

import java.io.ByteArrayInputStream;

import jet.log.JRLogger;

import toolkit.db.TimeoutRunner;

/**
 * Parse the where condition
 */
public class WCParser implements Runnable, NameFinder
{
    private NameFinder nameFinder = null;
    private TimeoutRunner timeoutRunner = null;
    private String searchCondition = null;
    private CritNode result = null;
    int timeout = 10000;
    private StringBuffer errors = new StringBuffer();

    private static JRLogger logger = JRLogger.getLogger( WCParser.class.getName());

    public WCParser( int _timeout ) {
        timeout = _timeout;
    }

    public CritNode parse( NameFinder _finder, String _searchCondition )
    {
        // Resets the result so that a failed parse returns null rather than an earlier tree.
        result = null;
        nameFinder = _finder;
        searchCondition = _searchCondition;
        doParse();
        return result;
    }

    public void run()
    {
        // Requires searchCondition to be set already, and only parse sets it.
        doParse();
    }

    private void doParse()
    {
        SQLSearchConditionParser parser = null;
        try {
            // getBytes encodes the condition with the platform default charset.
            parser = new SQLSearchConditionParser(new ByteArrayInputStream(searchCondition.getBytes()));
            parser.nameFinder = this.nameFinder == null ? this : nameFinder;
        }catch(Throwable e)
        {
            errors.append( '\n' );
            errors.append( searchCondition );
            errors.append( '\n' );
            errors.append( e.getMessage());
            // Any waiting runner is notified before the early return.
            if( timeoutRunner !=null )
                timeoutRunner.doNotify();
            if( logger.isWarnEnabled() )
                logger.warn("Failed to parse:"+searchCondition+".  Reason:"+e.getMessage());
            return;
        }

        try
        {
            result = parser.search_condition();
        }catch( Throwable e )
        {
            errors.append( '\n' );
            errors.append( searchCondition );
            errors.append( '\n' );
            errors.append( e.getMessage());
            if( logger.isWarnEnabled() )
                logger.warn("Failed to parse:" + searchCondition+".  Reason:" + e.getMessage() );
        }

        // Notifies whether or not search_condition succeeded.
        if( timeoutRunner !=null )
            timeoutRunner.doNotify();
    }

    //对外提供错误信息
    public String getErrors()
    {
        // Errors pile up across all parses on this instance, each entry as newline, condition,
        // newline, message; the method returns null when there are none.
        if( errors.length() > 0 )
            return errors.toString();
        return null;
    }

    //NameFinder
    public boolean isLocalName(MappingName param1)
    {
        // As the fallback finder, it reports nothing as local, gives parameters empty text, and
        // returns null for field names, subqueries and formulas.
        return false;
    }

    public String getParameterValue(String param1)
    {
        return "";
    }

    public String getFieldName(MappingName param1)
    {
        return null;
    }

    public Object prepareSubquery(Subquery param1)
    {
        return null;
    }

    public String getResolvedStatement(Subquery param1)
    {
        return null;
    }

    public MappingName getFormulaMappingName( MappingName _obj ){
        return null;
    }
}
