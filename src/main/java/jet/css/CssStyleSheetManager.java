package jet.css;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;

/**
 * Keeps the style sheets of the reports by name, parsed into DOM Level 2 CSS style sheets.
 * One shared instance.
 */
public class CssStyleSheetManager {
	private static CssStyleSheetManager instance;
	private final Hashtable sheets = new Hashtable();

	public static synchronized CssStyleSheetManager getCSSStyleSheetManager() {
		if (instance == null)
			instance = new CssStyleSheetManager();
		return instance;
	}

	/** Parses the style sheet text and keeps it under the name; returns it. */
	public CSSStyleSheet load(String name, Reader css) throws IOException {
		CSSOMParser parser = new CSSOMParser(new SACParserCSS3());
		CSSStyleSheet sheet = parser.parseStyleSheet(new InputSource(css), null, name);
		sheets.put(name, sheet);
		return sheet;
	}

	/** The style sheet kept under the name, or null. */
	public CSSStyleSheet getStyleSheet(String name) {
		return (CSSStyleSheet) sheets.get(name);
	}
}
