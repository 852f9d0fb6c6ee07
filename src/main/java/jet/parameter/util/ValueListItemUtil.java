package jet.parameter.util;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.parameter.runtime.valuelist.item.BooleanValueListItem;
import jet.parameter.runtime.valuelist.item.CurrencyValueListItem;
import jet.parameter.runtime.valuelist.item.DateValueListItem;
import jet.parameter.runtime.valuelist.item.DatetimeValueListItem;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.runtime.valuelist.item.IntegerValueListItem;
import jet.parameter.runtime.valuelist.item.NumberValueListItem;
import jet.parameter.runtime.valuelist.item.StringValueListItem;
import jet.parameter.runtime.valuelist.item.TimeValueListItem;

/**
 * Turns plain values into value-list items: a value of the same kind that also keeps what the
 * user entered for it.
 */
public class ValueListItemUtil {
	/**
	 * An item of v's kind holding a copy of v (an item is returned as it is).
	 */
	public static EvalueatedValueListItem toValueListItem(DbValue v) {
		if (v instanceof EvalueatedValueListItem)
			return (EvalueatedValueListItem) v;
		DbColDesc d = v.getColDesc();
		DbValue item;
		if (v instanceof DbBit)
			item = new BooleanValueListItem(d);
		else if (v instanceof DbDecimal)
			item = new CurrencyValueListItem(d);
		else if (v instanceof DbDate)
			item = new DateValueListItem(d);
		else if (v instanceof DbTime)
			item = new TimeValueListItem(d);
		else if (v instanceof DbDateTime)
			item = new DatetimeValueListItem(d);
		else if (v instanceof DbBigInt || v instanceof DbInteger)
			item = new IntegerValueListItem(d);
		else if (v instanceof DbNumber)
			item = new NumberValueListItem(d);
		else
			item = new StringValueListItem(d);
		item.set(v);
		return (EvalueatedValueListItem) item;
	}
}
