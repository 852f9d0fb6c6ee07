package jet.bean;

import java.util.Locale;

import jet.util.EngineErrorListener;

/**
 * Options of an Excel export: .xls or .xlsx, the folder for temporary files (null for the
 * system's), whether colours and shapes are exported, whether export errors are logged, the
 * locale values are formatted in, and the listeners told of export errors.
 */
public class ExcelParameter {
	private boolean xls = true;
	private String temporaryPath;
	private boolean exportColor = true;
	private boolean exportShape = true;
	private boolean errorLog;
	private Locale locale = Locale.getDefault();
	private EngineErrorListener[] listeners;

	public boolean isXls() {
		return xls;
	}

	public void setXls(boolean xls) {
		this.xls = xls;
	}

	public String getTemporaryPath() {
		return temporaryPath;
	}

	public void setTemporaryPath(String temporaryPath) {
		this.temporaryPath = temporaryPath;
	}

	public boolean isExportColor() {
		return exportColor;
	}

	public void setExportColor(boolean exportColor) {
		this.exportColor = exportColor;
	}

	public boolean isExportShape() {
		return exportShape;
	}

	public void setExportShape(boolean exportShape) {
		this.exportShape = exportShape;
	}

	public boolean isErrorLog() {
		return errorLog;
	}

	public void setErrorLog(boolean errorLog) {
		this.errorLog = errorLog;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public EngineErrorListener[] getListeners() {
		return listeners;
	}

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}
}
