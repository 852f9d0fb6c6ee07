package jet.dataengine.api.query;

import java.sql.ResultSet;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUFormula;

/**
 * Describes data a query is given at run time: a result set with the catalog, data source and
 * query it answers and the mapping names bound to its columns, or only constant formulas.
 */
public class DataDescription {
	private ResultSet resultSet;
	private CatalogKey catalogKey;
	private String dataSourceName;
	private String queryName;
	private MappingNameBindInfo[] bindInfos = new MappingNameBindInfo[0];
	private JetUFormula[] formulas = new JetUFormula[0];

	private DataDescription() {
	}

	public static DataDescription create(ResultSet resultSet, CatalogKey catalogKey, String dataSourceName,
			String queryName, MappingNameBindInfo[] bindInfos) {
		DataDescription d = new DataDescription();
		d.resultSet = resultSet;
		d.catalogKey = catalogKey;
		d.dataSourceName = dataSourceName;
		d.queryName = queryName;
		if (bindInfos != null)
			d.bindInfos = bindInfos;
		return d;
	}

	/** Data made only of constant formulas. */
	public static DataDescription create(JetUFormula[] formulas) {
		DataDescription d = new DataDescription();
		if (formulas != null)
			d.formulas = formulas;
		return d;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public JetUFormula[] getFormulas() {
		return formulas;
	}

	private jet.formula.JetRptFormula[] rptFormulas = new jet.formula.JetRptFormula[0];

	/** Data made only of the report's constant formulas. */
	public static DataDescription create(jet.formula.JetRptFormula[] formulas) {
		DataDescription d = new DataDescription();
		if (formulas != null)
			d.rptFormulas = formulas;
		return d;
	}

	private java.sql.Connection connection;

	/**
	 * Data the query reads itself through the caller's open connection (the catalog query run on
	 * it), with the mapping names bound to its columns.
	 */
	public static DataDescription createOnConnection(java.sql.Connection connection, CatalogKey catalogKey, String dataSourceName,
			String queryName, MappingNameBindInfo[] bindInfos) {
		DataDescription d = create((ResultSet) null, catalogKey, dataSourceName, queryName, bindInfos);
		d.connection = connection;
		return d;
	}

	/** The connection the data is read through; null when the data is a result set or formulas. */
	public java.sql.Connection getConnection() {
		return connection;
	}
}
