package jet.universe;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

/**
 * A report file of a catalog's folder as the cross-reference store knows it: the catalog's path
 * and the report's file name, with the report set once it is loaded or handed over.
 */
public class RefReport extends JetObject {

	private final String universePath;
	private final String fileName;
	private JetRptReportSet report;

	public RefReport(String universePath, String fileName) {
		this.universePath = universePath;
		this.fileName = fileName;
	}

	/** The report's file name, as the store keeps it. */
	public String getFileName() {
		return fileName;
	}

	/** The report file's path: the file name in the catalog's folder (the working folder when none). */
	public String getFullName() {
		return universePath == null || universePath.length() == 0 ? fileName : new File(universePath, fileName).getPath();
	}

	/** The report set loaded or handed over; null before. */
	public JetRptReportSet getReport() {
		return report;
	}

	public void setReport(JetRptReportSet report) {
		this.report = report;
	}

	/** Reads the report file for the catalog and keeps the report set read. */
	public JetRptReportSet loadReport(JetUUniverse universe) throws RefResourceException {
		try {
			JetObject obj = ReportTools.loadReportSet(getFullName(), universePath, false, universe);
			if (obj instanceof JetRptReportSet)
				return report = (JetRptReportSet) obj;
			throw new RefResourceException("Not a report set: " + getFullName());
		} catch (ReadFailureException e) {
			throw new RefResourceException("Load report failed: " + getFullName(), e);
		}
	}

	public String toString() {
		return fileName;
	}
}
