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
