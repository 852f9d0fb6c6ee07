package jet.dataengine.api.expression.info;


/** The sort keys of a sort, in order. */
public interface ISortInformationCollector {
	void addSortInformation(ISortInformation info);

	ISortInformation getSortInformation(int index);

	int size();
}
