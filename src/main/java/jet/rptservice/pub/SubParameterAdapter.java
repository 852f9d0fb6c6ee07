package jet.rptservice.pub;

/**
 * The parameters of the views of a sub report's report set; it hangs under the adapter of the
 * main report set, whose values the sub report's parameters can take.
 */
public class SubParameterAdapter extends ParameterAdapter {
	private final ParameterAdapter mainAdapter;

	public SubParameterAdapter(KeyReportView[] reportViews, ParameterAdapter mainAdapter) {
		super(reportViews);
		this.mainAdapter = mainAdapter;
	}

	public ParameterAdapter getMainAdapter() {
		return mainAdapter;
	}
}
