package jet.export.html;

/**
 * Names the HTML exporters write into pages.
 */
public interface HtmlConstant {
	/** CSS class of the page navigation links. */
	String hyperlinkID = "jrHyperlink";
}
