package jet.reportset;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A data set that a report set runs: where its field list comes from ("MappingListSrc": 1 a
 * catalog query, 4 an accessor) and which fields it holds ("MappingListType": 0 all fields, 2
 * the additional mapping names with the fields), the limits of its result, the driver of a
 * cached result file and whether record security applies.
 */
public class JetRptDataSet extends DataSet {
	public JetNumber mappingListSrc;
	public JetNumber mappingListType;
	public JetVector additionMappingNames;
	public JetNumber maxRecords;
	public JetNumber maxPageNumber;
	public JetNumber recordsPerPage;
	public JetString dataDriver;
	public JetString catalogName;
	public JetBoolean recordSecurity;

	public JetRptDataSet() {
		mappingListSrc = new JetNumber(this, "MappingListSrc", 1);
		mappingListType = new JetNumber(this, "MappingListType", 0);
		additionMappingNames = new JetVector(this, "AdditionMappingNames");
		maxRecords = new JetNumber(this, "MaxRecords", 0);
		maxPageNumber = new JetNumber(this, "MaxPageNumber", 0);
		recordsPerPage = new JetNumber(this, "RecordsPerPage", 0);
		dataDriver = new JetString(this, "DataDriver", "");
		catalogName = new JetString(this, "CatalogName", "");
		recordSecurity = new JetBoolean(this, "RecordSecurity");
	}

	public int getMappingListSrc() {
		return mappingListSrc.get();
	}

	public int getMappingListType() {
		return mappingListType.get();
	}

	public Vector getAdditionMappingNames() {
		return additionMappingNames.get();
	}

	public String getCatalogName() {
		return catalogName.get();
	}

	/** Whether the record security of the catalog filters this data set. */
	public boolean hasRecSec() {
		return recordSecurity.get();
	}
}
