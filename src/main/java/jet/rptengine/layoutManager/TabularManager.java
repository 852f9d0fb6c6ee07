package jet.rptengine.layoutManager;

import jet.datastream.JRVisiableResult;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The layout manager of a tabular: the cells of a piece go into the space it is given, as the
 * tabular's runtime grid places them.
 */
public class TabularManager extends LayoutManager
{
	private RuntimeTabular runtimeTabular;

	public void setExecuteEnv(ExecuteEnv env)
	{
		setEnv(env);
	}

	public void setRuntimeTabular(RuntimeTabular runtimeTabular)
	{
		this.runtimeTabular = runtimeTabular;
	}

	/** The most space {width, height} the cell may take in piece n (see {@link RuntimeTabular}). */
	public int[] getMaxRuntimeCellSpace(int tabularIndex, int cellIndex, int containerWidth, int containerHeight)
	{
		return runtimeTabular.getMaxRuntimeCellSpace(tabularIndex, cellIndex, containerWidth, containerHeight);
	}

	/**
	 * The space {width, height} the template's cell took in the pieces laid out before the
	 * current one: its height down a vertical tabular, its width across a horizontal one.
	 */
	public int[] getShownSpace(Object template)
	{
		int n = runtimeTabular.getProcessedMaxTabularIndex() + 1, cellIndex = runtimeTabular.getCellIndex(template);
		return runtimeTabular.isVReport() ? new int[] {0, runtimeTabular.getProHeight(n, cellIndex)}
			: new int[] {runtimeTabular.getProWidth(n, cellIndex), 0};
	}

	/** The space is full: a placed cell reaches its bottom (a vertical tabular) or its right edge. */
	public boolean isFull(IntKeyHashtable cells)
	{
		IntVector keys = cells.keys();
		for (int i = 0; i < keys.size(); i++) {
			JRVisiableResult c = (JRVisiableResult)cells.get(keys.elementAt(i));
			if (runtimeTabular.isVReport() ? c.getY() + c.getHeight() >= spaceManager.getContainerHeight()
				: c.getX() + c.getWidth() >= spaceManager.getContainerWidth())
				return true;
		}
		return false;
	}
}
