/*
 * Registers the colors of exported report objects with a Register and builds chart information for
 * an Excel export, on top of the span and layout logic of BaseTableLayout. registerTableCellColor
 * filters objects through the ExcelCache and hands each one to registerColors, which dispatches on
 * type bits and recurses into containers and paragraphs. setCurrentInfo must run before any chart
 * is reached, because chart keys use its sheet and block indexes and write into its shared tables.
 * The pending cell tables are laid out once, on the first layout(DSTemplatible) call, while span
 * sizes come from RowNumber and ColumnNumber properties and sub-summaries go to ExcelFormular.
 */
package jet.export.excel.reLayout;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;

public class ExcelTableLayout extends BaseTableLayout implements ExcelTable {
	/**
	 * Stays true until the first layout(DSTemplatible) call, so the pending cell tables are
	 * drained only once.
	 */
	private boolean layoutPending = true;
	private ExcelFormular formular;
	private int sheetIndex ;

	private int blockIndex;

	private Hashtable fieldCounts;

	private Hashtable errorImages;

	private Hashtable chartInfos;

	private ExcelCache cache;
	
	private Register register;
	
	private ChartFactory chartFactory;

	public ExcelTableLayout(ExcelFormular formular, Register register,
			ChartFactory chartFactory, boolean expBitmapPattern, ExcelCache cache) {
		this.formular = formular;
		this.register = register;
		this.chartFactory = chartFactory;
		this.cache = cache;
	}

	public Object[][] getTableObject(DSTableObject rootCell, ExcelInfo currentInfo) throws JRStopEngineException{
		Object[][] tableObject = super.getTableObject(rootCell, currentInfo);
		return tableObject;
	}

	/**
	 * Each key of tableCellPsTable is passed to layoutTable together with its column count, which
	 * is removed from tableCellColCountTable as it is read. Both tables are then set to null, so a
	 * later call skips the loop.
	 */
	private void layout() {
		if (tableCellPsTable != null) {
			Enumeration en = tableCellPsTable.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Integer colCount = (Integer) tableCellColCountTable.remove(key);
				Hashtable result = (Hashtable) tableCellPsTable.get(key);
				layoutTable(key, colCount, result);
			}
			tableCellPsTable.clear();
			tableCellPsTable = null;
			tableCellColCountTable = null;
		}
	}
	
	/**
	 * The caller's tables are stored by reference, so chart keys, counters, error images and chart
	 * infos added later are visible to the caller.
	 */
	public void setCurrentInfo(int sheetIndex, int blockIndex,
			Hashtable fieldCounts, Hashtable errorImages, Hashtable chartInfos) {
		this.sheetIndex = sheetIndex;
		this.blockIndex = blockIndex;
		this.fieldCounts = fieldCounts;
		this.errorImages = errorImages;
		this.chartInfos = chartInfos;
	}

	/**
	 * A null list is treated as empty, and only objects the cache marks for export are registered.
	 */
	protected void registerTableCellColor(List objList) {
		int objCount = 0;
		if (objList != null) {
			objCount = objList.size();
		}
		for (int i = 0; i < objCount; i++) {
			JRObjectResult objRslt = (JRObjectResult) objList.get(i);
			if (isExportable(objRslt)) {
				registerColors(objRslt);
			}
		}
	}

	/**
	 * Each exportable child goes back through registerColors, so nested containers are walked to
	 * any depth.
	 */
	private void registerChildColors(DSContainer parent) {
		

		List children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult objRslt = (JRObjectResult) children.get(i);
			if (isExportable(objRslt)) {
				registerColors(objRslt);
			}
		}
	}

	private boolean isExportable(JRObjectResult objRslt) {
		
		return cache.isExport(objRslt);
	}

	private void registerColors(JRObjectResult objRslt) {
		

		int type = objRslt.getObjectType();
		// The bit tests run in a fixed order (0x20, 0x40, 0x80, 0x100, then exact 4096), and the
		// first match wins, so an object with several bits set takes the earliest branch.
		if ((type & 0x20) == 32) {
			// A paragraph with exactly one child is registered as if the child stood alone. With
			// more children its own colors are registered, and an empty paragraph registers
			// nothing.
			if (type == 262178) {
				List sub = ((DSParagraph) objRslt).getChildren();
				if (sub.size() == 1) {
					registerColors((JRObjectResult) sub.get(0));
				} else {
					if (sub.size() != 0) {
						registerParagraphColors((DSParagraph) objRslt);
					}
				}
			} else {
				registerChildColors((DSContainer) objRslt);
			}
		} else if ((type & 0x40) == 64) {
			if (type == 71) {
				writeChart((DSChartPlatform) objRslt);
			}
		} else if ((type & 0x80) == 128) {
			if (type == 129) {
				registerBorderColor((DSPicture) objRslt);
			}
		} else if ((type & 0x100) == 256 && ((DSField) objRslt).getStartLine() != -1) {
			registerFieldColors((DSField) objRslt);
		} else if (type == 4096) {
			registerHyperlinkColors((JRVisiableResult) objRslt);
		} else {
			if (JRLog.isAd()) {
				JRLog.print("Now, Can not treat this object : " + objRslt
						+ " type is : " + type + " When export to excel");
			}
		}
	}

	/**
	 * Only the first two slots are ever filled, with black and the background. The third slot and
	 * a missing background stay null and are skipped.
	 */
	private void registerParagraphColors(DSParagraph para) {
		Color[] borderColors = paragraphColors(para);
		for (int i = 0; i < 3; i++) {
			if (borderColors[i] != null) {
				register.registerColor(borderColors[i]);
			}
		}
	}

	private Color[] paragraphColors(DSParagraph para) {
		Color[] ret = new Color[3];
		Color foreground = Color.black;
		Color backColor = getColorProperty(para, "Background");
		ret[0] = foreground;
		ret[1] = backColor;
		return ret;
	}
	
	/**
	 * A text link registers its foreground, plus its background when set. An image link or any
	 * other result registers only black.
	 */
	private void registerHyperlinkColors(JRVisiableResult linkRslt) {
		if (linkRslt instanceof JHyperLinkRslt) {
			Image img = (Image) linkRslt.getPropertyByName("displayImage")
					.getObject();
			if (img == null) {				
				Color foreground = (Color) linkRslt.getPropertyByName(
						"foreground").getObject();
				Color background = (Color) linkRslt.getPropertyByName(
						"background").getObject();
				register.registerColor(foreground);
				if (background != null)
					register.registerColor(background);
			} else {
				
				register.registerColor(Color.black);
			}
		} else {
			register.registerColor(Color.black);
		}	
	}

	private void registerFieldColors(DSField field) {
		Color[] colors = getFieldColors(field);
		for (int i = 0; i < colors.length; i++) {
			register.registerColor(colors[i]);
		}
		// The cache's pattern color is registered in addition to the field colors when it is
		// present.
		Color bgColor = cache.getPatternColor(field);
		if (bgColor != null) {
			register.registerColor(bgColor);
		}
	}

	private Color[] getFieldColors(DSField field) {
		return cache.getFieldColor(field);
	}

	private void registerBorderColor(DSPicture pic) {
		Color color = getColorProperty(pic, "BorderColor");
		if (color != null) {
			register.registerColor(color);
		}
	}

	private Color getColorProperty(JRObjectResult objRslt, String name) {
		return CCUtil.getColorPropertyByName(objRslt, name);
	}

	/**
	 * A new writer is made for each chart. The key is taken before createChartInfo, so the counter
	 * advances even when the chart fails and only an error image is stored.
	 */
	private void writeChart(DSChartPlatform chart) {
		ExcelChartWriter writer = new ExcelChartWriter(this.chartFactory, cache);
		String key = getChartKey(chart);
		writer.createChartInfo(chart);
		if (writer.isError()) {
			errorImages.put(key, writer.getErrorImage());
		} else {
			chartInfos.put(key, writer.getChartInfo());
		}
	}
	
	/**
	 * Example: template 2, sheet 0, X 10, Y 20, block 1 gives "2*0*10*20$1". The first call stores
	 * 0 and returns "2*0*10*20$1_0", and the next call with the same base stores 1 and returns
	 * "..._1", so charts at the same spot get distinct keys.
	 */
	private String getChartKey(DSChartPlatform chart){
        int x = getIntValue(chart,"X");
        int y = getIntValue(chart,"Y");
        String key = ""+chart.getTemplateIndex()+'*' + sheetIndex + '*' + x + '*' + y + '$' + blockIndex;
        if(fieldCounts.get(key)!=null){
            int count = ((Integer)fieldCounts.get(key)).intValue();
            fieldCounts.put(key,new Integer(++count));
            key= key+'_' + count;
        }else{
            fieldCounts.put(key,new Integer(0));
            key = key +'_' + 0;
        }
        return key;
    }

	private int getIntValue(JRObjectResult objRslt, String name) {
		return CCUtil.getIntPropertyByName(objRslt, name);
	}

	
	public void free() {
	}

	/**
	 * Only a paragraph with one child gets more than 1. For the 0x80 bit or type 71 the span is
	 * the end position, index plus count, e.g. row index 3 with RowNumber 2 gives 5.
	 */
	protected int getParagraphSp(DSParagraph dsParagraph, boolean isRow) {
		int span = 1;
		List content = dsParagraph.getChildren();
		if (content.size() == 1) {
			JRObjectResult obj = (JRObjectResult) content.get(0);
			int type = obj.getObjectType();
			if ((type & 0x100) == 256) {
				span = getFieldSp((DSField) obj, isRow);
			} else if ((type & 0x80) == 128
					|| type == 71) {
				if (isRow) {
					span = getRowIndex(obj) + getRowNumber(obj);
				} else {
					span = getColumnIndex(obj) + getColumnNumber(obj);
				}
			}
		}

		return span;

	}

	/**
	 * Uses the same rules as getParagraphSp for a single object and delegates paragraphs to it.
	 * Every other type spans 1.
	 */
	protected int getObjSpan(int type, JRObjectResult objRslt, boolean isRow) {
		int span = 1;
		if ((type & 0x100) == 256) {
			span = getFieldSp((DSField) objRslt, isRow);
		} else if ((type & 0x80) == 128
				|| type == 71) {
			if (isRow) {
				span = getRowIndex(objRslt) + getRowNumber(objRslt);
			} else {
				span = getColumnIndex(objRslt) + getColumnNumber(objRslt);
			}
		} else if (type == 262178) {
			span = getParagraphSp((DSParagraph) objRslt, isRow);
		}
		return span;
	}

	/**
	 * shortValue keeps only 16 bits, so a count above 32767 wraps.
	 */
	private int getRowNumber(JRObjectResult result) {
		return ((Number) result.getPropertyByName("RowNumber").getObject())
				.shortValue();
	}

	private int getColumnNumber(JRObjectResult result) {
		return ((Number) result.getPropertyByName("ColumnNumber").getObject())
				.shortValue();
	}

	/**
	 * The argument is not used. Only the first call does any work.
	 */
	protected void layout(DSTemplatible rsltObj) {
		if (layoutPending) {
			layout();
			layoutPending = false;
		}
	}

	@Override
	protected boolean hasSummary(JRObjectResult fieldRslt) {
		return formular.hasSubSummary(fieldRslt);
	}

	@Override
	protected void getSubRSum(JRObjectResult fieldRslt) {
		formular.getSubRSum(fieldRslt);
		
	}

	/**
	 * Order is column index, row index, column count, row count.
	 */
	@Override
	protected int[] getChartIndex(JRObjectResult objRslt) {
		int[] chartIndex = new int[4];
		chartIndex[0] = this.getColumnIndex(objRslt) ;
		chartIndex[1] = this.getRowIndex(objRslt) ;
		chartIndex[2] = this.getColumnNumber(objRslt);
		chartIndex[3] = this.getRowNumber(objRslt);
		return chartIndex;
	}

	@Override
	protected boolean treatSubSummary(JRObjectResult objRslt, int curCol,
			int curRow, int startSub, String subFieldValue) throws JRStopEngineException{
		return formular.treatSubSummary(objRslt, curCol, curRow, startSub, subFieldValue);
	}


}
