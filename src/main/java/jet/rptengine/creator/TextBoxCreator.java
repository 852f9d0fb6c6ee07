package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays a text box out as one result holding its objects at their places, for the record of the
 * layout manager it is laid out in (the engine's current record when it stands alone); the box
 * grows to hold them.
 */
public class TextBoxCreator extends ContainerCreator
{
	public TextBoxCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		this.template = template;
		this.env = env;
		layoutManager = new LayoutManager();
		layoutManager.setEnv(env);
	}

	/** Starts a text box that stands alone (not inside a section). */
	public void init()
	{
		init(null);
	}

	public void init(LayoutManager parent)
	{
		layoutManager.setParentManager(parent);
		layoutManager.setCurrentRecord(parent == null ? env.engine.getCurrentRecord() : parent.getCurrentRecord());
		env.initialFormulaValueStorage(this, parent);
	}

	public JRObjectTemplate getTemplate()
	{
		return template;
	}

	public JRVisiableResult doLayout(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		JRecord record = layoutManager.getCurrentRecord();
		DSTextBox box = (DSTextBox)JRObjectResultCreater.createJRObjectResult(env.engine, template, record, null, layoutManager);
		layoutManager.currentResult = box;
		int height = box.getHeight();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JRObjectTemplate) || env.isSuppressed((JRObjectTemplate)children.elementAt(i), record))
				continue;
			JRVisiableResult child = (JRVisiableResult)JRObjectResultCreater.createJRObjectResult(env.engine,
				(JRObjectTemplate)children.elementAt(i), record, box, layoutManager);
			if (child == null)
				continue;
			env.prepareFormulaValue(this, child, record);
			box.add(child);
			height = Math.max(height, child.getY() + child.getHeight());
		}
		box.setHeight(height);
		env.prepareFormulaValue(this, box, record);
		stateCode = 0;
		return box;
	}
}
