package jet.reportLogic.objectInfo;

/**
 * A field shown in a table row: the data it shows (field name or business view name), the text
 * it is shown under, its type, place and size, the column it goes to (ref column index), whether
 * it is a summary (function, field summed, break field), and its title: either a title info of
 * its own or the row the title attaches to.
 */
public class DisplayFieldInfo extends BaseInfo {
	private String blName;
	private String fieldName;
	private String oldFieldName;
	private String displayName;
	private Object titleAttachingPlace;
	private DisplayFieldInfo title;
	private boolean isTitle;
	private int fieldType;
	private int renderType;
	private int sqlType;
	private int systemFieldType;
	private int x;
	private int y;
	private int locationX;
	private int locationY;
	private int refClmIndex = -1;
	private int showSummaryColumn = 1;
	private boolean summary;
	private String aggFunc = "";
	private String sumOnFieldName = "";
	private String breakFieldName;
	private boolean formula;
	private boolean specialLayout;

	/**
	 * @param titleAttachingPlace the row the field's title goes to (a header or footer info), the
	 *                            field itself, or null for no title
	 */
	public DisplayFieldInfo(String blName, String fieldName, String displayName, Object titleAttachingPlace) {
		this.blName = blName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;
	}

	public DisplayFieldInfo(String blName, String fieldName, String displayName, Object titleAttachingPlace,
			int width, int height, int x, int y) {
		this(blName, fieldName, displayName, titleAttachingPlace);
		setWidth(width);
		setHeight(height);
		this.x = x;
		this.y = y;
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String blName) {
		this.blName = blName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/** A new name keeps the one it replaces as the old field name. */
	public void setFieldName(String fieldName) {
		if (this.fieldName != null && !this.fieldName.equals(fieldName)) {
			oldFieldName = this.fieldName;
		}
		this.fieldName = fieldName;
	}

	/** The name before the field was renamed, or null. */
	public String getOldFieldName() {
		return oldFieldName;
	}

	/** Whether the field shows data (it names a field or a business view element). */
	public boolean isDataMatch() {
		return fieldName != null && fieldName.length() > 0 || blName != null && blName.length() > 0;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Object getTitleAttachingPlace() {
		return titleAttachingPlace;
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	/** Whether this field is itself the title of another. */
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	/** The kind of system field (page number, date…) a type 37 field shows. */
	public void setSystemFieldType(int type) {
		systemFieldType = type;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	/** The table column the field goes to, or -1. */
	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int refClmIndex) {
		this.refClmIndex = refClmIndex;
	}

	/** Position of the field among the fields of its detail row, or -1 outside a detail. */
	public int getDetailColumnIndex() {
		return getParent() instanceof DetailInfo ? ((DetailInfo) getParent()).getDisplayInfos().indexOf(this) : -1;
	}

	/** 0 when the summary gets a column of its own. */
	public int getShowSummaryColumn() {
		return showSummaryColumn;
	}

	public void setShowSummaryColumn(int showSummaryColumn) {
		this.showSummaryColumn = showSummaryColumn;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	public void setSummaryInfo(boolean summary, String aggFunc, String breakFieldName) {
		this.summary = summary;
		this.aggFunc = aggFunc == null ? "" : aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String sumOnFieldName) {
		this.sumOnFieldName = sumOnFieldName == null ? "" : sumOnFieldName;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean specialLayout) {
		this.specialLayout = specialLayout;
	}
}
