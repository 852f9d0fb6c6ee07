package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;

/**
 * The summary functions of the formula language: their prototypes, which the parser registers like
 * the built-in functions. The first argument is the db field or formula summed up, the optional
 * second the group (a field, formula or parameter; without it the whole report). The engine
 * computes each call from the AggDesc the parser records; a DbValue result has the type of the
 * summed value.
 */
public interface SumaryFuncs {
	DbValue Sum(DbValue field);

	DbValue Sum(DbValue field, DbChar group);

	DbInteger Count(DbValue field);

	DbInteger Count(DbValue field, DbChar group);

	DbDouble Avg(DbValue field);

	DbDouble Avg(DbValue field, DbChar group);

	DbValue Max(DbValue field);

	DbValue Max(DbValue field, DbChar group);

	DbValue Min(DbValue field);

	DbValue Min(DbValue field, DbChar group);
}
