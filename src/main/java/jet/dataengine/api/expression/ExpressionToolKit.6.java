package jet.dataengine.api.expression;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.universe.JetUConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class ExpressionToolKit
{

	private static final DSLog logger;
	

	/**
	 * Builds the SQL text of a join condition. Returns null when any argument is null. Quoting and
	 * naming settings are read once from the database's connection and passed down to every
	 * reference.
	 */
	public static String getJoinCondition( IUnCheckedExpression exp, JetUUniverse universe, String dbName, String schemaName )
	{		
		if (exp == null || universe == null || dbName == null || schemaName ==null)
			return null;
		
		StringBuffer buf = new StringBuffer();
		IUnCheckedExpression exp1 = null, exp2 = null;

		JetUConnection conn = universe.getDatabase(dbName).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar();
		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qualifiedNamePattern = conn.getQualifiedNamePattern();

        // A top-level group is wrapped in parentheses with its operator between members. For
        // example, members a and b with operator "and" give "(a and b)".
        if ( isMultiExp(exp.expressionType()) ){
		
			IUnCheckedMultiExpression multiExp =(IUnCheckedMultiExpression) exp;			
			String op = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			
			buf.append("(");
			for (int i=0;i<exps.length;i++){
				createSingleCalculateExp( exps[i], universe, buf, dbName, schemaName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar );
				if ( i != exps.length -1 ){
					buf.append(" ");
					buf.append(op);
					buf.append(" ");
				}
			}
			buf.append(")");
		}else {
			
			createSingleCalculateExp( exp, universe, buf, dbName, schemaName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar );
		}

		return buf.toString();
	}
	
	
	
	
	/**
	 * Appends the SQL text of exp to buf, recursing through operands. Nested groups get their own
	 * parentheses. An expression of any type not handled here appends nothing.
	 */
	private static void createSingleCalculateExp( IUnCheckedExpression exp, JetUUniverse universe, StringBuffer buf, String dbName, String schemaName, int namePattern, String quoteChar, String extraKeywords, String extraNameChar )
	{
		IUnCheckedExpression exp1 = null;
		IUnCheckedExpression exp2 = null;		
		String op = null;
		
		if (isVariableExp(exp.expressionType()) ){
			if ( isVariableExp(exp.expressionType()) ){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression) exp;
				// Constant values are written exactly as stored. Only non-constant values go
				// through createReference, which applies the quote character, keywords and name
				// pattern.
				if ( variableExp.isConstantValue()){
					buf.append(variableExp.getValue());
				}else{					
					buf.append(createReference(universe, dbName , schemaName, variableExp.getValue(), namePattern,quoteChar, extraKeywords, extraNameChar ));
				}				
			}			
		}else if ( isSingleExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();					
			
			IUnCheckedSingleExpression singelExp = (IUnCheckedSingleExpression) exp;
			// Any operator whose text contains "not" anywhere, in any case, is written before its
			// operand. Every other single operator is written after it.
			if ( StringTools.indexOf4IngnoreCase(op, "not") > -1 ){
				buf.append( op ).append(" ");
				createSingleCalculateExp(singelExp.getExpression(),universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			}else{
				createSingleCalculateExp(singelExp.getExpression(),universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
				buf.append(" ").append(op);
			}			
						
		}else if ( isBinaryExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();
			
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
			exp1 = binaryExp.getExpression1();
			exp2 = binaryExp.getExpression2();

			createSingleCalculateExp(exp1,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			buf.append(" ").append(op).append(" ");
			createSingleCalculateExp(exp2,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			
		}else if ( isTripleExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();			
			
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
			exp1 = tripleExp.getExpression1();
			exp2 = tripleExp.getExpression2();
			IUnCheckedExpression exp3 = tripleExp.getExpression3(); 	
			
			// Triple expressions are written as "x op y and z", with the literal "and" between the
			// second and third operands.
			createSingleCalculateExp(exp1,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			buf.append(" ").append(op).append(" ");
			createSingleCalculateExp(exp2,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			buf.append(" and ");
			createSingleCalculateExp(exp3,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			
		}else if ( isMultiExp(exp.expressionType()) ){

			IUnCheckedMultiExpression multiExp =(IUnCheckedMultiExpression) exp;			
			exp.getOperator().getOperationString();
			String op2 = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			
			buf.append("(");
			for (int i=0;i<exps.length;i++){
				createSingleCalculateExp( exps[i], universe, buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
				if ( i != exps.length -1 ){
					buf.append(" ").append(op2).append(" ");
				}
			}
			buf.append(")");
		}
	}	
	
	
	
	/**
	 * Rejects multi-value parameters wherever one value is expected, throwing DSException 8497.
	 * Unchecked expressions are checked by the reference name parsed from a variable's text, and
	 * tuple expressions by the parameter name. Multi expressions are checked by recursing into
	 * each member, so the first failure anywhere stops the walk.
	 */
	public static void multiParameterInExpression (IExpression exp, JetUUniverse universe, String dataSource) throws DSException, ConditionException {
	    if( exp == null )	return;
	    boolean isMulti = false;
	    IExpression exp1 = null;
	    IExpression exp2 = null;
	    IExpression exp3 = null;
		// The unchecked branch must come first, because the later isSingleExp, isBinaryExp and
		// similar tests would also match unchecked expressions and cast them to tuple types.
		if (isUnCheckedExp(exp.expressionType())) {
			if (isSingleExp(exp.expressionType())) {
				IUnCheckedSingleExpression singelExp = ( IUnCheckedSingleExpression ) exp;
				exp1 = singelExp.getExpression();
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression varibleExp = (IUnCheckedVariableExpression)exp1;
					String refName = ParseParametersForQuery.getReferenceName(varibleExp.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName)) && getIsMultiValue(universe, dataSource, refName)) {
						throw new DSException(8497);
					}
				}
				
			} else if (isBinaryExp(exp.expressionType())) {
				IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
				exp1 = binaryExp.getExpression1();			
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression variExpression = (IUnCheckedVariableExpression)exp1;
					String refName1 = ParseParametersForQuery.getReferenceName(variExpression.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName1))) {
						isMulti = getIsMultiValue(universe, dataSource, refName1);
						if(isMulti){
							throw new DSException(8497);
						}
					}
				}
				
				exp2 = binaryExp.getExpression2();
				if(isVariableExp(exp2.expressionType())){
					IUnCheckedVariableExpression variExpression = (IUnCheckedVariableExpression)exp2;
					String refName1 = ParseParametersForQuery.getReferenceName(variExpression.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName1))) {
						isMulti = getIsMultiValue(universe, dataSource, refName1);
					}
				}
				String operator = binaryExp.getOperator().getOperationString();
				// A multi-value parameter on the right side is accepted only with IN or NOT IN,
				// matched exactly but ignoring case. A multi-value parameter on the left side has
				// already been rejected above, whatever the operator.
				if((!operator.equalsIgnoreCase("IN"))){
					if((!operator.equalsIgnoreCase("NOT IN"))){
						if(isMulti){
							throw new DSException(8497);
						}
					}
				}
				
			} else if (isTripleExp(exp.expressionType())) {
				IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
				
				exp1 = tripleExp.getExpression1();
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp1;
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}
				}
				
				exp2 = tripleExp.getExpression2();
				if(isVariableExp(exp2.expressionType())){
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp2;
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}
				}
				
				exp3 = tripleExp.getExpression3();							
				if(isVariableExp(exp3.expressionType())){					
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp3; 
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}					
				}
			}else if (isMultiExp(exp.expressionType()) ){
				
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				IUnCheckedExpression[] exps = multiExp.getExpressions();
				for(int i = 0 ; i < exps.length ; i++){
					multiParameterInExpression(exps[i], universe, dataSource);
				}
				
			}
			
		} else if (isSingleExp(exp.expressionType())) {
			
			ISingleTupleExpression singleExp = ( ISingleTupleExpression )exp;
            exp1 = singleExp.getExpression();
            if(isParameter(exp1.expressionType())){
            	IParameter tX = (IParameter)exp1;
            	String name = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name)) && getIsMultiValue(universe, dataSource, name)){
					throw new DSException(8497);
				}
            }
            
		} else if (isBinaryExp(exp.expressionType())) {
			IBinaryTupleExpression binaryTupleExp = (IBinaryTupleExpression) exp;
			exp1 = binaryTupleExp.getExpression1();			
			if(isParameter(exp1.expressionType())){
				IParameter tX = (IParameter)exp1;
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1)) && getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
			
			exp2 = binaryTupleExp.getExpression2();
			// This branch checks the left operand only for being multi-value. The right operand is
			// checked according to the operator.
			int op = binaryTupleExp.getOperator().operatorType();
			// IN / NOT IN operators require a list of constants or multi-value parameters
			if(op == 556793857 || op == 556793858){
				if(!isVariableList(exp2.expressionType())){
					throw new DSException(8498);
				}
				// Every named parameter in the list must be multi-value, and every other entry
				// must be a constant, or 8498 is thrown. Parameters with a blank name are skipped,
				// and an empty list passes.
				IVariableList varList = ( IVariableList )exp2;
				isMulti = false;
				for ( int j = 0; j < varList.size(); j++ )
				{
					IVariableExpression varExp = varList.getVariableExp( j );
					if ( isParameter(varExp.expressionType()) )
					{	
						IParameter xx = ( IParameter )varExp;
						String name2 = xx.getName();
						if((!StringTools.isEmptyStringWithTrim(name2))){
							if(!getIsMultiValue(universe, dataSource, name2)){
								throw new DSException(8498);
							}
						}								
					}else if(!isConstant(varExp.expressionType()))
					{						
						throw new DSException(8498);
					}
				}
			}else{
				if(isParameter(exp2.expressionType())){
					IParameter tX = (IParameter)exp2;
					String name1 = tX.getName();
					if((!StringTools.isEmptyStringWithTrim(name1)) && getIsMultiValue(universe, dataSource, name1)){
						throw new DSException(8497);
					}
				}				
			}
			
		} else if (isTripleExp(exp.expressionType())) {
			ITriple tripleExp = (ITriple) exp;
			exp1 = tripleExp.getExpression1();
			
			if(isParameter(exp1.expressionType())){
				IParameter tX = (IParameter)exp1;
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
			
			exp2 = tripleExp.getExpression2();
			if(isParameter(exp2.expressionType())){					
				IParameter tX = (IParameter)exp2;					
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}

			exp3 = tripleExp.getExpression3();
			if(isParameter(exp3.expressionType())){
				IParameter tX = (IParameter)exp3;
				
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
		}else if (isMultiExp(exp.expressionType()) ){
			IMulti multiExp = (IMulti)exp;
			IExpression[] exps = multiExp.getExpressions();
			for(int i = 0 ; i < exps.length ; i++){
			multiParameterInExpression(exps[i], universe, dataSource);
			}
		}
		
		
	}
    
	
	/**
	 * Returns true only when the name resolves to a JetUParameter that has its multiple-value flag
	 * set. Any other resource type, or no match at all, gives false, because instanceof is false
	 * for null.
	 */
	public static boolean getIsMultiValue(JetUUniverse universe, String dataSource, String refName){
		JetUResourceEntity resourceByName = universe.getResourceByName(dataSource, null, refName);
		if(resourceByName instanceof JetUParameter){
			JetUParameter parameter = (JetUParameter)resourceByName;
			boolean isMultiValue = parameter.isMultipleValue.get();
			return isMultiValue;			
		}
		return false;
	}

	
	/**
	 * @param value single operator text
	 * @return 1 - prefix operator
	 * 3 - suffix operator
	 */
	public static int getOperatorPosition( String value )
	{
		// Matching is done on the trimmed text and ignores case. Any other text throws a
		// RuntimeException rather than returning a default position.
		String trimmedValue = StringTools.trimBlankSpace( value );
		
		if ( "not".equalsIgnoreCase(trimmedValue) )
			return 1;
		if ( "is null".equalsIgnoreCase(trimmedValue) )
			return 3;
		if ( "is not null".equalsIgnoreCase(trimmedValue) )
			return 3;
		if ( "exists".equalsIgnoreCase(trimmedValue) )
			return 1;
		if ( "not exists".equalsIgnoreCase(trimmedValue) )
			return 1;
		
		throw new RuntimeException("Unknow single operatior[" + value + "]");
	}
	

    public static IExpression compressExpression ( IExpression exp1 )
    {
        if ( exp1 == null )
            return null;
        
		// Only an unchecked multi expression is flattened. Every other expression is returned as
		// given.
		if(isUnCheckedExp( exp1.expressionType() )){
			if(isMultiExp( exp1.expressionType() )){
				IExpression exp3 = null;				
				try {
					// Flattening is applied to the result of cloneExpression, not to exp1
					// directly.
					exp3 = cloneExpression(exp1);
				} catch (ConditionException e1) {
					logger.debug("",e1);
				}				
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp3;				
				IUnCheckedExpression[] exps = multiExp.getExpressions();				
				createSingleConditionExp(multiExp,exps);				
				return multiExp;
			} else  {
				return exp1;
			}
		}
		return exp1;
    }   


	/**
	 * Flattens nested groups in place. A child group is flattened first, then its members are
	 * spliced into the parent only when both operators match after trimming, ignoring case. For
	 * example, (a and (b and c) and (d or e)) becomes (a and b and c and (d or e)), keeping the
	 * original order.
	 */
	private static void createSingleConditionExp(IExpression exp, IExpression[] exps){
		IExpression exp4 = null;
		if(isUnCheckedExp( exp.expressionType() )){			
			if ( isMultiExp(exp.expressionType())){
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				String operator = StringTools.trimBlankSpace(multiExp.getOperator().getOperationString());
				List conditions = new ArrayList();				
				int length = exps.length;
				for(int i = 0; i < length; i++){
					if(isMultiExp(exps[i].expressionType())){
						exp4 = exps[i];
						IUnCheckedMultiExpression multiExp2 = (IUnCheckedMultiExpression)exp4;
						// Recursing before comparing operators means a spliced child is already
						// flat, so one pass flattens every depth.
						createSingleConditionExp(multiExp2, multiExp2.getExpressions());
						String operator2 =StringTools.trimBlankSpace( multiExp2.getOperator().getOperationString());
						if(operator.equalsIgnoreCase(operator2)){
							IUnCheckedExpression[] expressions4 = multiExp2.getExpressions();
							for ( int j = 0; j < expressions4.length; j++ ){
								conditions.add( expressions4[j] );
							}
						}else{
							conditions.add( multiExp2 );
						}
					}else{
						conditions.add( exps[i] );
					}
				}
				
				IUnCheckedExpression[] arrayCons = new IUnCheckedExpression[ conditions.size() ];
				for ( int j = 0; j < arrayCons.length; j++ )
					arrayCons[j] = ( IUnCheckedExpression ) conditions.get(j);
				multiExp.setExpressions( arrayCons );				
			}			
			
		}
		
	}
	

	/**
	 * Collects reference leaves in left-to-right operand order, including duplicates. An
	 * expression of any type not handled here yields an empty Vector, never null.
	 */
	public static Vector getRefChildren(IExpression exp)
	{	
		Vector children = new Vector();
		Vector Grandson = new Vector();
		if (isReference(exp.expressionType()))
		{     
			children.add(exp);
			if (children.size() == 0)
			{
				return null;
			}
			else
			{
				return children;
			}
		}
		
		else if (isSingleExp(exp.expressionType()))
		{
			// A single expression returns its operand's result directly instead of copying it into
			// children.
			ISingle se = (ISingle) exp;
			Grandson = getRefChildren(se.getExpression());
			return Grandson;
		}
		else if (isBinaryExp(exp.expressionType()))
		{	
			IBinary binary = (IBinary) exp;
			IExpression[] binaryC = new IExpression[2];
			binaryC[0] = binary.getExpression1();
			binaryC[1] = binary.getExpression2();
			for (int i = 0; i < binaryC.length; i++)
			{
				Grandson = getRefChildren(binaryC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}

			}
			return children;
		}
		else if (isTripleExp(exp.expressionType()))
		{
			ITriple triple = (ITriple) exp;
			IExpression[] tripleC = new IExpression[3];
			tripleC[0] = triple.getExpression1();
			tripleC[1] = triple.getExpression2();
			tripleC[2] = triple.getExpression3();
			for (int i = 0; i < tripleC.length; i++)
			{
				Grandson = getRefChildren(tripleC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}
			return children;
		}
		else if (isMultiExp(exp.expressionType()))
		{
			IMulti multi = (IMulti) exp;
			IExpression[] multiC = multi.getExpressions();
			for (int i = 0; i < multiC.length; i++)
			{
				Grandson = getRefChildren(multiC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}

			return children;
		}
		else
		{
			return new Vector();
		}
	}
	
    /**
     * get sub expressions of an expression
     * 
     * @param exp
     * @return
     */
    public static Vector getALLRefForChildren(IExpression exp)
	{	
		Vector children = new Vector();
		Vector Grandson = new Vector();
		if ((isReference(exp.expressionType()))
				|| (ExpressionToolKit.isFormula(exp.expressionType()))
				|| (isDataContainerReference(exp
						.expressionType()))
				|| (isDataContainerFormula(exp
						.expressionType())))
		{
			children.add(exp);

			if (children.size() == 0)
			{
				return null;
			} else
			{
				return children;
			}
		}

		else if (isSingleExp(exp.expressionType()))
		{
			ISingle se = (ISingle) exp;
			Grandson = getALLRefForChildren(se.getExpression());
			return Grandson;
		} else if (isBinaryExp(exp.expressionType()))
		{
			IBinary binary = (IBinary) exp;
			IExpression[] binaryC = new IExpression[2];
			binaryC[0] = binary.getExpression1();
			binaryC[1] = binary.getExpression2();
			for (int i = 0; i < binaryC.length; i++)
			{
				Grandson = getALLRefForChildren(binaryC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}

			}
			return children;
		} else if (isTripleExp(exp.expressionType()))
		{
			ITriple triple = (ITriple) exp;
			IExpression[] tripleC = new IExpression[3];
			tripleC[0] = triple.getExpression1();
			tripleC[1] = triple.getExpression2();
			tripleC[2] = triple.getExpression3();
			for (int i = 0; i < tripleC.length; i++)
			{
				Grandson = getALLRefForChildren(tripleC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}
			return children;
		} else if (isMultiExp(exp.expressionType()))
		{
			IMulti multi = (IMulti) exp;
			IExpression[] multiC = multi.getExpressions();
			for (int i = 0; i < multiC.length; i++)
			{
				Grandson = getALLRefForChildren(multiC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}

			return children;
		} else
		{
			return new Vector();
		}
    }
			
	
	
	
}
