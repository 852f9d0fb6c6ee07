package jet.udo;

/**
 * Marks what draws one result object of a laid-out page in a viewer (a viewer's tools make the
 * render of each result).
 */
public interface JRObjectRender
{
}
