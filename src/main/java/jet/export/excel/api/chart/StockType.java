package jet.export.excel.api.chart;

/**
 * Declares no members of its own.
 */
public interface StockType extends TypeInfo, Series1VType
{
	//high-low-close
	//open-high-low-close
	//volume-high-low-close
	//volume-open-high-low-close
}
