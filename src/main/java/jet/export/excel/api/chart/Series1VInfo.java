/*
 * Series with categories, given as literal strings or by reference and column index.
 */
package jet.export.excel.api.chart;

public interface Series1VInfo extends SeriesInfo
{
	void setCategories(String[] categaries);
	String[] getCategories();
	void setCategoriesRef( String strCatRef, int columnIndex);
}
