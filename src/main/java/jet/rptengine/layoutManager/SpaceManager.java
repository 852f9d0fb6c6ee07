package jet.rptengine.layoutManager;

/**
 * The space a layout manager places results in: a box (x, y, width, height) filled from the top,
 * with the flow position the next result goes to and the extent (width, height) the placed
 * results take.
 */
public class SpaceManager
{
	private int x, y, width, height;
	private int flowPosition;
	private int maxWidth, maxHeight;

	/** Starts on a new box: nothing placed, the flow at its top. */
	public void setSpace(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		flowPosition = 0;
		maxWidth = maxHeight = 0;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getContainerWidth()
	{
		return width;
	}

	public int getContainerHeight()
	{
		return height;
	}

	/** Where the next result goes, from the top of the box. */
	public int getFlowPosition()
	{
		return flowPosition;
	}

	/** The height left below the flow position. */
	public int getRemainHeight()
	{
		return height - flowPosition;
	}

	/**
	 * Takes the space of a result of the height at the flow position, which moves below it; the
	 * extent grows to cover the result's right edge (xOffset + resultWidth).
	 * @return the result fits in the height left (false takes nothing)
	 */
	public boolean take(int xOffset, int resultWidth, int resultHeight)
	{
		if (resultHeight > getRemainHeight())
			return false;
		flowPosition += resultHeight;
		maxWidth = Math.max(maxWidth, xOffset + resultWidth);
		maxHeight = Math.max(maxHeight, flowPosition);
		return true;
	}

	/** The extent the placed results take: {width, height}. */
	public int[] getMaxBox()
	{
		return new int[] { maxWidth, maxHeight };
	}
}
