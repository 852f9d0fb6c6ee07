package jet.dataengine.api.expression.variable;


/** A reference to a column of a data container. */
public interface IDataContainerReference extends IReference {
	void setDataType(int type);
}
