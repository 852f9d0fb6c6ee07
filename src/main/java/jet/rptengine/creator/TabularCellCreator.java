package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSTabularCell;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a cell of a tabular: the objects of the cell, each by its own creator, into one
 * result, in the space the tabular gives the cell (inside its borders and padding). In an
 * auto-sized direction the cell is as large as its objects, else as large as the space; the
 * objects go on from where the pieces before showed the cell up to (see
 * {@link TabularManager#getShownSpace}).
 */
public class TabularCellCreator extends ContainerCreator
{
	private final JetRptTabularCell cell;
	private final Vector creators = new Vector();
	private boolean hAutoSize;
	private boolean vAutoSize;

	public TabularCellCreator(JetRptTabularCell cell, ExecuteEnv env)
	{
		super(cell);
		this.cell = cell;
		this.env = env;
	}

	public void setHAutoSize(boolean hAutoSize)
	{
		this.hAutoSize = hAutoSize;
	}

	public void setVAutoSize(boolean vAutoSize)
	{
		this.vAutoSize = vAutoSize;
	}

	/** Makes the creators of the cell's objects, which lay out for the record of the parent. */
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException
	{
		layoutManager = new LayoutManager();
		layoutManager.setEnv(env);
		layoutManager.setParentManager(parent);
		layoutManager.setCurrentRecord(parent.getCurrentRecord());
		currentRecord = parent.getCurrentRecord();
		creators.removeAllElements();
		Vector children = cell.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JRObjectTemplate) {
				AbstractCreator c = CreatorFactory.getCreator((JRObjectTemplate)children.get(i), env);
				c.init(layoutManager);
				creators.addElement(c);
			}
		}
	}

	public JRVisiableResult doLayout(boolean canSuspend)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		DSTabularCell result = new DSTabularCell();
		result.setTemplate(cell);
		result.setTemplateIndex((short)cell.getTemplateIndex());
		layoutManager.currentResult = result;
		int[] shown = ((TabularManager)layoutManager.getParent()).getShownSpace(cell);
		int right = 0, bottom = 0;
		for (int i = 0; i < creators.size(); i++) {
			JRVisiableResult r = ((AbstractCreator)creators.get(i)).doLayout(canSuspend);
			if (r == null || shown[0] > 0 && r.getX() + r.getWidth() <= shown[0]
				|| shown[1] > 0 && r.getY() + r.getHeight() <= shown[1])
				continue;
			r.setX(r.getX() - shown[0]);
			r.setY(r.getY() - shown[1]);
			result.add(r);
			right = Math.max(right, r.getX() + r.getWidth());
			bottom = Math.max(bottom, r.getY() + r.getHeight());
		}
		int insetW = cell.borderLeftWidth.getUnit() + cell.borderRightWidth.getUnit()
			+ cell.paddingLeft.getUnit() + cell.paddingRight.getUnit();
		int insetH = cell.borderTopWidth.getUnit() + cell.borderBottomWidth.getUnit()
			+ cell.paddingTop.getUnit() + cell.paddingBottom.getUnit();
		result.setWidth((hAutoSize ? right : layoutManager.spaceManager.getContainerWidth()) + insetW);
		result.setHeight((vAutoSize ? bottom : layoutManager.spaceManager.getContainerHeight()) + insetH);
		stateCode = 0;
		return result;
	}

	public JRObjectTemplate getTemplate()
	{
		return cell;
	}
}
