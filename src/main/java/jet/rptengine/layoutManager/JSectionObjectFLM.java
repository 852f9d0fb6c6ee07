package jet.rptengine.layoutManager;

import jet.datastream.DataStream;
import jet.report.JetRptSection;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;

/**
 * The layout manager of a section object (a report body or sub-report): its sections flow down
 * the space it is given, one after the other. It tells the section creators how to lay out:
 * the direction, the data stream of the part being laid out, whether the sections are laid out
 * in an update area or without records.
 */
public class JSectionObjectFLM extends BasicFlowLayoutManager
{
	/** The data stream of the sub-report part being laid out, null for the main stream. */
	public DataStream curSubDS;

	private JDSSection currentDSSection;
	private boolean secInvisible;
	private boolean existUpdateArea;
	private boolean curSecIterateLastTime;
	private int empty = -1;

	/**
	 * A manager of a section object laid out inside another manager.
	 * @param parent the manager the section object is laid out in
	 * @param stream the result the sections go into
	 * @param inGroup the section object lies in a group of its parent (not used by this manager)
	 * @param horizontal the section object flows across (the caller makes a
	 *     {@link JSectionObjectHorizonFLM} then)
	 */
	public JSectionObjectFLM(LayoutManager parent, JDSSubReport stream, boolean inGroup, boolean horizontal)
	{
		setParentManager(parent);
		setEnv(parent.env);
		setCurrentRecord(parent.getCurrentRecord());
		currentResult = stream;
	}

	/** The sections flow across (left to right) rather than down. */
	public boolean isHorizontal()
	{
		return false;
	}

	/** The section being laid out. */
	public void setCurrentDSSection(JDSSection section)
	{
		this.currentDSSection = section;
	}

	/** The section being laid out is invisible. */
	public void setSecInvisible(boolean invisible)
	{
		this.secInvisible = invisible;
	}

	/** The sections are laid out in an area updated after the records that follow. */
	public boolean isExistUpdateArea()
	{
		return existUpdateArea;
	}

	public void setExistUpdateArea(boolean exist)
	{
		this.existUpdateArea = exist;
	}

	/** Whether a section is laid out in the update area. */
	public boolean isUpdateable(JetRptSection section)
	{
		return existUpdateArea;
	}

	/** 1 when the section object has no records, 0 when it has, -1 when not known. */
	public int getBEmpty()
	{
		return empty;
	}

	public void setEmpty(int empty)
	{
		this.empty = empty;
	}

	/** The current section is laid out for the last time. */
	public boolean isCurSecIterateLastTime()
	{
		return curSecIterateLastTime;
	}

	public void setCurSecIterateLastTime(boolean last)
	{
		this.curSecIterateLastTime = last;
	}
}
