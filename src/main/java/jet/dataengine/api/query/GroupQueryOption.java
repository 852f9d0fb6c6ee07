package jet.dataengine.api.query;

/** Settings of a group query; {@link #defaultOption} stands for a query given none. */
public class GroupQueryOption extends AQueryOption {
	/** The settings of a group query that was given none. */
	public static final GroupQueryOption defaultOption = new GroupQueryOption();

	/** @return an unfrozen copy */
	public GroupQueryOption copy() {
		return (GroupQueryOption) copyOption();
	}
}
