package jet.reportLogic.objectLogic;

/**
 * Hands out the shared logic objects that edit the report object tree.
 */
public class ObjectLogicFactory {
	private static final BasicComponentLogic basicComponentLogic = new BasicComponentLogicImpl();

	/** The logic that adds objects to containers and removes them. */
	public static BasicComponentLogic getBasicComponentLogic() {
		return basicComponentLogic;
	}
}
