package jet.reportLogic.objectLogic;

/**
 * Hands out the shared logic objects that edit the report object tree.
 */
public class ObjectLogicFactory {
	private static final BasicComponentLogic basicComponentLogic = new BasicComponentLogicImpl();
	// made before the data container logic, whose subclasses use it
	private static final SimpleComponentLogic simpleComponentLogic = new SimpleComponentLogicImpl();
	private static final DataContainerLogic dataContainerLogic = new DataContainerLogicImpl();
	private static final ReportLogic reportLogic = new ReportLogicImpl();
	private static final ParagraphLogic paragraphLogic = new ParagraphLogicImpl();
	private static final DataSetLogic dataSetLogic = new DataSetLogicImpl();
	private static final ViewLogic viewLogic = new ViewLogicImpl();
	private static final ReportSetLogic reportSetLogic = new ReportSetLogicImpl();
	private static final ModeRendererLogic modeRendererLogic = new ModeRendererLogicImpl();
	private static final ConditionalFormattingLogic conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
	private static final OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogic();
	private static final TableLogic tableLogic = new TableLogicImpl();
	private static final ControlObjectLogic controlObjectLogic = new ControlObjectLogic();
	private static final SectionObjectLogic sectionObjectLogic = new SectionObjectLogicImpl();

	/** The logic that adds objects to containers and removes them. */
	public static BasicComponentLogic getBasicComponentLogic() {
		return basicComponentLogic;
	}

	/** The logic that finds the data container of an object and the data set it uses. */
	public static DataContainerLogic getDataContainerLogic() {
		return dataContainerLogic;
	}

	/** The logic that answers questions about a whole report. */
	public static ReportLogic getReportLogic() {
		return reportLogic;
	}

	/** The logic that makes labels, data, parameter and system fields. */
	public static SimpleComponentLogic getSimpleComponentLogic() {
		return simpleComponentLogic;
	}

	/** The logic that edits paragraphs and the fields in them. */
	public static ParagraphLogic getParagraphLogic() {
		return paragraphLogic;
	}

	/** The logic that looks up what a data set reads in the catalog. */
	public static DataSetLogic getDataSetLogic() {
		return dataSetLogic;
	}

	/** The logic that keeps a report's views in step and reads style settings. */
	public static ViewLogic getViewLogic() {
		return viewLogic;
	}

	/** The logic that reads the renderer an object is drawn with. */
	public static ModeRendererLogic getModeRendererLogic() {
		return modeRendererLogic;
	}

	/** The logic that reads an object's conditional formats. */
	public static ConditionalFormattingLogic getConditionalFormattingLogic() {
		return conditionalFormattingLogic;
	}

	/** The logic that answers questions about the reports of a report set. */
	public static ReportSetLogic getReportSetLogic() {
		return reportSetLogic;
	}

	/** The logic that finds a scope's on-the-fly formulas and measures. */
	public static OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		return onTheFlyFormulaMeasureLogic;
	}

	/** The logic that edits tables. */
	public static TableLogic getTableLogic() {
		return tableLogic;
	}

	/** The logic that measures section objects. */
	public static SectionObjectLogic getSectionObjectLogic() {
		return sectionObjectLogic;
	}

	private static final NLSLogic nlsLogic = new NLSLogic();

	/** The logic that applies national language support to parameter prompts. */
	public static NLSLogic getNLSLogic() {
		return nlsLogic;
	}

	/** The logic that answers questions about the controls acting on a report's data. */
	public static ControlObjectLogic getControlObjectLogic() {
		return controlObjectLogic;
	}

	private static final CrosstabLogic crosstabLogic = new CrosstabLogic();

	/** The logic that answers questions about a crosstab. */
	public static CrosstabLogic getCrosstabLogic() {
		return crosstabLogic;
	}
}
