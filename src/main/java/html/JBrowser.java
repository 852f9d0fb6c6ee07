package html;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A panel that shows the web page at a URL, with scroll bars of a set size.
 */
public class JBrowser extends Panel
{
	private final JEditorPane page = new JEditorPane();
	private final JScrollPane scroll = new JScrollPane(page);

	public JBrowser()
	{
		super(new BorderLayout());
		page.setEditable(false);
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Shows the page at url; a page that cannot be read leaves the panel empty. Null or an empty
	 * text clears it.
	 */
	public void setUrl(String url)
	{
		try {
			if (url == null || url.length() == 0)
				page.setText("");
			else
				page.setPage(url);
		} catch (IOException e) {
			page.setText("");
		}
	}

	/** Sets the height of the horizontal scroll bar, in pixels. */
	public void setHBarHeight(int height)
	{
		scroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, height));
		scroll.revalidate();
	}

	/** Sets the width of the vertical scroll bar, in pixels. */
	public void setVBarWidth(int width)
	{
		scroll.getVerticalScrollBar().setPreferredSize(new Dimension(width, 0));
		scroll.revalidate();
	}
}
