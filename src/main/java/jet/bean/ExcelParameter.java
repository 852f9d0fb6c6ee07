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
	private final String temporaryPath = null;
	private final boolean exportColor = true;
	private final boolean exportShape = true;
	private final boolean errorLog = false;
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

	public boolean isExportColor() {
		return exportColor;
	}

	public boolean isExportShape() {
		return exportShape;
	}

	public boolean isErrorLog() {
		return errorLog;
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
