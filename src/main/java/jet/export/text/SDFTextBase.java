package jet.export.text;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.JRObjectResult;
import jet.export.ExpException;
import jet.export.util.ExportCache;
import jet.util.EngineErrorListener;

/**
 * Base of the delimited-text exporters: the communicators to export, the options of a
 * {@link TextParameter}, the text writer, and the walk over a page's sections and bodies, which
 * the subclass writes.
 */
abstract class SDFTextBase {
	protected Communicator[] _commuList;
	/** The communicator being written. */
	protected Communicator _commu;
	protected ExportCache cache;
	protected PrintWriter textwriter;
	protected EngineErrorListener[] listeners;
	protected String delimiter;
	protected boolean useDelimiter;
	protected String quoteMark;
	protected boolean useQuoteMark;
	protected boolean isCSV;
	protected boolean isCompress;
	protected boolean isRepeat;

	/** Takes the export options. */
	protected void getParameters(TextParameter param) {
		delimiter = param.getDelimiter();
		useDelimiter = delimiter != null && delimiter.length() > 0;
		quoteMark = param.getQuoteMark();
		useQuoteMark = quoteMark != null && quoteMark.length() > 0;
		isCSV = param.isCSV();
		isCompress = param.isCompress();
		isRepeat = param.isRepeat();
		listeners = param.getListeners();
	}

	/**
	 * Opens the text writer on the stream, in the first communicator's encoding (UTF-8 when it has
	 * none or the JVM does not know it).
	 */
	protected void publish(BufferedOutputStream out) throws IOException, JRStopEngineException, ExpException {
		String encoding = _commuList[0] == null ? null : _commuList[0].getEncoding();
		try {
			textwriter = new PrintWriter(new OutputStreamWriter(out, encoding == null ? "UTF-8" : encoding));
		} catch (UnsupportedEncodingException e) {
			textwriter = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		}
	}

	/** Waits until the current communicator has made all its pages or is asked to stop. */
	protected void waitCommunicator() throws JRStopEngineException {
		while (!_commu.isFinish() && !_commu.isBeStopping()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new JRStopEngineException();
			}
		}
	}

	protected void logCommunicatorNullInfo(int index) {
		if (JRLog.isError(2))
			JRLog.error(2, "communicator " + index + " is null");
	}

	/** Writes the page's sections and bodies in order. */
	protected void writePage(DSPage page, boolean add_RefLine_ShuntedOffRight) {
		List children = page.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = getFactOject((JRObjectResult) children.get(i));
			if (!canExportToCSV(child))
				continue;
			if (child instanceof DSSection) {
				writeSection((DSSection) child, ((DSSection) child).getHeight(), add_RefLine_ShuntedOffRight);
			} else if (child instanceof DSBody) {
				writeBody((DSBody) child, ((DSBody) child).getHeight(), add_RefLine_ShuntedOffRight);
			}
		}
	}

	protected abstract void writeSection(DSSection section, int sectionHeight, boolean add_RefLine_ShuntedOffRight);

	protected abstract void writeBody(DSBody body, int bodyHeight, boolean add_RefLine_ShuntedOffRight);

	/** The result holding the content of r; results of the tree hold their own, so r itself. */
	protected JRObjectResult getFactOject(JRObjectResult r) {
		return r;
	}

	/** Whether the result has text to export: pictures, shapes, charts and controls have none. */
	protected boolean canExportToCSV(JRObjectResult r) {
		return r != null && !(r instanceof DSPicture || r instanceof DSShape || r instanceof DSChartPlatform
				|| r instanceof DSSlider || r instanceof DSMap || r instanceof DSGMap || r instanceof DSNavigateButton
				|| r instanceof DSFilterControl);
	}

	/** The paragraph's text: its pieces and fields in order, nested containers included. */
	protected String getParagraphValue(DSParagraph paragraph) {
		StringBuffer sb = new StringBuffer();
		appendText(paragraph, sb);
		return sb.toString();
	}

	private void appendText(DSContainer container, StringBuffer sb) {
		List children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof DSParagraphText) {
				String t = ((DSParagraphText) child).getText();
				sb.append(t == null ? "" : t);
			} else if (child instanceof DSField) {
				sb.append(((DSField) child).toStringPipe());
			} else if (child instanceof DSContainer) {
				appendText((DSContainer) child, sb);
			}
		}
	}

	/**
	 * A value made ready to write. Within quote marks, each quote mark in the value is doubled;
	 * in CSV without quote marks, a value holding the delimiter, a double quote or a line break is
	 * put in double quotes with its double quotes doubled.
	 */
	protected String prepareText(String value) {
		if (useQuoteMark) {
			return value.replace(quoteMark, quoteMark + quoteMark);
		}
		if (isCSV && ((useDelimiter && value.contains(delimiter)) || value.indexOf('"') >= 0
				|| value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	/** Ends a line: CR LF for CSV, else the platform's line separator. */
	protected void addLineSeparator(StringBuffer sb) {
		sb.append(isCSV ? "\r\n" : System.lineSeparator());
	}

	/** Flushes the writer (its stream stays open) and lets it and the communicator go. */
	protected void free() {
		if (textwriter != null) {
			textwriter.flush();
			textwriter = null;
		}
		_commu = null;
	}
}
