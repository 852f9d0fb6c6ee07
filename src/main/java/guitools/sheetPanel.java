package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Panel;

/** A panel of pages: a row of page buttons over the pages, one shown at a time. */
public class sheetPanel extends Panel {
    private final Panel tabs = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private final CardLayout cards = new CardLayout();
    private final Panel pages = new Panel(cards);
    private int count;
    private int shown = -1;

    public sheetPanel() {
        super(new BorderLayout());
        super.add(tabs, BorderLayout.NORTH);
        super.add(pages, BorderLayout.CENTER);
    }

    /** Adds a page with the given title; the first page added is shown. */
    public void addPage(String title, Panel page) {
        final int index = count++;
        Button tab = new Button(title);
        tab.addActionListener(e -> showPage(index));
        tabs.add(tab);
        pages.add(page, String.valueOf(index));
        if (shown < 0)
            showPage(index);
    }

    /** Shows the page at the given index (in the order added). */
    public void showPage(int index) {
        if (index < 0 || index >= count)
            throw new IndexOutOfBoundsException("page " + index + " of " + count);
        cards.show(pages, String.valueOf(index));
        shown = index;
    }
}
