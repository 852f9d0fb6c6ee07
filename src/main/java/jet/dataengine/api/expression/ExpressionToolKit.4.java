package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.SpecFormulaInfo;
import jet.universe.tools.QueryInfo;

/**
 * This class performs conversions and creation on expression trees.
 *
 */
public class ExpressionToolKit 
{
	/**
	 * This static operator is used to create all sorts of different operator objects
	 * @see IOperatorFactory
	 */
	private static IOperatorFactory GetQueryByResourceName;
	/**
	 * This static expression factory is used to create different sorts
	 * of expression objects.
	 * @see IExpressionFactory
	 */
	private static IExpressionFactory Expression2String;
	/**
	 * This static operator Information factory is used to create different
	 * information objects.
	 * @see IOperatorInforFactory
	 */
	private static IOperatorInforFactory SEDU;

	
	/**
	 * This method creates a copy of a sort or top N set expression, copying
	 * the nested tuple or set expression as well.
	 * @param expression the ISetExpression
	 * @return ISetExpression
	 * @exception ConditionException
	 */
	private static ISetExpression createBinaryLogicExp( ISetExpression expression ) throws ConditionException
	{
		ISetExpression expression2 = null;

		IExpression expre = expression.getExpression();
				
		Object compare = null;

		// With no nested expression, only the sort or top N operator is copied. A set expression
		// with no nested expression that is neither sort nor top N falls through to the code
		// below.
		if( expre == null )
		{
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = createConstant( expression);
				return Expression2String.createSortExp( op );
			}
			else if ( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = createBinaryLogicOp( expression);
				return Expression2String.createTopNExp( op );
				
			}
		}
		
		if( isTupleExp( expre.expressionType( ) ) )
		{
			IExpression tem = createDataContainerReference((ITupleExpression)expre );
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = createConstant( expression);
				expression2 = Expression2String.createSortExp( (ITupleExpression)tem, op);
			}
			if( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = createBinaryLogicOp( expression);
				expression2 = Expression2String.createTopNExp( (ITupleExpression)tem, op );
			}			
		}
		else if ( isSetExp( expre.expressionType( ) ) )
		{
			// The nested set expression is copied first, so a chain of sort and top N expressions
			// is rebuilt from the innermost outward.
			ISetExpression k = createBinaryLogicExp((ISetExpression) expre );
			// expression2 stays null unless the outer expression is a sort or a top N expression.
			if( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = createBinaryLogicOp( expression);
				expression2 = Expression2String.createTopNExp( (ISetExpression)k, op );
			}
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = createConstant( expression);
				expression2 = Expression2String.createSortExp( (ISetExpression)k, op);
			}
		}
		else
		{
			throw new ConditionException(8493);
		}
		
		return expression2;
	}

	
	/**
	 * This helper method is used to create an ITopNOperator
	 * @param expression
	 * @return
	 * @throws ConditionException
	 */
	private static ITopNOperator createBinaryLogicOp( ISetExpression expression) throws ConditionException
	{
		// Expects a top N expression whose operator information is an ITopNInformation. Callers
		// reach this only after isTopNExp has matched.
		ITopNInformation top = (ITopNInformation)((ITopNOperator)((ITopNExpression) expression )
				.getOperator() ).getOperatorInformation();
		
		// The copy gets new information built from the type and N, so it shares no information
		// object with the source.
		ITopNInformation tp = SEDU.createTopNInfo( top.getTopNType(), top.getN() );

		return GetQueryByResourceName.createTopNOp( tp );
		
	}	

	
	/**
	 * This helper method creates a copy of an ISortOperator.
	 * @param expression the expression which contains an ISortOperator
	 * @return Returns the newly created ISortOperator
	 * @throws ConditionException
	 */
	private static ISortOperator createConstant( ISetExpression expression ) throws ConditionException
	{
		// Expects a sort expression whose operator information is an ISortInformationCollector.
		ISortInformationCollector tem = (ISortInformationCollector)((ISortOperator)((ISortExpression) expression )
			.getOperator() ).getOperatorInformation();	

		ISortInformationCollector info = SEDU.createSortInfoCollector( );

		// Entries are added in source order, so entry i of the copy matches entry i of the source.
		for( int i = 0; i < tem.size( ); i++ )
		{
			ISortInformation  tp = tem.getSortInformation( i );

			// The sort reference is rebuilt from its name alone. Only the name, sort type and
			// ignore-case flag carry over.
			ISortInformation infor =  SEDU.createSortInfo( 
				Expression2String.createReference( tp.getReference( ).getName( )),
				tp.getSortType( ),
				tp.isIgnoreCase( ) );

			info.addSortInformation( infor );
		}

		ISortOperator result = GetQueryByResourceName.createSortOp( info );

		return result;
	}
	
	/**
	 * This method creates a copy of a variable expression or of a tuple
	 * expression tree.
	 * @param exp the IExpression
	 * @return IExpression, or null for an unsupported tuple expression
	 * @exception ConditionException
	 */
	private static IExpression createDataContainerReference(IExpression exp) throws ConditionException
	{
		// Returns null for tuple shapes no branch builds, such as a binary operator that is
		// neither a condition nor a logic or multi-logic operator.
		IExpression rex = null;

		int expressionType = exp.expressionType();

		if ( isVariableExp( expressionType ))
		{
			rex = createMultiLogicExp( (IVariableExpression)exp );
		}
		else if( isTupleExp(  expressionType ) )
		{
			if( isSingleExp(  expressionType ) )
			{
				ISingleBooleanExpression tp = (ISingleBooleanExpression)exp;
				
				int op = tp.getOperator( ).operatorType( );

				IExpression le = createBinaryConditionOp( tp.getExpression());
				
				// A non-logic single operator must be a condition operator whose converted operand
				// is a variable expression; otherwise 8492 is raised.
				if( !OperatorToolKit.isLogicOperator( op ) )
				{
					if( OperatorToolKit.isConditionOperator( op ) && 
							isVariableExp( le.expressionType()))
					{
						rex = Expression2String.createSingleConditionExp(
								GetQueryByResourceName.createSingleConsitionOp( op ),
								(IVariableExpression)le );
					}
					else
					{
						throw new ConditionException( 8492 );
					}
				}
				else
				{
					// Of the logic operators, only the one with this type code is accepted and
					// rebuilt through createNotOp. Any other logic operator raises 5805. If the
					// converted operand is neither boolean nor variable, rex stays null.
					if( op == 290455553 )
					{
						if( isBooleanExp(le.expressionType()) )
						{
							rex = Expression2String.createSingleLogicExp(
									GetQueryByResourceName.createNotOp( ),
									(IBooleanExpression)le );
						}
						else if( isVariableExp( le.expressionType()))
						{
							rex = Expression2String.createSingleLogicExp(
									GetQueryByResourceName.createNotOp( ),
									(IVariableExpression)le );
						}
					}
					else
					{
						throw new ConditionException( 5805 );
					}
				}
				
			}
			else if ( isBinaryExp( expressionType ) )
			{
				IBinaryBooleanExpression tp = (IBinaryBooleanExpression)exp;
				int op = tp.getOperator( ).operatorType( );				

				if( OperatorToolKit.isBinaryConditionOperator( op ) )
				{
					IExpression lhs, rhs;
				 	lhs = ((IBinaryBooleanExpression)tp).getExpression1( );
					rhs = ((IBinaryBooleanExpression)tp).getExpression2( );

					// Operands of a binary condition are not converted through
					// createBinaryConditionOp. A calculate operand is copied by
					// createMultiLogicOp, and any other right-hand operand is cast to
					// IVariableExpression.
					if( lhs instanceof ICalculateExpression )
					{
						if( rhs instanceof ICalculateExpression )	
						{
							rex = Expression2String.createBinaryConditionExp(
								GetQueryByResourceName.createBinaryConditionOp( op),
								createMultiLogicOp((ICalculateExpression)lhs),
								createMultiLogicOp((ICalculateExpression)rhs) );
						}
						else
						{
							rex = Expression2String.createBinaryConditionExp(
									GetQueryByResourceName.createBinaryConditionOp( op),
									createMultiLogicOp((ICalculateExpression)lhs),
									createMultiLogicExp((IVariableExpression)rhs ) );
						}
					}
					else if( lhs instanceof IVariableExpression )
					{
						if( rhs instanceof ICalculateExpression )
						{
							rex = Expression2String.createBinaryConditionExp(
									GetQueryByResourceName.createBinaryConditionOp( op ),
									createMultiLogicExp((IVariableExpression)lhs),
									createMultiLogicOp((ICalculateExpression)rhs ) );
						}
						else
						{
							rex = Expression2String.createBinaryConditionExp(
									GetQueryByResourceName.createBinaryConditionOp( op ),
									createMultiLogicExp((IVariableExpression) lhs),
									createMultiLogicExp((IVariableExpression)rhs ) );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
				else if ( OperatorToolKit.isBinaryLogicOperator( op)
					|| OperatorToolKit.isMultiLogicOperator( op ) )
				{
					IExpression lhs, rhs;

					lhs = (createBinaryConditionOp(((IBinaryBooleanExpression)tp).getExpression1( )));
					
					rhs = (createBinaryConditionOp(((IBinaryBooleanExpression)tp).getExpression2( )));

					// The converted operands must be variable or boolean expressions. A right-hand
					// operand that is not a variable is cast to IBooleanExpression.
					if( isVariableExp(  lhs.expressionType( ) ) )
					{
						if( isVariableExp(rhs.expressionType( ) ) )
						{
							rex = Expression2String.createBinaryLogicExp(
								GetQueryByResourceName.createBinaryLogicOp( op ),
								(IVariableExpression)lhs,
								(IVariableExpression)rhs );
						}
						else
						{
							rex = Expression2String.createBinaryLogicExp(
									GetQueryByResourceName.createBinaryLogicOp( op ),
									(IVariableExpression)lhs,
									(IBooleanExpression)rhs );
						}
					}
					else if ( isBooleanExp( lhs.expressionType() ) )
					{
						if( isVariableExp( rhs.expressionType() ) )
						{
							rex = Expression2String.createBinaryLogicExp(
									GetQueryByResourceName.createBinaryLogicOp( op ),
									(IBooleanExpression)lhs,
									(IVariableExpression)rhs );
						}
						else
						{
							rex = Expression2String.createBinaryLogicExp(
									GetQueryByResourceName.createBinaryLogicOp( op ),
									(IBooleanExpression)lhs,
									(IBooleanExpression)rhs );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
			}
			else if ( isTripleExp( expressionType) )
			{
				ITripleTupleExpression tp = (ITripleTupleExpression)exp;
				IExpression expre1, expre2, expre3;
				
				expre1 = createBinaryConditionOp(tp.getExpression1());
				expre2 = createBinaryConditionOp(tp.getExpression2());
				expre3 = createBinaryConditionOp(tp.getExpression3());

				// This check runs only when assertions are enabled. Without them, a first operand
				// that is not a calculate expression takes the variable branch and its cast is the
				// only check.
				assert ( isVariableExp( expre1.expressionType( )) || 
						isCalculateExp( expre1.expressionType()) )
						&& isVariableExp(  expre2.expressionType( ) )
						&& isVariableExp(  expre3.expressionType( ) ) : "The sub exp must is variable exp";
				
				int op = tp.getOperator( ).operatorType( );

				if( isCalculateExp( expre1.expressionType( ) ) )
				{
					rex = Expression2String.createTripleConditionExp(
						GetQueryByResourceName.createTripleConditionOp( op ),
						(ICalculateExpression)expre1,
						(IVariableExpression)expre2,
						(IVariableExpression)expre3 );
				}
				else
				{
					rex = Expression2String.createTripleConditionExp(
							GetQueryByResourceName.createTripleConditionOp( op ),
							(IVariableExpression)expre1,
							(IVariableExpression)expre2,
							(IVariableExpression)expre3 );
				}
			}
			else if ( isMultiExp( expressionType) )
			{
				IMultiLogicExpression tp = (IMultiLogicExpression)exp;
				IExpression re[] = tp.getExpressions( );
				
				for( int i = 0; i < re.length; i++ )
				{
					// Each element is replaced by its converted form inside the same array that
					// getExpressions returned, and that array is then handed to the factory.
					// createFormula instead fills a freshly allocated array.
					re[i] = createBinaryConditionOp(re[i] );
				}
				
				int op = tp.getOperator( ).operatorType( );

				rex = Expression2String.createMultiLogicExp(
					GetQueryByResourceName.createMultiLogicOp( op	),
					re );
			}
		}
		else
		{
			// Only variable and tuple expressions can be copied here. Set expressions are handled
			// by createBinaryLogicExp.
			throw new ConditionException( 8490 );
		}
		
		return rex;
	}

	/**
	 * This method will create an IExpression which has the same function as the original expression.
	 * @param IExpression exp
	 * @return IExpression
	 * @exception ConditionException
	 */
	private static IExpression createFormula( IExpression exp ) throws ConditionException   
	{
		IExpression rex = null;

		int expressionType = exp.expressionType( );

		// The input must be an unchecked expression; otherwise this cast fails before any branch
		// is chosen.
		IUnCheckedExpression uuc = (IUnCheckedExpression)exp;

		if ( isVariableExp( expressionType ))
		{
			rex = Expression2String.createUnCheckedVariableExpression( 
				((IUnCheckedVariableExpression)exp).getValue( ),
				 ((IUnCheckedVariableExpression)exp).isConstantValue( ) );
		}
		else if( isSingleExp( expressionType ) )
		{
			IUnCheckedSingleExpression ucc = (IUnCheckedSingleExpression)exp;
			// The operator is rebuilt from its operation string, not from its type code.
			String builder = ucc.getOperator( ).getOperationString( );

			rex = Expression2String.createUnCheckedSingleExpression(
				GetQueryByResourceName.createUnCheckedOperator( builder ),
				(IUnCheckedExpression) createFormula(ucc.getExpression( )) );
		}
		else if ( isBinaryExp( expressionType ) )
		{
			IUnCheckedBinaryExpression ucc = (IUnCheckedBinaryExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IExpression lhs, rhs;
			lhs = createFormula( ucc.getExpression1( ) );
			rhs = createFormula( ucc.getExpression2( ) );

			rex = Expression2String.createUnCheckedBinaryExpression(
				GetQueryByResourceName.createUnCheckedOperator( builder ),
			(IUnCheckedExpression)lhs,
			(IUnCheckedExpression)rhs );
		}
		else if ( isTripleExp( expressionType ) )
		{
			IUnCheckedTripleExpression ucc = (IUnCheckedTripleExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IExpression expre1, expre2, expre3;
			
			expre1 = createFormula( ucc.getExpression1( ) );
			expre2 = createFormula( ucc.getExpression2( ) );
			expre3 = createFormula( ucc.getExpression3( ) );
			
			rex = Expression2String.createUnCheckedTripleExpression(
				GetQueryByResourceName.createUnCheckedOperator( builder ),
					(IUnCheckedExpression)expre1,
					(IUnCheckedExpression)expre2,
					(IUnCheckedExpression)expre3 );
		}
		else if ( isMultiExp( expressionType ))
		{
			IUnCheckedMultiExpression ucc = (IUnCheckedMultiExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IUnCheckedExpression[] tep = ucc.getExpressions( );
			// The copies go into a new array, so the source array is left as it was.
			IUnCheckedExpression[] tem = new IUnCheckedExpression[ tep.length ];

			for( int i = 0; i < tem.length; i++ )
			{
				tem[i] = (IUnCheckedExpression)createFormula( tep[i] );
			}
			
			rex = Expression2String.createUnCheckedMultiExpression( 
				GetQueryByResourceName.createUnCheckedOperator( builder ),
				tem );	
		}		
		else
		{
			throw new ConditionException( 8490 );
		}

		return rex;
	}	
	/**
	 * This method returns an IExpression that is the same as the IVariableExpression parameter
	 * @param exp IVariableExpression
	 * @return Returns the new expression
	 */
	private static IVariableExpression createMultiLogicExp( IVariableExpression exp ) 
					throws ConditionException
	{
		IVariableExpression result = null;
		
		int expressionType = exp.expressionType( );

		if( isReference( expressionType ) )
		{
			IReference tp = (IReference)exp;
			result = Expression2String.createReference( tp.getName( ) );
		}
		else if( isDataContainerReference( expressionType ))
		{
			IDataContainerReference tem = (IDataContainerReference)exp;
			// The factory takes only the name, so the data type is copied onto the new reference
			// separately.
			IDataContainerReference info = Expression2String.createDataContainerReference( (tem.getName( ) ));
			info.setDataType( tem.getDataType( ) );

			result = info;
		}
		else if ( isQueryInfoReference( expressionType ))
		{
			IQueryInfoReference tp = (IQueryInfoReference)exp;
			result = Expression2String.createQueryInfoReference( tp.getName( ), tp.getQueryInfo( ));
		}
		else if( isParameter( expressionType ) )
		{
			IParameter tep = (IParameter)exp;
			result = Expression2String.createParameter( tep.getName( ), tep.isRefParameter() );
		}
		else if( isFormula( expressionType ) )
		{
			IFormula fl = (IFormula)exp;
			result = Expression2String.createFormula( fl.getName( ) );
		}
		else if( isQueryInfoFormula( expressionType ) )
		{
			IQueryInfoFormula qif = (IQueryInfoFormula)exp;
			result = Expression2String.createQueryInfoFormula( qif.getName( ), qif.getQueryInfo( ) );
		}
		else if( isConstant( expressionType ))
		{
			IConstant con = (IConstant)exp;
			
			boolean tem = false;
	
			if( con.isSpecialField( ) )
			{
				tem = true;
			}
			IConstant tep = Expression2String.createConstant( con.getName( ),tem );
			// Value and data type are copied only when a value exists. A constant with a null
			// value keeps whatever data type the factory gives it.
			if( con.getValue( ) != null ) 
			{
				tep.setValue( con.getValue( ) );
				tep.setDataType( con.getDataType( ) );
			}
			
			// The null and all flags are always copied, whether or not a value was set.
			if( con.isNull( ) )
				tep.setNull(true );
			else
				tep.setNull( false );

			if( con.isAll( ) )
				tep.setIsAll(true);
			else
				tep.setIsAll(false);
			
			result = tep;

		}
		else if( isVariableList( expressionType ) )
		{
			IVariableList tem = (IVariableList)exp;
			IVariableList ch = Expression2String.createVariableList( tem.getName( ) );

			IVariableExpression v;
			
			for( int i = 0; i < tem.size( ); i++ )
			{
				v = createMultiLogicExp( tem.getVariableExp( i ) );

				// Members are copied before being checked, and a list may hold only constants,
				// formulas and parameters. Any other member type raises 8488.
				if( isConstant( v.expressionType( ) ) )
					ch.addConstant( (IConstant)v );
				else if( isFormula( v.expressionType( ) ) )
					ch.addFormula( (IFormula)v );
				else if( isParameter( v.expressionType( ) ) )
					ch.addParameter( (IParameter)v);
				else
					throw new ConditionException( 8488 );
			}

			result = ch;
		}
		else
			throw new ConditionException( 8489 );
		
		return result;
	}
	/**
	 * This method returns an IExpression that is the same as ICalculateExpression parameter
	 * @param exp ICalculateExpression
	 * @return Returns a new expression
	 */
	private static ICalculateExpression createMultiLogicOp( ICalculateExpression exp ) 
			throws ConditionException 
	{
		ICalculateExpression calculateExp = null;
		int expressionType = exp.expressionType( );

		// Only single calculate expressions with a special-function operator can be copied. Every
		// other calculate form raises 8600.
		if( isSingleCalculateExp( expressionType ) )
		{
			ISingleCalculateExpression ex = (ISingleCalculateExpression)exp;
			int op = ex.getOperator( ).operatorType( );
			
			if( isSpecFuncExp( op ) )
			{
				// This cast requires the special-function operator to be a SpecialFuncImpl. The
				// copy gets a clone of its SpecFormulaInfo, not the same object.
				SpecFormulaInfo spec = ((SpecialFuncImpl)(ex.getOperator( ))).getSpecFmlInfo( );

				calculateExp = Expression2String.createSingleCalculateExp(
							GetQueryByResourceName.createSingleSpecFuncCalculateOp( spec.clone() ),
							(IVariableExpression)createMultiLogicExp(
									(IVariableExpression)ex.getExpression( ) ) );
			}
			else
				throw new ConditionException( 8600 );
		}
		else
		{
			throw new ConditionException( 8600 );
		}
		
		return calculateExp;

	}
	/**
	 * Always returns null.
	 */
	private static IExpression createNotOp( IExpression exp )
	{
				
		return null;
	}
	
	/**
	 * Create a string that holds all the parameters of a IVariableExpression.  
	 * @param ve a IVariableExpression 
	 * @return Returns the string.
	 * @throws ConditionException
	 */
	private static String createParameter( IVariableExpression ve ) throws ConditionException
	{
		/**
		 * Base situation is for Reference, Forumla, Parameter and
		 * DataContianerReference 
		 * 
		 * parameter format should begin with a '@'
		 */
		if( isReference( ve.expressionType() ) || isFormula( ve.expressionType() )
				|| isParameter( ve.expressionType() ) 
				|| isDataContainerReference( ve.expressionType() ) )
		{
			// A reference, formula, parameter or data container reference named Sales gives
			// "@Sales".
			return "@" + ve.getName(); 
		}
		/*
		 * Special base situations for QueryInfoReference and
		 * QeuryInfoFormula
		 * 
		 * Parameter format [parameters names follow the parameter format
		 * above]:  @[QueryInfo to string].[ reference | formula name]
		 */
		else if( isQueryInfoReference( ve.expressionType() )
				|| isQueryInfoFormula( ve.expressionType() ) )
		{
			QueryInfo q = null;

			if( isQueryInfoReference(  ve.expressionType( ) ) )
				q = ((IQueryInfoReference)ve).getQueryInfo();
			else
				q = ((IQueryInfoFormula)ve).getQueryInfo( );
		
			// A query-info reference named Sales whose QueryInfo prints as Q1 gives "@Q1.Sales".
			return	"@" + q.toString( ) + "." + ve.getName( );
		}
		/*
		 * For a constant just return the value represented
		 * by the constant  
		 */
		else if( isConstant( ve.expressionType() ) )
		{
			// A constant yields its raw value with no '@' prefix, which may be null.
			return ((IConstant)ve).getValue();
		}
		/*
		 * Create a string representation of each member of the
		 * variableList seperated by a comma (',').
		 */
		else if( isVariableList( ve.expressionType() ) )
		{
			IVariableList l = (IVariableList)ve;
			
			String st = "";
			
			for( int i = 0; i < l.size(); i++ )
			{
				// Members are formatted recursively, so a nested list is flattened into the same
				// comma-separated string.
				st += createParameter( l.getVariableExp( i ) ) + ",";
			}
			
			// Drops the trailing comma. Members "@A" and "@B" give "@A,@B," and then "@A,@B". An
			// empty list returns "".
			return st.length() > 0 ? st.substring( 0, st.length() - 1 ) : st;
		}
		/*
		 * Unknown expression type
		 */		
		
		return null;
	}
}
