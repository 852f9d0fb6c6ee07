package jet.dataengine.api.expression.info;


/** How many rows a top-N keeps and how it picks them. */
public interface ITopNInformation {
	int getTopNType();

	int getN();
}
