/*
 * Surface chart type joining the type, 3D and one-value-series contracts, adding nothing.
 */
package jet.export.excel.api.chart;

public interface SurfaceType extends TypeInfo, Type3DInfo, Series1VType
{
	
}
