package jet.rptservice.pub;

import java.util.Objects;

/**
 * A key naming one view of one report of a report set; equal when both names are equal.
 */
public class KeyReportView {
	private final String rptName;
	private final String viewName;

	public KeyReportView(String rptName, String viewName) {
		this.rptName = rptName;
		this.viewName = viewName;
	}

	public String getRptName() {
		return rptName;
	}

	public String getViewName() {
		return viewName;
	}

	public boolean equals(Object o) {
		return o instanceof KeyReportView && Objects.equals(rptName, ((KeyReportView) o).rptName)
				&& Objects.equals(viewName, ((KeyReportView) o).viewName);
	}

	public int hashCode() {
		return Objects.hash(rptName, viewName);
	}

	public String toString() {
		return rptName + "/" + viewName;
	}
}
