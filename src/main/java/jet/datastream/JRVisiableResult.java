package jet.datastream;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.render.Render;

/**
 * A result that takes room on the page: its position and size, in report units, relative to its
 * parent. A bound that the engine has not set yet is -1 (the template's own value applies).
 */
public class JRVisiableResult extends JRObjectResult
{
	private int x = -1, y = -1, width = -1, height = -1;
	private Hashtable allCompLevelValues = new Hashtable();
	private int stretchHeight = -1;
	private int textObjParaFmtNO = -1;
	private int linkComm = -1, linkPage = -1;
	private String linkCondition;
	private Render render;

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/** The bounds as set, -1 where a bound is not set yet. */
	public Rectangle getInnerBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	/** The bounds in report units. */
	public Rectangle getUnitBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	/** The bounds in report units. */
	public Rectangle getBounds()
	{
		return getUnitBounds();
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The values of the component-level formulas, by name, computed for this result. */
	public Hashtable getAllCompLevelValues()
	{
		return allCompLevelValues;
	}

	public void setAllCompLevelValues(Hashtable values)
	{
		allCompLevelValues = values != null ? values : new Hashtable();
	}

	/** Adds the value of one component-level formula. */
	public void addCompLevelValue(String name, DbValue value)
	{
		allCompLevelValues.put(name, value);
	}

	/** The height this result may stretch to, in report units; -1 when not set. */
	public int getStretchHeight()
	{
		return stretchHeight;
	}

	public void setStretchHeight(int stretchHeight)
	{
		this.stretchHeight = stretchHeight;
	}

	public void setTextObjParaFmtNO(int textObjParaFmtNO)
	{
		this.textObjParaFmtNO = textObjParaFmtNO;
	}

	/**
	 * Links this result to another report's result.
	 * @param comm the index of the linked communicator, -1 for none
	 * @param page the linked page, -1 for none
	 * @param condition the condition that selects the linked records
	 */
	public void setLink(int comm, int page, String condition)
	{
		linkComm = comm;
		linkPage = page;
		linkCondition = condition;
	}

	public int getLinkComm()
	{
		return linkComm;
	}

	public int getLinkPage()
	{
		return linkPage;
	}

	public String getLinkCondition()
	{
		return linkCondition;
	}

	/** How this result's value is shown; null for results that show no value. */
	public Render getRender()
	{
		return render;
	}

	public void setRender(Render render)
	{
		this.render = render;
	}

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(stretchHeight);
		out.writeInt(textObjParaFmtNO);
		out.writeInt(linkComm);
		out.writeInt(linkPage);
		writeString(out, linkCondition);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		stretchHeight = in.readInt();
		textObjParaFmtNO = in.readInt();
		linkComm = in.readInt();
		linkPage = in.readInt();
		linkCondition = readString(in);
	}

	/**
	 * Links this result to another report's result through the conditions its communicator
	 * recorded under the number (kept as the condition text).
	 */
	public void setLink(int comm, int page, int linkedInfo)
	{
		setLink(comm, page, String.valueOf(linkedInfo));
	}
}
