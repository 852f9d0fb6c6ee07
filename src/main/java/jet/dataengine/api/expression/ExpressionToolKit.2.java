package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Static helpers for inspecting and rewriting expression trees.
 */
public class ExpressionToolKit
{
	private static final DSLog LOG;
	
	private static IExpressionFactory expressionFactory;

	private static IOperatorInforFactory operatorInforFactory;
	
	/**
	 * Get all relation model expression name in this expression
	 * 
	 * @param expr
	 * @return All relation model expression name
	 * @throws DSException 
	 */
	public static String[] getDependentRelationModelExpressionNames(
		IRelationExpression expr
	) throws DSException{
		// Null yields an empty array, so the binary branch can concatenate without null checks.
		if ( expr == null )
			return new String[0];
		// A relation model expression is a leaf, and its name is the only entry.
		if ( isRelationModelExp( expr.expressionType( ) ) ){
			String path = null;
			try {
				path = expr.getName();
			} catch (ConditionException e) {
				throw new DSException(8500,new String[]{e.getMessage()},e);
			}
			return new String[] { path };
		}
		else if ( isSingleRelationExp( expr.expressionType( ) ) ){
			return getDependentRelationModelExpressionNames( ( (ISingleRelationExpression) expr ).getExpression( ) );
		}
		else{
			// Any type that is neither a model nor a single expression is treated as binary. Left
			// names come first and duplicates are kept: 2 names plus 1 name give a 3-element
			// array.
			String[] names1 = getDependentRelationModelExpressionNames( ( (IBinaryRelationExpression) expr ).getExpression1( ) );
			String[] names2 = getDependentRelationModelExpressionNames( ( (IBinaryRelationExpression) expr ).getExpression2( ) );
			String[] names = new String[ names1.length + names2.length ];
			int idx = 0;
			for ( int i = 0; i < names1.length; i++ ){
				names[idx++] = names1[i];
			}
			for ( int i = 0; i < names2.length; i++ ){
				names[idx++] = names2[i];
			}
			return names;
		}
	}
	
	/**
	 * Set all constant Date value via a TimeZone
	 * 
	 * @param expression
	 * @param tz
	 * @throws DSException 
	 */
	public static void applyAllConstantTimeZone( IExpression expression, TimeZone tz ) throws DSException{
		// The result may be null, either for an unrecognised expression type or when no constants
		// exist, hence the check below.
		IConstant[] constants = getAllConstants( expression );
		if ( constants != null && constants.length > 0 ){
			for ( int i = 0; i < constants.length; i++ ){
				if( Types.isTimeType( constants[i].getDataType( ) ) ){
					applyTimeZone(tz, constants[i]);
				}
			}
		}
	}

	private static void applyTimeZone( TimeZone tz, IConstant ic ) throws DSException
	{
		Date time = null;
		// Constants with a null value are left unchanged.
		if (ic.isNull()) {
			return;
		}
		try{
			// timestamp
			if (ic.getDataType() == 93 )
			{
				// The pattern with milliseconds is tried first. A value without a fractional part
				// fails it and falls back to the seconds-only pattern.
				SimpleDateFormat dce = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ); //$NON-NLS-1$
				// Setting tz makes the wall-clock text be read as a time in that zone.
				dce.setTimeZone( tz );
				try
				{
					time = dce.parse( ic.getValue( ) );
				}
				catch ( ParseException e )
				{
					//No ms
					dce = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ); //$NON-NLS-1$
					dce.setTimeZone( tz );
					try{
						time = dce.parse( ic.getValue( ) );
					}catch ( ParseException e1)
					{
						new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
				}
			}
			// time
			else if (ic.getDataType() == 92 )
			{
				SimpleDateFormat dce = new SimpleDateFormat( "HH:mm:ss.SSS" );//$NON-NLS-1$
				try{
					time = dce.parse( ic.getValue( ) );
				}catch ( ParseException e )
				{
					//No ms
					dce = new SimpleDateFormat( "HH:mm:ss" );//$NON-NLS-1$
					try{
						time = dce.parse( ic.getValue( ) );
					}catch (ParseException e1)
					{
						new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
					
				}
			}
			// date
			else if (ic.getDataType() == 91 )
			{
				// A trailing zone name in the text decides the zone. Without one, the plain date
				// pattern is applied instead.
				SimpleDateFormat dce = new SimpleDateFormat( "yyyy-MM-dd z" );//$NON-NLS-1$
				try{
					time = dce.parse( ic.getValue( ) );
				}catch (ParseException e)
				{
					//Date string only
					dce.applyPattern("yyyy-MM-dd");//$NON-NLS-1$
					try{
						time = dce.parse( ic.getValue( ) );
					}catch (ParseException e1)
					{
						new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
				}
			}
			else return;
			ic.setObjectValue(time);
		}catch(ConditionException e){
			throw new DSException(8501,new String[]{e.getMessage()},e);
		}
	}
	
	/**
	 * Get all constant in this expression
	 * 
	 * @param expr
	 * @throws DSException 
	 */
	public static IConstant[] getAllConstants( IExpression expr ) throws DSException{
		// expr must not be null. An unrecognised expression type gives null rather than an empty
		// array.
		if ( isConstant( expr.expressionType( ) ) ){
			return new IConstant[] { (IConstant) expr };
		}
		// Only direct constant members of a variable list are collected. Expressions nested inside
		// the list are not searched.
		if ( isVariableList( expr.expressionType( ) ) ){
			return getVariableConstants( (IVariableList)expr );
		}
		if ( isSingleExp( expr.expressionType( ) ) ){
			return getAllConstants( ( (ISingle) expr ).getExpression( ) );
		}
		if ( isBinaryExp( expr.expressionType( ) ) ){
			IConstant[] cons1 = getAllConstants( ( (IBinary) expr ).getExpression1( ) );
			IConstant[] cons2 = getAllConstants( ( (IBinary) expr ).getExpression2( ) );
			// The result is null when neither side holds a constant.
			return mergeConstants( cons1, cons2, null );
		}
		if ( isTripleExp( expr.expressionType( ) ) ){
			IConstant[] cons1 = getAllConstants( ( (ITriple) expr ).getExpression1( ) );
			IConstant[] cons2 = getAllConstants( ( (ITriple) expr ).getExpression2( ) );
			IConstant[] cons3 = getAllConstants( ( (ITriple) expr ).getExpression3( ) );
			return mergeConstants( cons1, cons2, cons3 );
		}
		if ( isMultiExp( expr.expressionType( ) ) ){
			IExpression[] exprs = ( (IMulti) expr ).getExpressions( );
			List cons = new ArrayList( );
			for ( int i = 0; exprs != null && i < exprs.length; i++ ){
				IConstant[] ics = getAllConstants( exprs[i] );
				for ( int j = 0; ics != null && j < ics.length; j++ ){
					cons.add( ics[j] );
				}
			}
			// A multi expression gives an empty array, never null, even when it has no constants.
			return (IConstant[]) cons.toArray( new IConstant[0] );
		}
		return null;
	}
	
	private static IConstant[] getVariableConstants( IVariableList variableList )
			throws DSException
	{
		List list = new ArrayList( );
		try
		{
			for ( int i = 0; i < variableList.size( ); i++ )
			{
				if ( isConstant( variableList.getVariableExp( i )
						.expressionType( ) ) )
				{
					list.add( variableList.getVariableExp( i ) );
				}
			}

		}
		catch ( ConditionException e )
		{
			throw new DSException( 8502, new String[]{e.getMessage( )}, e );
		}
		// Returns null rather than an empty array when the list holds no constants.
		IConstant[] ics = null;
		if ( !list.isEmpty( ) )
		{
			ics = new IConstant[list.size( )];
			for ( int i = 0; i < ics.length; i++ )
			{
				ics[i] = (IConstant) list.get( i );
			}
		}
		return ics;
	}

	/**
	 * Null or empty inputs are skipped, and order is kept as ics1, ics2, ics3. For example,
	 * lengths 2, 0 and 1 give a 3-element array. The result is null when all inputs are empty.
	 */
	private static IConstant[] mergeConstants( IConstant[] ics1,
			IConstant[] ics2, IConstant[] ics3 )
	{
		List cons = new ArrayList( );
		if ( ics1 != null && ics1.length > 0 ){
			for ( int i = 0; i < ics1.length; i++ ){
				cons.add( ics1[i] );
			}
		}
		if ( ics2 != null && ics2.length > 0 ){
			for ( int i = 0; i < ics2.length; i++ ){
				cons.add( ics2[i] );
			}
		}
		if ( ics3 != null && ics3.length > 0 ){
			for ( int i = 0; i < ics3.length; i++ ){
				cons.add( ics3[i] );
			}
		}
		if ( !cons.isEmpty( ) ){
			IConstant[] ics = new IConstant[cons.size( )];
			for ( int i = 0; i < cons.size( ); i++ ){
				ics[i] = (IConstant) cons.get( i );
			}
			return ics;
		}else{
		return null;
		}
	}
	
	/**
	 * Replace parameter, formula and reference names in this expression with their resource names
	 * 
	 * @param db
	 * @param expr
	 * @throws DSException 
	 */
	public static IExpression replaceAllName(JetUDatabase db, IExpression expr) throws DSException{
		try{
			// The root is passed as its own parent with index -1. Renaming replaces child slots in
			// place, so the returned object is the same instance as the argument.
			addConstant(db, expr, expr, -1);
		}
		catch (ConditionException e) {
			throw new DSException( 8478, new String[]{e.getMessage( )}, e );
		}
		return expr;
	}
	
	/**
	 * Index is the child's slot in parent: 1 to 3 for single, binary and triple children, or the
	 * position in a variable list. Multi expressions are not descended here.
	 */
	private static void addConstant(JetUDatabase db, IExpression parent, IExpression expr, int index) throws ConditionException, DSException{
		if (expr == null) {
			return;
		}
		if ( isSetExp( expr.expressionType( ) ) ){
			addConstant(db, expr, ( (ISetExpression) expr ).getExpression( ), 1 );
		}
		else if ( isVariableExp( expr.expressionType( ) ) ){
			addElement(db, parent, (IVariableExpression)expr, index );
		}
		
		else if ( isSingleExp( expr.expressionType( ) ) ){
			addConstant(db, expr, ( (ISingle) expr ).getExpression( ), 1 );
		}else if ( isBinaryExp( expr.expressionType( ) ) ){
			addConstant(db, expr, ( (IBinary) expr ).getExpression1( ), 1 );
			addConstant(db, expr, ( (IBinary) expr ).getExpression2( ), 2 );
		}
		else if ( isTripleExp( expr.expressionType( ) ) ){
			addConstant(db, expr, ( (ITriple) expr ).getExpression1( ), 1 );
			addConstant(db, expr, ( (ITriple) expr ).getExpression2( ), 2 );
			addConstant(db, expr, ( (ITriple) expr ).getExpression3( ), 3 );
		}
	}
	
	private static void addElement(JetUDatabase db, IExpression parent, IVariableExpression variableExp, int index) throws ConditionException, DSException {
		if ( isParameter( variableExp.expressionType( ) ) ){
			addFormula(db, parent, (IParameter)variableExp, index );
		}
		else if ( isReference( variableExp.expressionType( ) ) ){
			addSortInformation(db, parent, (IReference)variableExp, index );
		}else if ( isFormula( variableExp.expressionType( ) ) ){
			addParameter(db, parent, (IFormula)variableExp, index );
		}else if ( isVariableList( variableExp.expressionType( ) ) ){
			IVariableList variableList = (IVariableList)variableExp;
			for ( int i = 0; i < variableList.size( ); i++ ){
				// List elements take the list itself as parent and their position as index, so the
				// setter on the list replaces them.
				addElement(db, variableList, variableList.getVariableExp( i ), i );
			}
		}
	}
	
	private static void addFormula(JetUDatabase db, IExpression parent, IParameter variableExp, int index) throws ConditionException, DSException {
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String parameterName = variableExp.getName();
		JetUParameter jetUParameter = db.getParameterByResourceName(parameterName);
		// A parameter with no match by resource name is left as it is.
		if (jetUParameter == null) {
			return;
		}
		String name = jetUParameter.getParamDesc().getName();
		// When the resource name already equals the current name, no new node is created.
		if (name.equals(parameterName)) {
			return;
		}
		IParameter variableElement = factory.createParameter(name, name.startsWith("@"));
		// Writes the new node into the parent slot named by index. An index outside that parent's
		// slots raises a DSException.
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1  ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isVariableList( parent.expressionType( ) ) ){
			((IVariableList)parent).setParameter( variableElement, index );
		}
		
	}
	
	private static void addParameter(JetUDatabase db, IExpression parent, IFormula variableExp, int index) throws ConditionException, DSException
	{
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String formulaName = variableExp.getName();
		// The database's parent must be a JetUUniverse, or the cast fails.
		JetUUniverse jetUUniverse = (JetUUniverse)db.getParent();
		String name = jetUUniverse.getResourceByName(db.getResourceName(), null, formulaName).getResourceName();
		if (name.equals(formulaName)) {
			return;
		}
		IFormula variableElement = factory.createFormula(name);
		
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isVariableList( parent.expressionType( ) ) ){
			((IVariableList)parent).setFormula( variableElement, index );
		}	
	}

	private static void addSortInformation( JetUDatabase db, IExpression parent, IReference variableExp, int index) throws ConditionException, DSException
	{
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String referenceName = variableExp.getName();
		String name = ((JetUUniverse) db.getParent( )).getResourceByName( db.getResourceName( ),
				null,
				referenceName ).getResourceName();
		if (name.equals(referenceName)) {
			return;
		}
		IReference variableElement = factory.createReference(name);
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}			
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}else if ( isVariableList( parent.expressionType( ) ) ){
			// A reference inside a variable list cannot be renamed. This throws only when the name
			// would actually change.
			throw new DSException(8496);
		}
	}	

	/**
	 * Rewrite the parameters of a copy of the expression using the given parameter descriptions.
	 * 
	 * @param expr
	 * @param paramDescs
	 * @return the rewritten copy
	 * @throws DSException 
	 */
	public static IExpression changeParam2Constant( IExpression expr, ParamDesc[] paramDescs ) throws DSException{
		// Same as the four-argument form with no expression identifier and no data source name.
		return changeParam2Constant(expr, paramDescs, null, null);
	}
	
	/**
	 * Rewrite the parameters of a copy of the expression using the given parameter descriptions.
	 * 
	 * @param expr
	 * @param paramDescs
	 */
	public static IExpression changeParam2Constant( IExpression expr, ParamDesc[] paramDescs, String exprIdentifier, String dsName ) throws DSException{
		IExpression result = null;
		try{
			// All rewrites are made on the clone returned by cloneExpression.
			expr = cloneExpression(expr);
			result = append(paramDescs,expr,expr,-1, exprIdentifier, dsName);
			// A non-null result appears only when the root itself is a condition that reduces to a
			// boolean constant. In every other case the cloned tree, rewritten in place, is
			// returned.
			if (result != null) {
				return result;
			}
		}catch(ConditionException e){
			throw new DSException(1,new String[]{e.getMessage()});
		}
		return expr;
	}
	
	private static IExpression append( ParamDesc[] paramDescs, IExpression parent, IExpression expr, int index, String exprIdentifier, String dsName ) throws ConditionException, DSException{
		if ( expr == null ){
			return null;
		}
		// With no descriptions nothing is rewritten, and the caller returns the clone unchanged.
		if ( paramDescs == null || paramDescs.length == 0 ){
			return null;
		}
		if ( isSetExp( expr.expressionType( ) ) ){
			append(paramDescs, expr, ( (ISetExpression) expr ).getExpression( ), 1, exprIdentifier, dsName );
		}
		else if ( isVariableExp( expr.expressionType( ) ) ){
			applyPattern(paramDescs,parent,(IVariableExpression)expr,index, exprIdentifier, dsName );
		}
		else if ( isSingleExp( expr.expressionType( ) ) ){
			append(paramDescs, expr, ( (ISingle) expr ).getExpression( ), 1, exprIdentifier, dsName );
		}
		else if ( isBinaryExp( expr.expressionType( ) ) ){
			// a condition whose value list holds an all-selected parameter reduces to a boolean constant
			if(isBinaryConditionExp(expr.expressionType( ))){
				// Only these two operator types are reduced. When the value list holds an
				// all-selected parameter, the first becomes true and the second becomes false.
				if(((IBinaryConditionExpression)expr).getOperator().operatorType() == 556793857 ||
					((IBinaryConditionExpression)expr).getOperator().operatorType() == 556793858){
					// Expression2 of such a condition is cast to IVariableList, so a condition
					// with one of these operators must have a variable list on its right side.
					if(buildAndExpression((IVariableList)((IBinaryConditionExpression)expr).getExpression2(),
							paramDescs)){
						switch(((IBinaryConditionExpression)expr).getOperator().operatorType()){
						case 556793857:
							// Only the root (index -1) can be replaced outright by the boolean
							// constant, because the caller returns it in place of the tree.
							if(index == -1){
								return expressionFactory.getBooleanTrue();
							}
							expressionFactory.getBooleanTrue();
							break;
						case 556793858:
							if(index == -1){
								return expressionFactory.getBooleanFalse();
							}
							expressionFactory.getBooleanFalse();
						}					
					}else{
						append(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
						append(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );						
					}
				}else{
					append(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
					append(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );
				}
			}else{
				append(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
				append(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );
			}
			
		}
		else if ( isTripleExp( expr.expressionType( ) ) ){
			append(paramDescs, expr, ( (ITriple) expr ).getExpression1( ), 1, exprIdentifier, dsName );
			append(paramDescs, expr, ( (ITriple) expr ).getExpression2( ), 2, exprIdentifier, dsName );
			append(paramDescs, expr, ( (ITriple) expr ).getExpression3( ), 3, exprIdentifier, dsName );
		}
		else if ( isMultiExp( expr.expressionType( ) ) ){
			IMulti multiExp = (IMulti) expr;
			IExpression[] exprs = multiExp.getExpressions( );
			for ( int i = 0; i < exprs.length; i++ ){
				if(isBinaryConditionExp(exprs[i].expressionType( ))&&
				(((IBinaryConditionExpression)exprs[i]).getOperator().operatorType() == 556793857 ||
				((IBinaryConditionExpression)exprs[i]).getOperator().operatorType() == 556793858)&&
				(buildAndExpression((IVariableList)((IBinaryConditionExpression)exprs[i]).getExpression2(),
						paramDescs))){				
					switch(((IBinaryConditionExpression)exprs[i]).getOperator().operatorType()){
					case 556793857:
						exprs[i] = expressionFactory.getBooleanTrue();
						break;
					case 556793858:
						exprs[i] = expressionFactory.getBooleanFalse();
					}					
				}else {
					// Children of a multi expression are indexed from 0, unlike the 1 to 3 slot
					// numbers used for single, binary and triple children.
					append(paramDescs, expr, exprs[i], i, exprIdentifier, dsName );
				}
			}
			// Writes the array back, with any boolean replacements, into the multi expression.
			multiExp.setExpressions( exprs );
		}
		return null;
	}
	
	static private void applyPattern( ParamDesc[] paramDescs, IExpression parent, IVariableExpression expr, int index, String exprIdentifier, String dsName ) throws ConditionException, DSException{
		if ( isParameter( expr.expressionType( ) ) ){
			buildOrExpression(paramDescs, parent, (IParameter)expr, index, exprIdentifier, dsName );
		}
		else if ( isVariableList( expr.expressionType( ) ) ){
			IVariableList list = (IVariableList) expr;
			if(buildAndExpression(list,paramDescs)){
				// The parent must be an IBinaryConditionExpression. Any operator other than the
				// two reducible types throws a RuntimeException.
				switch(((IBinaryConditionExpression)parent).getOperator().operatorType()){
				case 556793857:
					expressionFactory.getBooleanTrue();
					break;
				case 556793858:
					expressionFactory.getBooleanFalse();					
					break;
				default:
					throw new RuntimeException();
				}
			}else{
				for ( int j = 0; j < list.size( ); j++ ){
					applyPattern(paramDescs, list, list.getVariableExp( j ), j, exprIdentifier, dsName );
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as any parameter member of the list resolves to a ParamDesc marked all
	 * selected. Non-parameter members are ignored, and an empty list gives false.
	 */
	static private boolean buildAndExpression(IVariableList list, ParamDesc[] paramDescs) throws ConditionException{
		for (int i = 0; i < list.size(); i++) {
			if (isParameter(list.getVariableExp(i).expressionType())) {
				ParamDesc result = changeParam2Constant(paramDescs, list.getVariableExp(i).getName());
				if (result != null && result.isAllSelected ()) {
					return true;
				}
			}
		}
		return false;
	}

}
