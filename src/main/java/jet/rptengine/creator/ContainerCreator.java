package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.Group;
import jet.report.JRObjectTemplate;

/**
 * A creator of a template that holds other templates (a body, section object, table, crosstab):
 * its children are laid out by creators of their own inside the space its layout manager is
 * given (see the parent's getContainerPosition), while a simple creator's result is added to the
 * parent's layout manager as it is.
 */
public abstract class ContainerCreator extends AbstractCreator
{
	private Group group;

	protected ContainerCreator()
	{
	}

	/** A creator of the template. */
	protected ContainerCreator(JRObjectTemplate template)
	{
		this.template = template;
	}

	/** The creator is done: its state code goes back to 0 (a creator stopped meanwhile may throw). */
	public void finish() throws JRStopEngineException
	{
		stateCode = 0;
	}

	/** Gives the creator the group tree its data comes from, instead of fetching one. */
	public void setGroup(Group group)
	{
		this.group = group;
	}

	public Group getGroup()
	{
		return group;
	}

	/** The record the template is laid out for. */
	public Record getCurrentRecord()
	{
		return currentRecord;
	}
}
