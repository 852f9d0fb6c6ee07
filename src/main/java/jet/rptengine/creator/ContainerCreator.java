package jet.rptengine.creator;

/**
 * A creator of a template that holds other templates (a body, section object, table, crosstab):
 * its children are laid out by creators of their own inside the space its layout manager is
 * given (see the parent's getContainerPosition), while a simple creator's result is added to the
 * parent's layout manager as it is.
 */
public abstract class ContainerCreator extends AbstractCreator
{
}
