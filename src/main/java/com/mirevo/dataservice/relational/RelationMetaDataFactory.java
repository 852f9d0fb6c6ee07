package com.mirevo.dataservice.relational;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/** Makes the column descriptions of relations from attribute containers and result sets. */
public class RelationMetaDataFactory {
	private RelationMetaDataFactory() {
	}

	/** @return every column of the container (database, formula and where formula columns) */
	public static RelationMetaData create(String name, AttributeContainer container) throws DSException {
		return new RelationMetaData(name == null ? "" : name,
				container == null ? new JAttribute[0] : container.getAllElements());
	}

	/**
	 * @return the columns of the result set (name, SQL type, precision); with no result set, the
	 *         container's database columns
	 */
	public static RelationMetaData create(String name, ResultSet resultSet, AttributeContainer container)
			throws DSException {
		if (resultSet == null)
			return new RelationMetaData(name == null ? "" : name,
					container == null ? new JAttribute[0] : container.getAttributes());
		try {
			ResultSetMetaData md = resultSet.getMetaData();
			JAttribute[] attrs = new JAttribute[md.getColumnCount()];
			for (int i = 1; i <= attrs.length; i++) {
				String label = md.getColumnLabel(i);
				attrs[i - 1] = new Attribute(label == null || label.length() == 0 ? md.getColumnName(i) : label,
						md.getColumnType(i), md.getPrecision(i));
			}
			return new RelationMetaData(name == null ? "" : name, attrs);
		} catch (SQLException e) {
			throw new DSException(2913, new Object[] { e.getMessage() }, e);
		}
	}
}
