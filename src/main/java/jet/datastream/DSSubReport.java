package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The part of a sub-report (or a report body) laid out on one page; a sub-report that runs over
 * several pages is cut into parts, one per page.
 */
public class DSSubReport extends DSContainer
{
	private int pageNumber = 0;
	private int totalPageNumber = 0;
	private int startXPos = 0;
	private int startYPos = 0;
	private int subIdx = -1;
	private int totalBlockNum = 0;
	private int begRecord = 0;
	private int endRecord = -1;
	private boolean firstPart;
	private int gRootIdx = -1;
	private int parameterKey = -1;
	private String blockedInstName;

	public int getPageNum()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public int getTotalPageNum()
	{
		return totalPageNumber;
	}

	public void setTotalPageNumber(int totalPageNumber)
	{
		this.totalPageNumber = totalPageNumber;
	}

	public int getStartXPos()
	{
		return startXPos;
	}

	public void setStartXPos(int startXPos)
	{
		this.startXPos = startXPos;
	}

	public int getStartYPos()
	{
		return startYPos;
	}

	public void setStartYPos(int startYPos)
	{
		this.startYPos = startYPos;
	}

	public int getSubIdx()
	{
		return subIdx;
	}

	public void setSubIdx(int subIdx)
	{
		this.subIdx = subIdx;
	}

	public int getTotalBlockNum()
	{
		return totalBlockNum;
	}

	public void setTotalBlockNum(int totalBlockNum)
	{
		this.totalBlockNum = totalBlockNum;
	}

	public int getBegRecord()
	{
		return begRecord;
	}

	public void setBegRecord(int begRecord)
	{
		this.begRecord = begRecord;
	}

	/** The last record of the part, -1 while not known. */
	public int getEndRecord()
	{
		return endRecord;
	}

	public void setEndRecord(int endRecord)
	{
		this.endRecord = endRecord;
	}

	/** A copy of this part: the same template, bounds, numbers and children. */
	public Object clone()
	{
		return dup(new DSSubReport());
	}

	/** Makes ret a copy of this part (the children are shared) and returns it. */
	public DSSubReport dup(DSSubReport ret)
	{
		ret.setTemplate(getTemplate());
		ret.setTemplateIndex(getTemplateIndex());
		ret.setObjectType(getObjectType());
		ret.setParent(getParent());
		ret.setDataStream(getDataStream());
		ret.setBounds(getX(), getY(), getWidth(), getHeight());
		ret.getChildren().addAll(getChildren());
		ret.pageNumber = pageNumber;
		ret.totalPageNumber = totalPageNumber;
		ret.startXPos = startXPos;
		ret.startYPos = startYPos;
		ret.subIdx = subIdx;
		ret.totalBlockNum = totalBlockNum;
		ret.begRecord = begRecord;
		ret.endRecord = endRecord;
		ret.firstPart = firstPart;
		ret.gRootIdx = gRootIdx;
		ret.parameterKey = parameterKey;
		ret.blockedInstName = blockedInstName;
		ret.pageHLevelValues = pageHLevelValues;
		ret.pageFLevelValues = pageFLevelValues;
		return ret;
	}

	public void setFirstPart(boolean firstPart)
	{
		this.firstPart = firstPart;
	}

	public void setGRootIdx(int gRootIdx)
	{
		this.gRootIdx = gRootIdx;
	}

	public int getParameterKey()
	{
		return parameterKey;
	}

	public void setParameterKey(int parameterKey)
	{
		this.parameterKey = parameterKey;
	}

	public String getBlockedInstName()
	{
		return blockedInstName;
	}

	public void setBlockedInstName(String blockedInstName)
	{
		this.blockedInstName = blockedInstName;
	}

	/** Page-header level values of the page, by template name; null until one is added. */
	public Hashtable pageHLevelValues;
	/** Page-footer level values of the page, by template name; null until one is added. */
	public Hashtable pageFLevelValues;

	public void write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(pageNumber);
		out.writeInt(totalPageNumber);
		out.writeInt(startXPos);
		out.writeInt(startYPos);
		out.writeInt(subIdx);
		out.writeInt(totalBlockNum);
		out.writeInt(begRecord);
		out.writeInt(endRecord);
		out.writeBoolean(firstPart);
		out.writeInt(gRootIdx);
		out.writeInt(parameterKey);
		writeString(out, blockedInstName);
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException
	{
		super.read(in, ds);
		pageNumber = in.readInt();
		totalPageNumber = in.readInt();
		startXPos = in.readInt();
		startYPos = in.readInt();
		subIdx = in.readInt();
		totalBlockNum = in.readInt();
		begRecord = in.readInt();
		endRecord = in.readInt();
		firstPart = in.readBoolean();
		gRootIdx = in.readInt();
		parameterKey = in.readInt();
		blockedInstName = readString(in);
	}
}
