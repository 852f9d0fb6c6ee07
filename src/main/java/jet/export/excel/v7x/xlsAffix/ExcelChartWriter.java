package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;
import jet.datastream.DSChartPlatform;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;

/**
 * Makes the Excel form of one chart result: a native chart built with the workbook's chart
 * factory, or, when that cannot be done, an image of the chart's size to place instead (the error
 * image). A chart result carries no series of its own, so without a factory the image is used.
 */
public class ExcelChartWriter {
	private final ChartFactory chartFactory;
	private final ExcelCache cache;
	private ChartInfo chartInfo;
	private Image errorImage;

	public ExcelChartWriter(ChartFactory chartFactory, ExcelCache cache) {
		this.chartFactory = chartFactory;
		this.cache = cache;
	}

	/** Builds the chart info, or the error image when the chart cannot be built. */
	public void createChartInfo(DSChartPlatform chart) {
		chartInfo = null;
		errorImage = null;
		if (chartFactory != null && cache.isExport(chart)) {
			chartInfo = chartFactory.createSingleChart(chartFactory.createBarColumnType(false));
		}
		if (chartInfo == null) {
			int w = Math.max(1, (int) (Unit.convertUnitToInch(chart.getWidth()) * 72));
			int h = Math.max(1, (int) (Unit.convertUnitToInch(chart.getHeight()) * 72));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			g.setColor(Color.gray);
			g.drawRect(0, 0, w - 1, h - 1);
			g.dispose();
			errorImage = img;
		}
	}

	public boolean isError() {
		return chartInfo == null;
	}

	public Image getErrorImage() {
		return errorImage;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}
}
